package listener;

import com.jalnolor.shecare.http.postreq.MucusReq;
import com.jalnolor.shecare.stickycalendar.model.MucusUploader;

import app.upload.MucusUploadContract;

/**
 * Hands the request to MucusUploader and reports its answer back: success as onSuccess, a non-200
 * answer or a transport failure as showError.
 */
public class MucusListener implements MucusUploadContract.MucusUploadCallback {
    private MucusUploadContract.MucusResultCallback view;
    private MucusUploader model;

    public MucusListener(MucusUploadContract.MucusResultCallback view) {
        this.view = view;
        model = new MucusUploader(this);
    }

    @Override
    public void onSaveMucusData(MucusReq mucusReq) {
        model.saveMucusData(mucusReq);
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
