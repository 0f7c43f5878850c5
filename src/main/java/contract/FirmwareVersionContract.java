/*
 * Firmware version check contract: the presenter takes a version request and passes the
 * FirmwareVersionResp to onVersionSuccess, or a failure, with or without an error code, to
 * showVersionError.
 */
package contract;

import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.http.postreq.FirmwareVersionReq;

public interface FirmwareVersionContract {

    interface FirmwareVersionView {
        void onVersionSuccess(FirmwareVersionResp firmwareVersionResp);

        void showVersionError(int errorCode);

        void showVersionError();
    }

    interface FirmwareVersionPresenter {
        void onCheckAppVersion(FirmwareVersionReq req);

        void onSuccess(FirmwareVersionResp firmwareVersionResp);

        void onFaliure(int errorCode);

        void onFaliure();
    }
}
