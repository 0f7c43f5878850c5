/*
 * Nickname contract: the presenter saves a nickname request and relays plain success or an int
 * error code to the view.
 */
package contract;

import com.jalnolor.shecare.http.postreq.NickNameReq;

public interface NickNameContract {

    interface NickNameView {
        void onSuccess();

        void showError(int errorCode);
    }

    interface NickNamePresenter {
        void onSaveNickName(NickNameReq req);

        void onSuccess();

        void onFaliure(int errorCode);
    }
}
