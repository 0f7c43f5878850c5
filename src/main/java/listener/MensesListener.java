package listener;

import com.jalnolor.shecare.http.postreq.MensesReq;
import com.jalnolor.shecare.stickycalendar.model.MensesUploader;

import app.upload.MensesUploadContract;

/**
 * Hands the request to MensesUploader and reports its answer back: success as onSuccess, a non-200
 * answer or a transport failure as showError.
 */
public class MensesListener implements MensesUploadContract.MensesUploadCallback {
    private MensesUploadContract.MensesResultCallback view;
    private MensesUploader model;

    public MensesListener(MensesUploadContract.MensesResultCallback view) {
        this.view = view;
        model = new MensesUploader(this);
    }

    @Override
    public void onSaveMensesData(MensesReq mensesReq) {
        model.saveMensesData(mensesReq);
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
