/*
 * Pairs two callbacks for menses data: one receives a MensesReq to save and hears success or
 * failure, the other reports the result or an error.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.MensesReq;

public interface MensesUploadContract {

    public interface MensesUploadCallback {
        public void onSuccess();

        public void onFaliure();

        public void onSaveMensesData(MensesReq mensesReq);
    }

    public interface MensesResultCallback {
        public void onSuccess();

        public void showError();
    }

}
