/*
 * Updates the temperature type on the server by posting a TempTypeReq to "updateTempType" and
 * notifies the temp-type presenter. Only a 200 response reaches onSuccess. A non-200 response or a
 * request failure runs the base handler first and then the no-argument onFaliure, so neither the
 * server code nor the exception reaches the presenter.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.TempTypeInfo;
import com.jalnolor.shecare.http.postreq.TempTypeReq;

import contract.TempTypeContract;

public class TempTypeModel {

    private TempTypeContract.TempTypePresenter callback;

    public TempTypeModel(TempTypeContract.TempTypePresenter callback){
        this.callback = callback;
    }

    /**
     * 更新体温类型
     * @param tempTypeReq 更新体温类型请求Bean
     */
    public void saveTempType(TempTypeReq tempTypeReq){
        DataManager.sendPostHttpRequest("updateTempType", tempTypeReq, new BaseCallback<TempTypeInfo>() {
            @Override
            protected void on200Resp(TempTypeInfo info) {
                // The response body is not read; success depends only on which path BaseCallback
                // takes.
                callback.onSuccess();
            }

            @Override
            protected void onNon200Resp(TempTypeInfo info) {
                super.onNon200Resp(info);
                callback.onFaliure();
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                callback.onFaliure();
            }
        });
    }
}
