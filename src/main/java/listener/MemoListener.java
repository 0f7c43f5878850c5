package listener;

import com.jalnolor.shecare.http.postreq.MemoReq;
import com.jalnolor.shecare.stickycalendar.model.MemoUploader;

import app.upload.MemoUploadContract;

/**
 * Hands the request to MemoUploader and reports its answer back: success as onSuccess, a non-200
 * answer or a transport failure as showError.
 */
public class MemoListener implements MemoUploadContract.MemoUploadCallback {
    private MemoUploadContract.MemoResultCallback view;
    private MemoUploader model;

    public MemoListener(MemoUploadContract.MemoResultCallback view) {
        this.view = view;
        model = new MemoUploader(this);
    }

    @Override
    public void onSaveMemoData(MemoReq memoReq) {
        model.saveMemoData(memoReq);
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
