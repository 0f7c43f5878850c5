/*
 * Builds RxJava sources for the Fam flow: a one-shot delay in seconds, and an upload of the
 * session's record-to-cycle parameters and result. The upload source is cold, so each subscription
 * reads AppSessionState, builds a new UploadFamParamsReq and sends it to uploadFamParams through
 * DataManager. The callback turns the response into a single boolean, true for a 200 response and
 * false otherwise. The shown code only calls onNext, so subscribers get one value and no
 * completion or error signal.
 */
package com.jalnolor.fam.utils;

import android.content.Context;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.UploadFamParamsResp;
import com.jalnolor.shecare.http.postreq.UploadFamParamsReq;
import com.jalnolor.shecare.info.AppSessionState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

public class FamObservableUtils {

    /**
     * Emits one 0L after the given number of seconds and then completes. By default
     * Observable.timer runs on the computation scheduler, so callers doing UI work need observeOn.
     */
    public static Observable<Long> calcTimeObservable(int time) {
        return Observable.timer(time, TimeUnit.SECONDS);
    }

    /**
     * Nothing is sent until subscription, and each new subscription sends a separate request.
     */
    public static Observable<Boolean> uploadFamObservable(Context context) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // Session values are read at subscribe time, so a late subscriber uploads whatever
                // parameters and result the session holds then.
                String user = AppSessionState.getInstance().getUserName();
                String recordToCycleParams = AppSessionState.getInstance().getRecordToCycleParams();
                String recordToCycleResult = AppSessionState.getInstance().getRecordToCycleResult();
                UploadFamParamsReq req = new UploadFamParamsReq();
                req.setCplatform("yuncheng");
                req.setPlatform("android");
                req.setRequest(recordToCycleParams);
                req.setResult(recordToCycleResult);
                req.setType("fam");
                req.setUser(user);
                req.setVersion(2);
                DataManager.sendFamPostHttpRequest("uploadFamParams", req, new BaseCallback<UploadFamParamsResp>() {
                    @Override
                    protected void on200Resp(UploadFamParamsResp famParamsResp) {
                        System.out.println("\u4E0A\u4F20\u7528\u6237\u7B97\u6CD5\u53C2\u6570\u6210\u529F");
                        // The emission is skipped if the subscriber disposed before the response
                        // arrived.
                        if (!emitter.isDisposed())
                            emitter.onNext(true);
                    }

                    @Override
                    protected void onNon200Resp(UploadFamParamsResp famParamsResp) {
                        // The failure path logs the response code and emits false, so subscribers
                        // see exactly one boolean whichever way the call ends.
                        System.out.println("\u4E0A\u4F20\u7528\u6237\u7B97\u6CD5\u53C2\u6570\u5931\u8D25:" + famParamsResp.code);
                        if (!emitter.isDisposed())
                            emitter.onNext(false);
                    }
                });
            }

        });
    }
}
