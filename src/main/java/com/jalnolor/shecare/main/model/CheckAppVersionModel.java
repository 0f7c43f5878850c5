/*
 * Issues two GET requests through DataManager, an app-update check and a version-info lookup, and
 * passes each 200 response to the matching onSuccess overload on CheckAppVersionPresenter. Neither
 * method reports non-200 or failed responses to the presenter; those are left to BaseCallback's
 * handling or to a log line.
 */
package com.jalnolor.shecare.main.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.CheckAppUpdateInfo;
import com.jalnolor.shecare.http.model.CheckAppVersionInfo;
import com.jalnolor.shecare.http.postreq.CheckAppVersionReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.presenter.CheckAppVersionPresenter;

public class CheckAppVersionModel {
    private CheckAppVersionPresenter presenter;

    public CheckAppVersionModel(CheckAppVersionPresenter presenter) {
        this.presenter = presenter;
    }

    public void checkAppUpdate() {

        // Sends two fixed path arguments, each built as String.valueOf(0).
        DataManager.sendGetHttpRequest("checkAppUpdate", new String[]{String.valueOf(0), String.valueOf(0)}, new BaseCallback<CheckAppUpdateInfo>() {
            @Override
            protected void on200Resp(CheckAppUpdateInfo checkAppUpdateInfo) {
                presenter.onSuccess(checkAppUpdateInfo);
            }

            @Override
            protected void onNon200Resp(CheckAppUpdateInfo checkAppUpdateInfo) {
                super.onNon200Resp(checkAppUpdateInfo);
            }

            @Override
            protected void onFailure(Throwable t) {
                // Unlike the other overrides, this one skips BaseCallback's default failure
                // handling and only logs the exception message.
                Logger.i("出现异常:" + t.getMessage());
            }
        });
    }

    public void checkAppVersion(CheckAppVersionReq checkAppVersionReq) {

        // The array order fixes which argument is the platform name, which is the device type from
        // the request and which is the session auth token.
        String[] strings = new String[3];
        strings[0] = "Android";
        // A null request throws NullPointerException here, before any request is sent.
        strings[1] = String.valueOf(checkAppVersionReq.getDevType());
        strings[2] = AppSessionState.getInstance().getAuthToken();
        DataManager.sendGetHttpRequest("newAppVerInfo", strings, new BaseCallback<CheckAppVersionInfo>() {
            @Override
            protected void on200Resp(CheckAppVersionInfo checkAppVersionInfo) {
                presenter.onSuccess(checkAppVersionInfo);
            }

            @Override
            protected void onNon200Resp(CheckAppVersionInfo checkAppVersionInfo) {
                super.onNon200Resp(checkAppVersionInfo);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }
}
