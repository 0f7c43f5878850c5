/*
 * Pairs two callbacks for cycle data: one receives a CycleDataReq to upload and hears success or
 * failure, the other reports the upload result.
 */
package app.upload;

import com.jalnolor.shecare.http.postreq.CycleDataReq;

public interface CycleDataUploadContract {
    interface CycleDataUploadCallback {
        void onSuccess();

        void onFaliure();

        void onUploadCycleDatas(CycleDataReq req);
    }

    interface CycleDataUploadResultCallback {
        void onUploadCycleDatasSuccess();

        void onUploadCycleDatasFaliure();
    }
}
