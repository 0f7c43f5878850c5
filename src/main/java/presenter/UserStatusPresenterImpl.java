/*
 * Saves a user status through a UserStatusModel given this presenter as its callback; success goes
 * to onStatusSuccess and the no-argument failure to showStatusError.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.personal.model.UserStatusModel;

import contract.UserStatusContract;

public class UserStatusPresenterImpl implements UserStatusContract.UserStatusPresenter {
    private UserStatusContract.UserStatusView view;
    private UserStatusModel model;

    public UserStatusPresenterImpl(UserStatusContract.UserStatusView view) {
        this.view = view;
        model = new UserStatusModel(this);
    }

    @Override
    public void onSaveStatus(UserStatusReq req) {
        // Returns nothing; the model's answer arrives through the callbacks on this presenter.
        model.saveStatus(req);
    }

    @Override
    public void onSuccess() {
        view.onStatusSuccess();
    }

    @Override
    public void onFaliure(int errorCode) {

    }

    @Override
    public void onFaliure() {
        view.showStatusError();
    }
}
