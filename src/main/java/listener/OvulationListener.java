package listener;

import com.jalnolor.shecare.http.postreq.OvulationReq;
import com.jalnolor.shecare.stickycalendar.model.OvulationUploader;

import app.upload.OvulationUploadContract;

/**
 * Hands the request to OvulationUploader and reports its answer back: success as onSuccess, a non-200
 * answer or a transport failure as showError.
 */
public class OvulationListener implements OvulationUploadContract.OvulationUploadCallback {
    private OvulationUploadContract.OvulationResultCallback view;
    private OvulationUploader model;

    public OvulationListener(OvulationUploadContract.OvulationResultCallback view) {
        this.view = view;
        model = new OvulationUploader(this);
    }

    @Override
    public void onSaveOvulationData(OvulationReq ovulationReq) {
        model.saveOvulationData(ovulationReq);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure() {
        view.showError();
    }
}
