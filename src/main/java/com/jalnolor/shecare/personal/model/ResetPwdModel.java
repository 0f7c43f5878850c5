/*
 * Posts a password-reset request to the "resetPasswordByEmailOrPhone" endpoint and turns each
 * outcome into an integer code for the reset-password presenter. A 200 response reports
 * RESET_SUCCESS_CODE. A non-200 response forwards the server's own code, and a thrown error
 * reports RESET_FAILURE_CODE. Server codes and local codes therefore reach the presenter through
 * the same onFaliure argument.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.ResetPwdInfo;
import com.jalnolor.shecare.http.postreq.ResetPwdReq;
import com.jalnolor.shecare.log.Logger;

import contract.ResetPasswordContract;

public class ResetPwdModel {

    private static final int STATUS_CODE_ONE = 1;
    private static final int STATUS_CODE_TWO = 2;
    private static final int STATUS_CODE_THREE = 3;
    private static final int STATUS_CODE_FOUR = 4;

    /**
     * These local outcome codes travel in the same int argument as server response codes.
     */
    private static final int RESET_SUCCESS_CODE = 15;//重置密码成功
    private static final int RESET_FAILURE_CODE = 16;//重置密码失败

    private static final int STATUS_CODE_SEVEN = 7;
    private static final int STATUS_CODE_EIGHT = 8;
    private static final int STATUS_CODE_NINE = 9;
    private static final int STATUS_CODE_TEN = 10;

    private ResetPasswordContract.ResetPasswordPresenter callback;

    public ResetPwdModel(ResetPasswordContract.ResetPasswordPresenter callback){
        this.callback = callback;
    }

    /**
     * 重置密码
     * @param resetPwdReq 重置密码请求Bean
     */
    public void resetPwd(ResetPwdReq resetPwdReq){
        DataManager.sendPostHttpRequest("resetPasswordByEmailOrPhone", resetPwdReq, new BaseCallback<ResetPwdInfo>() {
            @Override
            protected void on200Resp(ResetPwdInfo info) {
                Logger.i("重置密码成功");
                callback.onSuccess(RESET_SUCCESS_CODE);
            }

            @Override
            protected void onNon200Resp(ResetPwdInfo info) {
                // The base class handler is not invoked here; the server code is only logged and
                // forwarded as-is.
                Logger.i("重置密码:" + info.getCode());
                callback.onFaliure(info.getCode());
            }

            @Override
            protected void onFailure(Throwable throwable) {
                Logger.i("出现异常:" + throwable.getMessage());
                // An exception has no server code, so RESET_FAILURE_CODE is reported in its place.
                callback.onFaliure(RESET_FAILURE_CODE);
            }
        });
    }
}
