/*
 * Password recovery contract: the presenter starts recovery by email or by phone with one request
 * type, and relays an int response or error code to the view.
 */
package contract;

import com.jalnolor.shecare.http.postreq.FindPwdGetCodeReq;

public interface FindPasswordContract {
    interface FindPasswordView {
        void onSuccess(int responseCode);
        void showError(int errorCode);
    }

    interface FindPasswordPresenter {
        void onFindPwdByEmail(FindPwdGetCodeReq req);
        void onFindPwdByPhone(FindPwdGetCodeReq req);
        void onSuccess(int responseCode);
        void onFaliure(int errorCode);
    }

}
