/*
 * Pairs two callbacks for memos: one receives a MemoReq to save and hears success or failure, the
 * other reports the result or an error.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.MemoReq;

public interface MemoUploadContract {
    public interface MemoUploadCallback {
        public void onSuccess();

        public void onFaliure();

        public void onSaveMemoData(MemoReq memoReq);
    }

    public interface MemoResultCallback {
        public void onSuccess();

        public void showError();
    }
}
