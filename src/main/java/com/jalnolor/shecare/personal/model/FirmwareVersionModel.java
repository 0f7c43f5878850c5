/*
 * Sends firmware-version requests through DataManager and reports the results to the
 * FirmwareVersionPresenterImpl given at construction. The two GET calls pass the request's
 * firmware value and the session auth token as arguments; the POST call first writes the token
 * into the request object. Failures reach the presenter's onFaliure, with the server code when the
 * POST reply carries one, and only the POST call passes a success to the presenter.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.CheckFirmwareVersionInfo;
import com.jalnolor.shecare.http.model.CheckFirmwareVersionResp;
import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.http.postreq.CheckFirmwareVersionReq;
import com.jalnolor.shecare.http.postreq.FirmwareVersionReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import presenter.FirmwareVersionPresenterImpl;

public class FirmwareVersionModel {

    /**
     * Required, because every callback that reports calls it without a null check.
     */
    private FirmwareVersionPresenterImpl listener;

    public FirmwareVersionModel(FirmwareVersionPresenterImpl listener) {
        this.listener = listener;
    }

    public void checkFirmware(CheckFirmwareVersionReq param) {

        // The empty-string concatenation turns the firmware value into text, and the argument
        // order is firmware first, then token.
        DataManager.sendGetHttpRequest("getFirmwareVersion", new String[]{"" + param.getFirmware(), AppSessionState.getInstance().getAuthToken()}, new BaseCallback<CheckFirmwareVersionResp>() {

            @Override
            protected void on200Resp(CheckFirmwareVersionResp resp) {
            }

            @Override
            protected void onNon200Resp(CheckFirmwareVersionResp resp) {
                // Unlike checkFirmwareVersion, this handler skips the parent's non-200 handling.
                listener.onFaliure();
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("出现异常:" + t.getMessage());
                listener.onFaliure();
            }
        });
    }

    public void checkFirmwareVersion(CheckFirmwareVersionReq param) {
        DataManager.sendGetHttpRequest("newFirmwareVerInfo", new String[]{"" + param.getFirmware(), AppSessionState.getInstance().getAuthToken()}, new BaseCallback<CheckFirmwareVersionInfo>() {

            @Override
            protected void on200Resp(CheckFirmwareVersionInfo resp) {
            }

            @Override
            protected void onNon200Resp(CheckFirmwareVersionInfo resp) {
                // Parent handling runs before the presenter is told.
                super.onNon200Resp(resp);
                listener.onFaliure();
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                listener.onFaliure();
            }
        });
    }

    public void checkFirmware(FirmwareVersionReq param) {

        // The token is written into param itself, so the caller's request object is changed.
        param.setAuthToken(AppSessionState.getInstance().getAuthToken());
        DataManager.sendPostHttpRequest("postFirmwareVersion", param, new BaseCallback<FirmwareVersionResp>() {

            @Override
            protected void on200Resp(FirmwareVersionResp resp) {
                listener.onSuccess(resp);
            }

            @Override
            protected void onNon200Resp(FirmwareVersionResp resp) {
                // A null reply body falls back to the onFaliure overload with no code.
                if (resp != null) {
                    listener.onFaliure(resp.getCode());
                } else {
                    listener.onFaliure();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("出现异常:" + t.getMessage());
                listener.onFaliure();
            }
        });
    }
}
