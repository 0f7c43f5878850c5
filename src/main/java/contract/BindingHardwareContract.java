/*
 * Pairs a view and a presenter for binding hardware: the presenter takes a request, and its
 * success and failure callbacks have matching view methods, with and without a result or error
 * code.
 */
package contract;

import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;

public interface BindingHardwareContract {

    interface BindingHardwareView {
        void onSuccess(BindingHardwareInfo hardwareInfo);

        void onSuccess();

        void showError(int errorCode);

        void showError();
    }

    interface BindingHardwarePresenter {
        void onBindingHardware(BindingHardwareReq req);

        void onSuccess(BindingHardwareInfo hardwareInfo);

        void onSuccess();

        void onFaliure(int errorCode);

        void onFaliure();
    }
}
