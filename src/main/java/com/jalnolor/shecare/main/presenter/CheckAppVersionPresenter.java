/*
 * Connects the app-version view to a CheckAppVersionModel. onCheckAppVersion starts
 * model.checkAppUpdate, and the results come back through two onSuccess overloads, one for each
 * response type. Both overloads forward to the view's onVersionSuccess.
 */
package com.jalnolor.shecare.main.presenter;

import com.jalnolor.shecare.http.model.CheckAppUpdateInfo;
import com.jalnolor.shecare.http.model.CheckAppVersionInfo;
import com.jalnolor.shecare.http.postreq.CheckAppVersionReq;
import com.jalnolor.shecare.main.contract.CheckAppVersionContract;
import com.jalnolor.shecare.main.model.CheckAppVersionModel;

public class CheckAppVersionPresenter implements CheckAppVersionContract.Presenter {

    private CheckAppVersionContract.View2 view;
    private CheckAppVersionModel model;

    public CheckAppVersionPresenter(CheckAppVersionContract.View2 view){
        this.view = view;
        this.model = new CheckAppVersionModel(this);
    }

    @Override
    public void onCheckAppVersion(CheckAppVersionReq req) {
        model.checkAppUpdate();
    }

    @Override
    public void onSuccess(CheckAppVersionInfo checkAppVersionInfo) {
        view.onVersionSuccess(checkAppVersionInfo);
    }

    /**
     * This overload takes CheckAppUpdateInfo. Java chooses between the overloads by the static
     * type the model passes, so the view needs an onVersionSuccess overload for each type.
     */
    @Override
    public void onSuccess(CheckAppUpdateInfo checkAppVersionInfo) {
        view.onVersionSuccess(checkAppVersionInfo);
    }

    @Override
    public void onFaliure() {

    }

    @Override
    public void onFaliure(int code) {

    }
}
