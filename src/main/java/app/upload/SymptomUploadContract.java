/*
 * Pairs two callbacks for symptom records: one receives a SymptomReq through onAddSignsRecords and
 * hears success or failure, the other reports the result or an error.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.SymptomReq;

public interface SymptomUploadContract {
    public interface SymptomUploadCallback {
        public void onSuccess();

        public void onFaliure();

        public void onAddSignsRecords(SymptomReq symptomReqs);
    }

    public interface SymptomResultCallback {
        public void onSuccess();

        public void showError();
    }
}
