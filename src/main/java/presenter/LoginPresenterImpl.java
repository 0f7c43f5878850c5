/*
 * Drives login and GodLogin requests through a LoginModel built with this presenter and the
 * Activity, and passes success and failures to the view.
 */
package presenter;

import android.app.Activity;

import com.jalnolor.shecare.common.eventbusmsg.LoginInfo;
import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.personal.model.LoginModel;

import contract.LoginContract;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private LoginContract.LoginView view;
    private LoginModel model;
    private Activity activity;

    public LoginPresenterImpl(LoginContract.LoginView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        model = new LoginModel(this, activity);
    }

    @Override
    public void onLogin(LoginReq req) {
        model.onLogin(req);
    }

    @Override
    public void onGodLogin(GodLoginReq req) {
        model.onGodLogin(req);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure(int errorCode) {
        view.showError(errorCode);
    }

    /**
     * Not part of the presenter interface, so callers need this concrete type; the view's default
     * showError(int, LoginInfo) drops the LoginInfo and shows only the code unless the view
     * overrides it.
     */
    public void onFaliure(int errorCode, LoginInfo loginInfo) {
        view.showError(errorCode, loginInfo);
    }
}
