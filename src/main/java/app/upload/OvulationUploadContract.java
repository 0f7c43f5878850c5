/*
 * Pairs two callbacks for ovulation data: one receives an OvulationReq to save and hears success
 * or failure, the other reports the result or an error.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.OvulationReq;

public interface OvulationUploadContract {
    public interface OvulationUploadCallback {
        public void onSuccess();

        public void onFaliure();

        public void onSaveOvulationData(OvulationReq ovulationReq);
    }

    public interface OvulationResultCallback {
        public void onSuccess();

        public void showError();
    }
}
