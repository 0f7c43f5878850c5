/*
 * Saves the user's current status by posting a UserStatusReq to the "switchingStatus" endpoint and
 * informs the user-status presenter. A 200 response calls onSuccess. A non-200 response or a
 * request exception runs the base handler and then the no-argument onFaliure. Each path then
 * writes a log line, and only the exception path logs a message.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.UserStatusInfo;
import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.log.Logger;

import contract.UserStatusContract;

public class UserStatusModel {

    private UserStatusContract.UserStatusPresenter callback;

    public UserStatusModel(UserStatusContract.UserStatusPresenter callback){
        this.callback = callback;
    }

    /**
     * 保存用户当前状态至服务器
     * @param userStatusReq 用户状态请求Bean
     */
    public void saveStatus(UserStatusReq userStatusReq){
        DataManager.sendPostHttpRequest("switchingStatus", userStatusReq, new BaseCallback<UserStatusInfo>() {
            @Override
            protected void on200Resp(UserStatusInfo info) {
                callback.onSuccess();
                // The log line runs after the presenter call, so an exception thrown by the
                // presenter would skip it.
                Logger.i("用户自行修改状态成功");
            }

            @Override
            protected void onNon200Resp(UserStatusInfo info) {
                super.onNon200Resp(info);
                callback.onFaliure();
                Logger.i("用户自行修改状态出现异常");
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                callback.onFaliure();
                Logger.i("用户自行修改状态出现异常:" + throwable.getMessage());
            }
        });
    }
}
