/*
 * User status contract: the presenter saves a status request, the view's callbacks carry a Status
 * prefix, and a failure is reported with or without an int error code.
 */
package contract;

import com.jalnolor.shecare.http.postreq.UserStatusReq;

public interface UserStatusContract {

    interface UserStatusView {
        void onStatusSuccess();

        void showStatusError(int errorCode);

        void showStatusError();
    }

    interface UserStatusPresenter {
        void onSaveStatus(UserStatusReq req);

        void onSuccess();

        void onFaliure(int errorCode);

        void onFaliure();
    }
}
