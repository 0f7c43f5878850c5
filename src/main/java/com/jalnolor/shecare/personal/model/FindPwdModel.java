/*
 * Asks the server, through the "findPwdGetCode" post, to start password recovery for the given
 * request, and reports the result to the presenter as a numeric status.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.FindPwdGetCodeInfo;
import com.jalnolor.shecare.http.postreq.FindPwdGetCodeReq;

import contract.FindPasswordContract;

public class FindPwdModel {
    private FindPasswordContract.FindPasswordPresenter callback;
    /**
     * Status values passed to the presenter are 1 on a 200 reply and 2 for both a non-200 reply
     * and a transport error, so those two failure cases arrive identical.
     */
    private static final int STATUS_FAILURE = 2;
    private static final int STATUS_SUCCESS = 1;

    public FindPwdModel(FindPasswordContract.FindPasswordPresenter callback) {
        this.callback = callback;
    }

    public void findPwdByPhone(FindPwdGetCodeReq req) {
        DataManager.sendPostHttpRequest("findPwdGetCode", req, new BaseCallback<FindPwdGetCodeInfo>() {
            @Override
            protected void on200Resp(FindPwdGetCodeInfo findPwdGetCodeInfo) {
                callback.onSuccess(STATUS_SUCCESS);
            }

            @Override
            protected void onNon200Resp(FindPwdGetCodeInfo findPwdGetCodeInfo) {
                super.onNon200Resp(findPwdGetCodeInfo);
                callback.onFaliure(STATUS_FAILURE);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                callback.onFaliure(STATUS_FAILURE);
            }
        });
    }
}
