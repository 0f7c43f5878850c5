/*
 * Pairs two callbacks for sex records: one receives a SexReq to save and hears success or failure,
 * the other reports the result or an error.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.SexReq;

public interface SexUploadContract {
    public interface SexUploadCallback {
        public void onSuccess();

        public void onFaliure();

        public void onSaveSexData(SexReq sexReq);
    }

    public interface SexResultCallback {
        public void onSuccess();

        public void showError();
    }
}
