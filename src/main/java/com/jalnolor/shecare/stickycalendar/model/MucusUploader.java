/*
 * Uploads mucus observations under the "replaceMucilageMsg" request name and maps the reply to
 * onSuccess or onFaliure on the listener given in the constructor.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.MucusInfo;
import com.jalnolor.shecare.http.postreq.MucusReq;

import listener.MucusListener;

/**
 * 功能：白带信息上传接口
 */
public class MucusUploader {

    private MucusListener listener;

    public MucusUploader(MucusListener listener) {
        this.listener = listener;
    }

    /**
     * 保存白带信息到服务器
     */
    public void saveMucusData(MucusReq req) {

        // Success means only an HTTP 200. The returned MucusInfo is discarded.
        DataManager.sendPostHttpRequest("replaceMucilageMsg", req, new BaseCallback<MucusInfo>() {

            @Override
            protected void on200Resp(MucusInfo resp) {
                listener.onSuccess();
            }

            @Override
            protected void onNon200Resp(MucusInfo resp) {
                super.onNon200Resp(resp);
                listener.onFaliure();
            }

            @Override
            protected void onFailure(Throwable e) {
                // Transport errors and non-200 replies end the same way, with the base handling
                // followed by one onFaliure call.
                super.onFailure(e);
                listener.onFaliure();
            }
        });
    }

}
