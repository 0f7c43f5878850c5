/*
 * Saves a memo by posting it under the "replaceMemoMsg" request name. The reply becomes onSuccess
 * or onFaliure on the listener held from construction.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.MemoInfo;
import com.jalnolor.shecare.http.postreq.MemoReq;

import listener.MemoListener;

/**
 * 功能：Memo上传
 */
public class MemoUploader {

    private MemoListener listener;

    public MemoUploader(MemoListener listener) {
        this.listener = listener;
    }

    /**
     * 保存MEMO信息到服务器
     */
    public void saveMemoData(MemoReq req) {

        // Only a 200 reply counts as success. On a non-200 reply or a thrown error, the base
        // callback's handling runs first and then failure is reported, without the reason.
        DataManager.sendPostHttpRequest("replaceMemoMsg", req, new BaseCallback<MemoInfo>() {

            @Override
            protected void on200Resp(MemoInfo resp) {
                listener.onSuccess();
            }

            @Override
            protected void onNon200Resp(MemoInfo resp) {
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
