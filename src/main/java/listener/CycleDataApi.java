package listener;

import com.jalnolor.shecare.http.postreq.CycleDataReq;
import com.jalnolor.shecare.stickycalendar.model.CycleDataUploader;

import app.upload.CycleDataUploadContract;

/**
 * Hands the cycle data to the model's upload and reports the answer back under the result
 * callback's own method names.
 */
public class CycleDataApi implements CycleDataUploadContract.CycleDataUploadCallback {
    private CycleDataUploadContract.CycleDataUploadResultCallback view;
    private CycleDataUploader model;

    public CycleDataApi(CycleDataUploadContract.CycleDataUploadResultCallback view) {
        this.view = view;
        model = new CycleDataUploader(this);
    }

    @Override
    public void onUploadCycleDatas(CycleDataReq req) {
        model.uploadCycleDatas(req);
    }

    @Override
    public void onSuccess() {
        view.onUploadCycleDatasSuccess();
    }

    @Override
    public void onFaliure() {
        view.onUploadCycleDatasFaliure();
    }
}
