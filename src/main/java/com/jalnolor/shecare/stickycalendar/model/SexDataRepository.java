/*
 * Posts a sex record to the "replaceSexMsg" endpoint and reports the outcome to the requester
 * given at construction. A 200 response calls onSuccess. A non-200 response or a transport failure
 * first runs the base callback handling, then calls onFaliure.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.postreq.SexReq;

import request.SexDataRequester;

public class SexDataRepository {
    /**
     * Must be non-null; every result handler calls it without a check.
     */
    private SexDataRequester callback;

    public SexDataRepository(SexDataRequester callback) {
        this.callback = callback;
    }

    public void saveSexData(SexReq sexReq) {
        DataManager.sendPostHttpRequest("replaceSexMsg", sexReq, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel resp) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                callback.onFaliure();
            }

            @Override
            protected void onNon200Resp(BaseModel model) {
                super.onNon200Resp(model);
                callback.onFaliure();
            }
        });
    }
}
