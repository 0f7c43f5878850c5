package presenter;

import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.personal.model.UserinfoSaveModel;

import contract.UserInfoContract;

/**
 * Saves the user info through the model, which reports back here. Success and error codes go
 * straight to the view.
 */
public class UserInfoSaver implements UserInfoContract.UserInfoPresenter {
    private UserInfoContract.UserInfoView view;
    private UserinfoSaveModel model;

    public UserInfoSaver(UserInfoContract.UserInfoView view) {
        this.view = view;
        model = new UserinfoSaveModel(this);
    }

    @Override
    public void onSaveUserinfo(UserinfoReq req) {
        model.onSaveUserinfo(req);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure(int errorCode) {
        view.showError(errorCode);
    }
}
