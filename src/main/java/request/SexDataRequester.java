package request;

import com.jalnolor.shecare.http.postreq.SexReq;
import com.jalnolor.shecare.stickycalendar.model.SexDataRepository;

import app.upload.SexUploadContract;

/**
 * Hands the intercourse record to SexDataRepository and reports its answer back: success as
 * onSuccess, a non-200 answer or a transport failure as showError.
 */
public class SexDataRequester implements SexUploadContract.SexUploadCallback {
    private SexUploadContract.SexResultCallback view;
    private SexDataRepository model;

    public SexDataRequester(SexUploadContract.SexResultCallback view) {
        this.view = view;
        model = new SexDataRepository(this);
    }

    @Override
    public void onSaveSexData(SexReq sexReq) {
        model.saveSexData(sexReq);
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
