/*
 * Sends the user's status to the server through a presenter and records in a local preference
 * store whether that status was synced. saveStatus builds a request from the session auth token
 * and the given state. The presenter answers through onStatusSuccess or showStatusError, which
 * store the session's current status with a sync flag of 1 or 0.
 */
package com.jalnolor.shecare.personal;

import android.app.Activity;

import app.db.RecordDao2;
import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import contract.UserStatusContract;
import presenter.UserStatusPresenterImpl;

/**
 * 保存用户状态，并记录是否已同步
 */
public class UserStatusSaver implements UserStatusContract.UserStatusView {
    private RecordDao2 userPreference;

    public UserStatusSaver(Activity activity, RecordDao2 userPreference) {
        this.userPreference = userPreference;
    }

    /**
     * Writes under the current user name: "state" gets the session's status, not the argument of
     * saveStatus, and "isStateSynced" gets the flag.
     */
    private void saveSyncState(int isStateSyncedInt) {
        userPreference.updateUserPreference(AppSessionState.getInstance().getUserName(),
                "state",
                String.valueOf(AppSessionState.getInstance().getStatus()),
                "isStateSynced",
                isStateSyncedInt);
    }

    @Override
    public void showStatusError(int resId) {

    }

    @Override
    public void onStatusSuccess() {
        Logger.i("save status onResponse success!");
        saveSyncState(1);
    }

    @Override
    public void showStatusError() {
        Logger.i("save status onResponse failed! ");
        saveSyncState(0);
    }

    public void saveStatus(int state) {
        UserStatusReq saveUserStatusRequest = new UserStatusReq(AppSessionState.getInstance().getAuthToken(),state);
        // A new presenter is created for each save, with this object as its callback view.
        UserStatusPresenterImpl newPresenter = new UserStatusPresenterImpl(this);
        newPresenter.onSaveStatus(saveUserStatusRequest);
    }
}
