/*
 * Hardware unbinding contract: the presenter sends an unbinding request and reports success, or
 * failure with or without an int error code, to the matching view methods.
 */
package contract;

import com.jalnolor.shecare.http.postreq.UnbindingHardwareReq;

public interface UnbindHardwareContract {

    interface UnbindHardwareView {
        void onSuccess();

        void showError(int errorCode);

        void showError();
    }

    interface UnbindHardwarePresenter {
        void onUnbindingHardware(UnbindingHardwareReq req);
        void onSuccess();
        void onFaliure(int errorCode);
        void onFaliure();
    }
}
