package request;

import com.jalnolor.shecare.http.postreq.TemperatureReq;
import com.jalnolor.shecare.stickycalendar.model.TemperatureDataHandler;

import app.upload.TemperatureUploadContract;

/**
 * Hands day records (temperature and signs) to TemperatureDataHandler for upload and reports the
 * answer back: success as onSuccess, a failure code as showError.
 */
public class SignsRecordRequester implements TemperatureUploadContract.TemperatureUploadCallback {
    private TemperatureUploadContract.TemperatureResultCallback view;
    private TemperatureDataHandler model;

    public SignsRecordRequester(TemperatureUploadContract.TemperatureResultCallback view) {
        this.view = view;
        model = new TemperatureDataHandler(this);
    }

    @Override
    public void onAddSignsRecords(TemperatureReq temperatureReq) {
        model.addSignsRecords(temperatureReq);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure(int result) {
        view.showError(result);
    }
}
