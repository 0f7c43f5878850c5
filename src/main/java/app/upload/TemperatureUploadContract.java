/*
 * Pairs two callbacks for temperature records: one receives a TemperatureReq and hears success or
 * failure, the other reports the result or an error. Unlike the sibling contracts, both failure
 * methods here carry an int code.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.TemperatureReq;

public interface TemperatureUploadContract {

    public interface TemperatureUploadCallback {
        public void onSuccess();

        public void onFaliure(int result);

        public void onAddSignsRecords(TemperatureReq symptomReq);
    }

    public interface TemperatureResultCallback {
        public void onSuccess();

        public void showError(int error);
    }
}
