/*
 * Sends a hardware-unbind request to the server and reports the outcome to the presenter given at
 * construction. The session's auth token goes in a URL parameter, the request goes in the body,
 * and both are posted to the "boundThermometer" endpoint through the ExtBasicRetrofitClient
 * instance. A 200 response calls onSuccess. A non-200 response calls onFaliure with the server's
 * code, and a failed request calls onFaliure with no argument.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.postreq.UnbindingHardwareReq;
import com.jalnolor.shecare.info.AppSessionState;

import java.util.HashMap;
import java.util.Map;

import contract.UnbindHardwareContract;

public class HardwareUnbindModel {

    private UnbindHardwareContract.UnbindHardwarePresenter callback;

    public HardwareUnbindModel(UnbindHardwareContract.UnbindHardwarePresenter callback){
        this.callback = callback;
    }

    /**
     * 向服务器请求解除硬件绑定
     * @param unbindingHardwareReq 解除硬件绑定请求
     */
    public void unbindingHardware(UnbindingHardwareReq unbindingHardwareReq){
        // The token is read on every call rather than kept in a field, so the token current in
        // AppSessionState at request time is the one sent.
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("authToken", authToken);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "boundThermometer", urlParams, unbindingHardwareReq, new BaseCallback<BindingHardwareInfo>() {
            @Override
            protected void on200Resp(BindingHardwareInfo info) {
                callback.onSuccess();
            }

            @Override
            protected void onNon200Resp(BindingHardwareInfo info) {
                super.onNon200Resp(info);
                // The server's response code is passed on, so the presenter can tell server-side
                // reasons apart.
                callback.onFaliure(info.getCode());
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // A transport error has no server code, so the no-argument failure overload is
                // used.
                callback.onFaliure();
            }
        });
    }
}
