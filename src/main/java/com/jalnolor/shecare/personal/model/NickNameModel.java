/*
 * Sends a nickname change to the server and reports to a NickNamePresenterImpl. Success calls
 * onSuccess with no code, a non-200 response passes the server's code to onFaliure, and a thrown
 * failure passes 0.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.NickNameInfo;
import com.jalnolor.shecare.http.postreq.NickNameReq;
import presenter.NickNamePresenterImpl;

public class NickNameModel {

    private NickNamePresenterImpl listener;

    public NickNameModel(NickNamePresenterImpl listener) {
        this.listener = listener;
    }

    /*
     * 保存昵称
     */
    public void saveNickName(final NickNameReq req) {
        // Only the server is updated here; neither the session nickname nor any local database row
        // is changed by this method.
        DataManager.sendPostHttpRequest("modifyNickName", req, new BaseCallback<NickNameInfo>() {
            @Override
            protected void on200Resp(NickNameInfo info) {
                listener.onSuccess();
            }

            @Override
            protected void onNon200Resp(NickNameInfo info) {
                super.onNon200Resp(info);
                listener.onFaliure(info.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                listener.onFaliure(0);
            }
        });
    }
}
