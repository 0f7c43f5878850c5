/*
 * Posts a user-info request to "replaceBirthdayMsg" and reports the result to the UserInfoSaver
 * given at construction. A 200 reply calls onSuccess, another reply calls onFaliure with the
 * server code, and a failed request calls onFaliure with -1. Both failure paths run the parent
 * handler first and log afterwards.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BirthdayInfo;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.log.Logger;

import presenter.UserInfoSaver;

public class UserinfoSaveModel {

	private UserInfoSaver listener;

	public UserinfoSaveModel(UserInfoSaver listeren) {
		this.listener = listeren;
	}

	public void onSaveUserinfo(UserinfoReq param) {
		DataManager.sendPostHttpRequest("replaceBirthdayMsg", param, new BaseCallback<BirthdayInfo>() {

			@Override
			protected void on200Resp(BirthdayInfo resp) {
				listener.onSuccess();
			}

			@Override
			protected void onNon200Resp(BirthdayInfo resp) {
				super.onNon200Resp(resp);
                // The server code is read from the reply body, so the presenter can tell it apart
                // from the -1 of a failed request.
                listener.onFaliure(resp.getCode());
                Logger.i("修改基本信息出现异常");
			}

			@Override
			protected void onFailure(Throwable t) {
				super.onFailure(t);
                // -1 is used because a failed request has no server reply to read a code from.
                listener.onFaliure(-1);
                Logger.i("修改基本信息出现异常:" + t.getMessage());
			}
		});
	}
}
