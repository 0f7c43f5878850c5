/*
 * Password reset contract: the presenter sends a reset request, and an int response or error code
 * goes to the view's matching method.
 */
package contract;

import com.jalnolor.shecare.http.postreq.ResetPwdReq;

public interface ResetPasswordContract {
    interface ResetPasswordView {
        void onSuccess(int responseCode);
        void showError(int errorCode);
    }

    interface ResetPasswordPresenter {
        void onResetPwd(ResetPwdReq req);
        void onSuccess(int responseCode);
        void onFaliure(int errorCode);
    }

}
