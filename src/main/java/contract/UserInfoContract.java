/*
 * User info contract: the presenter saves a UserinfoReq and relays plain success or an int error
 * code to the view.
 */
package contract;

import com.jalnolor.shecare.http.postreq.UserinfoReq;

public interface UserInfoContract {
    interface UserInfoView {
        void onSuccess();

        void showError(int errorCode);
    }

    interface UserInfoPresenter {
        void onSaveUserinfo(UserinfoReq req);

        void onSuccess();

        void onFaliure(int errorCode);
    }
}
