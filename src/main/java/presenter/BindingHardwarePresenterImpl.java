/*
 * Links a binding-hardware view to a HardwareBindingModel created with this presenter, so the
 * model calls back here. Requests go down to the model, and results go up to the view, with the
 * bound hardware info when the model supplies it.
 */
package presenter;

import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.personal.model.HardwareBindingModel;

import contract.BindingHardwareContract;

public class BindingHardwarePresenterImpl implements BindingHardwareContract.BindingHardwarePresenter{
    private BindingHardwareContract.BindingHardwareView view;
    private HardwareBindingModel model;

    public BindingHardwarePresenterImpl(BindingHardwareContract.BindingHardwareView view) {
        this.view = view;
        model = new HardwareBindingModel(this);
    }

    @Override
    public void onBindingHardware(BindingHardwareReq req) {
        model.bindingHardware(req);
    }

    @Override
    public void onSuccess(BindingHardwareInfo info) {
        view.onSuccess(info);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    /**
     * The error code is not passed on; both failure paths call the view's no-argument showError.
     */
    @Override
    public void onFaliure(int errorCode) {
        view.showError();
    }

    @Override
    public void onFaliure() {
        view.showError();
    }
}
