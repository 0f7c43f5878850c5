/*
 * Pairs two callbacks for mucus data: one receives a MucusReq to save and hears success or
 * failure, the other reports the result or an error.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.MucusReq;

public interface MucusUploadContract {
    public interface MucusUploadCallback {
        public void onSuccess();

        public void onFaliure();

        public void onSaveMucusData(MucusReq mucusReq);
    }

    public interface MucusResultCallback {
        public void onSuccess();

        public void showError();
    }
}
