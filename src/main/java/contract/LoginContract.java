package contract;

import com.jalnolor.shecare.common.eventbusmsg.LoginInfo;
import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.http.postreq.LoginReq;

/**
 * Supports a normal login and a separate god login request, which share one result path.
 */
public interface LoginContract {
    interface LoginView {
        void onSuccess();
        void showError(int errorCode);

        /**
         * A failed login with what the server answered (captcha image URL, auth token). A view
         * that reads none of it shows the code alone.
         */
        default void showError(int errorCode, LoginInfo loginInfo) {
            showError(errorCode);
        }
    }

    interface LoginPresenter {
        void onLogin(LoginReq req);
        void onGodLogin(GodLoginReq req);
        void onSuccess();
        void onFaliure(int errorCode);
    }
}
