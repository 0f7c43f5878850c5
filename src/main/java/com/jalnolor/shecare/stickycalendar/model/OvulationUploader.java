/*
 * Uploads ovulation data under the "replaceOvulationMsg" request name. The outcome is reported to
 * the listener given at construction: onSuccess for a 200 reply, onFaliure otherwise.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.OvulationInfo;
import com.jalnolor.shecare.http.postreq.OvulationReq;

import listener.OvulationListener;

/**
 * 功能：排卵信息上传
 */
public class OvulationUploader {

    /**
     * The only state, shared by every request made through this instance.
     */
    private OvulationListener listener;

    public OvulationUploader(OvulationListener listener) {
        this.listener = listener;
    }

    /**
     * 上传排卵日期
     */
    public void saveOvulationData(OvulationReq req) {

        DataManager.sendPostHttpRequest("replaceOvulationMsg", req, new BaseCallback<OvulationInfo>() {

            @Override
            protected void on200Resp(OvulationInfo resp) {
                // The OvulationInfo body is not inspected, so a 200 is treated as success whatever
                // it contains.
                listener.onSuccess();
            }

            @Override
            protected void onNon200Resp(OvulationInfo resp) {
                super.onNon200Resp(resp);
                listener.onFaliure();
            }

            @Override
            protected void onFailure(Throwable e) {
                // The base callback handles the error before the listener is told, and the
                // throwable itself is not passed on.
                super.onFailure(e);
                listener.onFaliure();
            }
        });
    }

}
