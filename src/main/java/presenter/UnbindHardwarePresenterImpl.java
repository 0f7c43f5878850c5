/*
 * Unbinds hardware through a HardwareUnbindModel built with this presenter; success and both
 * failure forms, coded and uncoded, are forwarded to the matching view methods.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.UnbindingHardwareReq;
import com.jalnolor.shecare.personal.model.HardwareUnbindModel;

import contract.UnbindHardwareContract;

public class UnbindHardwarePresenterImpl implements UnbindHardwareContract.UnbindHardwarePresenter {
    private UnbindHardwareContract.UnbindHardwareView view;
    private HardwareUnbindModel model;

    public UnbindHardwarePresenterImpl(UnbindHardwareContract.UnbindHardwareView view) {
        this.view = view;
        model = new HardwareUnbindModel(this);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure(int errorCode) {
        view.showError(errorCode);
    }

    @Override
    public void onUnbindingHardware(UnbindingHardwareReq req) {
        // The request only goes to the model; the outcome returns through onSuccess or one of the
        // onFaliure methods.
        model.unbindingHardware(req);
    }

    @Override
    public void onFaliure() {
        view.showError();
    }
}
