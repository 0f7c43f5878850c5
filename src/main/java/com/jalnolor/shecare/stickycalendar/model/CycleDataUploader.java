/*
 * Posts cycle data under the "replaceCycleData" request name and reduces the reply to a plain
 * success or failure on the listener given at construction. A 200 reply becomes onSuccess. A
 * non-200 reply or a thrown error first runs the base callback's own handling and then becomes
 * onFaliure.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.CycleDataInfo;
import com.jalnolor.shecare.http.postreq.CycleDataReq;

import listener.CycleDataApi;

/**
 * 功能：上传周期数据接口
 */
public class CycleDataUploader {

    /**
     * Must be non-null, because every callback calls it without a check.
     */
    private CycleDataApi listener;

    public CycleDataUploader(CycleDataApi listener) {
        this.listener = listener;
    }

    /**
     * 上传周期数据
     */
    public void uploadCycleDatas(CycleDataReq req) {

        DataManager.sendPostHttpRequest("replaceCycleData", req, new BaseCallback<CycleDataInfo>() {

            @Override
            protected void on200Resp(CycleDataInfo resp) {
                // The response body is ignored, so the listener learns only that the server
                // accepted the data.
                listener.onSuccess();
            }

            @Override
            protected void onNon200Resp(CycleDataInfo resp) {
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
