package callback;

import com.jalnolor.shecare.http.postreq.SymptomReq;
import com.jalnolor.shecare.stickycalendar.model.SymptomDataRepository;

import app.upload.SymptomUploadContract;

/**
 * Hands the symptom tags to SymptomDataRepository and reports its answer back: success as
 * onSuccess, a non-200 answer or a transport failure as showError.
 */
public class SymptomSaveCallback implements SymptomUploadContract.SymptomUploadCallback {
    private SymptomUploadContract.SymptomResultCallback view;
    private SymptomDataRepository model;

    public SymptomSaveCallback(SymptomUploadContract.SymptomResultCallback view) {
        this.view = view;
        model = new SymptomDataRepository(this);
    }

    @Override
    public void onAddSignsRecords(SymptomReq symptomReq) {
        model.addSignsRecords(symptomReq);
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
