/*
 * Registration contract: one presenter gets and checks a verify code, binds a thermometer,
 * registers and deletes the account, and reports every outcome to a view that takes only an int
 * code.
 */
package contract;

import com.jalnolor.shecare.http.postreq.BindingThermometerReq;
import com.jalnolor.shecare.http.postreq.DeleteAccountReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;

public interface RegisterContract {
    interface RegisterView {
        void onSuccess(int code);
        void showError(int errorCode);
    }

    interface RegisterPresenter {
        void getVerifyCode(RegisterGetVerifyCodeReq req);
        void onCheckVerifyCode(RegisterVerifyCodeReq req);
        void onBindingThermometer(BindingThermometerReq req);
        void onRegister(RegisterReq req);
        void onDeleteAccount(DeleteAccountReq req);
        /**
         * Has no code of its own, so an implementation must choose which code the view's
         * onSuccess(int) receives.
         */
        void onSuccess();
        void onSuccess(int code);
        void onFaliure(int errorCode);
    }
}
