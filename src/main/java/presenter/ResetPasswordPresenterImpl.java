/*
 * Sends a password reset through a ResetPwdModel constructed with this presenter, and passes the
 * model's response code or error code to the view as it is.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.ResetPwdReq;
import com.jalnolor.shecare.personal.model.ResetPwdModel;

import contract.ResetPasswordContract;

public class ResetPasswordPresenterImpl implements ResetPasswordContract.ResetPasswordPresenter {
    private ResetPasswordContract.ResetPasswordView view;
    private ResetPwdModel model;

    public ResetPasswordPresenterImpl(ResetPasswordContract.ResetPasswordView view) {
        this.view = view;
        model = new ResetPwdModel(this);
    }

    @Override
    public void onResetPwd(ResetPwdReq req) {
        // No return value; the outcome comes back through the two callbacks below.
        model.resetPwd(req);
    }

    @Override
    public void onSuccess(int responseCode) {
        view.onSuccess(responseCode);
    }

    @Override
    public void onFaliure(int errorCode) {
        view.showError(errorCode);
    }
}
