/*
 * Checks firmware versions through a FirmwareVersionModel that is given this presenter,
 * translating its callbacks to the view's Version-named methods.
 */
package presenter;

import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.http.postreq.FirmwareVersionReq;
import com.jalnolor.shecare.personal.model.FirmwareVersionModel;

import contract.FirmwareVersionContract;

public class FirmwareVersionPresenterImpl implements FirmwareVersionContract.FirmwareVersionPresenter {
    private FirmwareVersionContract.FirmwareVersionView view;
    private FirmwareVersionModel model;

    public FirmwareVersionPresenterImpl(FirmwareVersionContract.FirmwareVersionView view) {
        this.view = view;
        model = new FirmwareVersionModel(this);
    }

    @Override
    public void onCheckAppVersion(FirmwareVersionReq req) {
        // Forwards to the model's checkFirmware; the view learns the result only through onSuccess
        // or one of the onFaliure methods.
        model.checkFirmware(req);
    }

    @Override
    public void onSuccess(FirmwareVersionResp firmwareVersionResp) {
        view.onVersionSuccess(firmwareVersionResp);
    }

    @Override
    public void onFaliure(int errorCode) {
        view.showVersionError(errorCode);
    }

    /**
     * Keeps the failure forms apart: a coded failure reaches showVersionError(int), and an uncoded
     * one reaches the no-argument form.
     */
    @Override
    public void onFaliure() {
        view.showVersionError();
    }
}
