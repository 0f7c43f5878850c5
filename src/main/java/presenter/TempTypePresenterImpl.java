/*
 * Saves a TempType setting through a TempTypeModel built with this presenter as its callback;
 * success maps to onTempTypeSuccess and the no-argument failure to showTempTypeError.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.TempTypeReq;
import com.jalnolor.shecare.personal.model.TempTypeModel;

import contract.TempTypeContract;

public class TempTypePresenterImpl implements TempTypeContract.TempTypePresenter {
    private TempTypeContract.TempTypeView view;
    private TempTypeModel model;

    public TempTypePresenterImpl(TempTypeContract.TempTypeView view) {
        this.view = view;
        model = new TempTypeModel(this);
    }

    @Override
    public void onSaveTempType(TempTypeReq req) {
        // Void; the model was given this presenter to answer through.
        model.saveTempType(req);
    }

    @Override
    public void onSuccess() {
        view.onTempTypeSuccess();
    }

    @Override
    public void onFaliure(int errorCode) {

    }

    @Override
    public void onFaliure() {
        view.showTempTypeError();
    }
}
