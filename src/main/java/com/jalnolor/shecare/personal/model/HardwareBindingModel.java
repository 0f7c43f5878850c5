/*
 * Posts a device-binding request to "boundThermometer" through ExtBasicRetrofitClient, sending the
 * session auth token in a separate URL parameter map and the request object as the body. Results
 * go to an optional BindingHardwarePresenterImpl. Each callback logs first and reports only when
 * that presenter is non-null, so the no-argument constructor gives a model that just logs the
 * outcome.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.HashMap;
import java.util.Map;

import presenter.BindingHardwarePresenterImpl;

public class HardwareBindingModel {
    /**
     * Null when the model is built with the no-argument constructor.
     */
    private BindingHardwarePresenterImpl listener;

    public void bindingHardware(BindingHardwareReq param) {
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String,String> paramMap = new HashMap<>();
        // Only the token goes in the URL map; param is sent as the body unchanged.
        paramMap.put("authToken", authToken);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "boundThermometer", paramMap, param, new BaseCallback<BindingHardwareInfo>() {
            @Override
            protected void on200Resp(BindingHardwareInfo bluetoothInfo) {
                Logger.i("绑定硬件成功");
                if (listener != null) {
                    listener.onSuccess(bluetoothInfo);
                }
            }

            @Override
            protected void onNon200Resp(BindingHardwareInfo bluetoothInfo) {
                // Logs the server's code field from the reply before reporting failure.
                Logger.i("绑定硬件失败:"+bluetoothInfo.code);
                if (listener != null) {
                    listener.onFaliure();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                // Transport errors and non-200 replies reach the same code-less onFaliure.
                Logger.i("绑定硬件失败:" + t.getMessage());
                if (listener != null) {
                    listener.onFaliure();
                }
            }
        });
    }

    public HardwareBindingModel() {
    }

    public HardwareBindingModel(BindingHardwarePresenterImpl listener) {
        this.listener = listener;
    }
}
