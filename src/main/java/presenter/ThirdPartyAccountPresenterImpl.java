/*
 * Bonds or deletes a third-party account through one ThirdPartyAccountModel that holds this
 * presenter as its callback. Both operations share the same success and failure methods, which
 * pass the int code unchanged to the view, so overlapping calls cannot be told apart here.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.BondThirdPartyAccountReq;
import com.jalnolor.shecare.http.postreq.DeleteThirdPartyAccountReq;
import com.jalnolor.shecare.personal.model.ThirdPartyAccountModel;

import contract.ThirdPartyAccountContract;

public class ThirdPartyAccountPresenterImpl implements ThirdPartyAccountContract.ThirdPartyAccountPresenter {
    private ThirdPartyAccountContract.ThirdPartyAccountView view;
    private ThirdPartyAccountModel model;

    public ThirdPartyAccountPresenterImpl(ThirdPartyAccountContract.ThirdPartyAccountView view) {
        this.view = view;
        model = new ThirdPartyAccountModel(this);
    }

    @Override
    public void onBondThirdPartyAccount(BondThirdPartyAccountReq req) {
        model.bondThirdPartyAccount(req);
    }

    @Override
    public void onDeleteThirdPartyAccount(DeleteThirdPartyAccountReq req) {
        // Like bonding, it returns nothing; its result comes through the shared callbacks.
        model.deleteThirdPartyAccount(req);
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
