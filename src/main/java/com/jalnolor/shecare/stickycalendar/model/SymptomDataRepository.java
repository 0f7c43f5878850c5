/*
 * Posts a symptom record to the "replaceTagMsg" endpoint and reports the outcome to the callback
 * given at construction. A 200 response calls onSuccess and leaves the returned SymptomInfo
 * unread. A non-200 response or a transport failure runs the base handling first, then calls
 * onFaliure.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.SymptomInfo;
import com.jalnolor.shecare.http.postreq.SymptomReq;

import callback.SymptomSaveCallback;

public class SymptomDataRepository {
    /**
     * Must be non-null; each response handler calls it directly.
     */
    private SymptomSaveCallback callback;

    public SymptomDataRepository(SymptomSaveCallback callback) {
        this.callback = callback;
    }

    public void addSignsRecords(SymptomReq symptomReq) {
        DataManager.sendPostHttpRequest("replaceTagMsg", symptomReq, new BaseCallback<SymptomInfo>() {
            @Override
            protected void on200Resp(SymptomInfo resp) {
                callback.onSuccess();
            }

            @Override
            protected void onNon200Resp(SymptomInfo record) {
                super.onNon200Resp(record);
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
