package contract;

import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.http.postreq.LoginReq;

/**
 * Supports a normal login and a separate god login request, which share one result path.
 */
public interface LoginContract {
    interface LoginView {
        void onSuccess();
        void showError(int errorCode);
    }

    interface LoginPresenter {
        void onLogin(LoginReq req);
        void onGodLogin(GodLoginReq req);
        void onSuccess();
        void onFaliure(int errorCode);
    }
}
