/*
 * Saves a nickname through a NickNameModel that is given this presenter as its callback; the
 * model's success and coded failure pass straight to the view.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.NickNameReq;
import com.jalnolor.shecare.personal.model.NickNameModel;

import contract.NickNameContract;

public class NickNamePresenterImpl implements NickNameContract.NickNamePresenter {
    private NickNameContract.NickNameView view;
    private NickNameModel model;

    public NickNamePresenterImpl(NickNameContract.NickNameView view) {
        this.view = view;
        model = new NickNameModel(this);
    }

    @Override
    public void onSaveNickName(NickNameReq req) {
        // The result returns through onSuccess or onFaliure, not through this method.
        model.saveNickName(req);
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
