/*
 * Runs password recovery by phone through a FindPwdModel that is given this presenter, and passes
 * the model's response or error code to the view unchanged.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.FindPwdGetCodeReq;
import com.jalnolor.shecare.personal.model.FindPwdModel;

import contract.FindPasswordContract;

public class FindPasswordPresenterImpl implements FindPasswordContract.FindPasswordPresenter {
    private FindPasswordContract.FindPasswordView view;
    private FindPwdModel model;

    public FindPasswordPresenterImpl(FindPasswordContract.FindPasswordView view) {
        this.view = view;
        model = new FindPwdModel(this);
    }

    @Override
    public void onFindPwdByEmail(FindPwdGetCodeReq req) {
    }

    @Override
    public void onFindPwdByPhone(FindPwdGetCodeReq req) {
        // The outcome comes back through onSuccess or onFaliure below, not as a return value.
        model.findPwdByPhone(req);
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
