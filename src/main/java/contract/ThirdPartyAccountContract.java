/*
 * Third-party account contract: the presenter bonds an account or deletes one, each with its own
 * request type, and both operations report through the same int-coded success and error methods,
 * so the callback itself does not say which one finished.
 */
package contract;

import com.jalnolor.shecare.http.postreq.BondThirdPartyAccountReq;
import com.jalnolor.shecare.http.postreq.DeleteThirdPartyAccountReq;

public interface ThirdPartyAccountContract {
    interface ThirdPartyAccountView {
        void onSuccess(int responseCode);
        void showError(int errorCode);
    }

    interface ThirdPartyAccountPresenter {
        void onBondThirdPartyAccount(BondThirdPartyAccountReq req);
        void onDeleteThirdPartyAccount(DeleteThirdPartyAccountReq req);
        void onSuccess(int responseCode);
        void onFaliure(int errorCode);
    }

}
