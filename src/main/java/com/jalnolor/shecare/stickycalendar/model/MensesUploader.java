/*
 * Posts menstrual-date data under the "replacePeriodMsg" request name and reports the result to
 * the stored listener as onSuccess or onFaliure.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.MensesInfo;
import com.jalnolor.shecare.http.postreq.MensesReq;

import listener.MensesListener;

/**
 * 功能：月经到访日期上传
 */
public class MensesUploader {

    private MensesListener listener;

    public MensesUploader(MensesListener listener) {
        this.listener = listener;
    }

    /**
     * 上传或更新月经到访日期
     */
    public void saveMensesData(MensesReq req) {

        // The reply's MensesInfo body is not passed on in any branch, so callers needing server
        // data must fetch it separately.
        DataManager.sendPostHttpRequest("replacePeriodMsg", req, new BaseCallback<MensesInfo>() {

            @Override
            protected void on200Resp(MensesInfo resp) {
                listener.onSuccess();
            }

            @Override
            protected void onNon200Resp(MensesInfo resp) {
                // super runs before the listener, so whatever the base callback does for non-200
                // replies happens first.
                super.onNon200Resp(resp);
                listener.onFaliure();
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                listener.onFaliure();
            }
        });

    }

}
