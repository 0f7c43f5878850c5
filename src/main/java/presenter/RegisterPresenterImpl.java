/*
 * One presenter for the account flows: verify codes, change-phone code checks, thermometer
 * binding, simple registration and account deletion all go to a single AccountModel built with
 * this presenter and a Context. Every outcome reaches the view as an int, so the view has only the
 * code to go on.
 */
package presenter;

import android.content.Context;

import com.jalnolor.shecare.http.postreq.BindingThermometerReq;
import com.jalnolor.shecare.http.postreq.DeleteAccountReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.personal.model.AccountModel;

import contract.RegisterContract;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {
    private RegisterContract.RegisterView view;
    private AccountModel model;

    public RegisterPresenterImpl(RegisterContract.RegisterView view, Context context) {
        this.view = view;
        model = new AccountModel(this, context);
    }

    @Override
    public void getVerifyCode(RegisterGetVerifyCodeReq req) {
        model.getCode(req);
    }

    /**
     * Not on the RegisterPresenter interface, so it can be reached only through this concrete
     * type.
     */
    public void onCheckVerifyChangePhoneCode(RegisterVerifyCodeReq req) {
        model.verifyChangePhoneCode(req);
    }

    @Override
    public void onCheckVerifyCode(RegisterVerifyCodeReq req) {
        model.checkVerifyCode(req);
    }

    @Override
    public void onBindingThermometer(BindingThermometerReq req) {
        model.bindingThermometer(req);
    }

    @Override
    public void onRegister(RegisterReq req) {
        model.registerSimple(req);
    }

    @Override
    public void onDeleteAccount(DeleteAccountReq req) {
        model.deleteAccount(req);
    }

    @Override
    public void onSuccess() {
        // A success with no code is reported as code 200, so the view sees it exactly as it would
        // see onSuccess(200).
        view.onSuccess(200);
    }

    @Override
    public void onSuccess(int code) {
        view.onSuccess(code);
    }

    @Override
    public void onFaliure(int errorCode) {
        view.showError(errorCode);
    }
}
