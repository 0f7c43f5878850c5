/*
 * Wraps share-related server calls in RxJava. shareObservable requests share info via "getShare"
 * and turns every outcome into a single ShareResp item: the server's response on 200, the server's
 * or an empty one on non-200, and an empty one on failure. Subscribers therefore get an item
 * instead of an error. The two update methods send fire-and-forget "updateShareCount" posts on io,
 * one reporting a share count and the other one read with its read time; both only log the
 * outcome.
 */
package com.jalnolor.shecare.server;

import android.content.Context;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AddReadShareResp;
import com.jalnolor.shecare.http.model.ShareResp;
import com.jalnolor.shecare.http.postreq.ReadShareReq;
import com.jalnolor.shecare.http.postreq.ShareReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class ShareServerHelper {

    public static Observable<ShareResp> shareObservable() {
        // Subscribed on the computation scheduler; the request itself completes through the
        // callback, which emits at most one item.
        return Observable.create(new ObservableOnSubscribe<ShareResp>() {
            @Override
            public void subscribe(final ObservableEmitter<ShareResp> emitter) throws Exception {
                //获取分享信息
                ShareReq shareReq = new ShareReq();
                shareReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
                DataManager.sendPostHttpRequest("getShare", shareReq, new BaseCallback<ShareResp>() {
                    @Override
                    protected void on200Resp(ShareResp shareResp) {
                        // Each callback checks isDisposed so nothing is emitted after the
                        // subscriber has gone away.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(shareResp);
                        }
                    }

                    @Override
                    protected void onNon200Resp(ShareResp shareResp) {
                        // A missing body is replaced with an empty ShareResp, so subscribers and
                        // the log line below never see null.
                        if (shareResp == null) {
                            shareResp = new ShareResp();
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onNext(shareResp);
                        }
                        Logger.i("出现异常:" + shareResp.code);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(new ShareResp());
                        }
                        Logger.i("出现异常:" + t.getMessage());
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * The context is only checked for null and is otherwise unused; with a null context, or isSync
     * false, nothing is sent.
     */
    public static void updateShareCountToServer(Context context, final int operationCopywriterId, final int shareCount, final boolean isSync) {
        if (context == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (isSync) {
                    ReadShareReq shareReq = new ReadShareReq();
                    shareReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
                    shareReq.setOperationCopywriterId(operationCopywriterId);//分享文案ID
                    // Only the share count is set here; the read fields are left unset, unlike in
                    // updateShareInfoToServer, which uses the same endpoint.
                    shareReq.setShareCount(shareCount);
                    DataManager.sendPostHttpRequest("updateShareCount", shareReq, new BaseCallback<AddReadShareResp>() {
                        @Override
                        protected void on200Resp(AddReadShareResp shareResp) {
                            Logger.i("将分享文案次数同步到Server成功" + shareResp.code);
                        }

                        @Override
                        protected void onFailure(Throwable t) {
                            // The base class handling runs first, then the failure is logged; on
                            // success only the response code is logged.
                            super.onFailure(t);
                            Logger.i("将分享文案次数同步到Server时出现异常:" + t.getMessage());
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Records one read of the given copy together with its read time, using the same endpoint and
     * guards as updateShareCountToServer.
     */
    public static void updateShareInfoToServer(Context context, final int operationCopywriterId, final int readTimeCount, final boolean isSync) {
        if (context == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                if (isSync) {
                    ReadShareReq shareReq = new ReadShareReq();
                    shareReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
                    shareReq.setOperationCopywriterId(operationCopywriterId);//分享文案ID
                    // Each call counts exactly one read, so every invocation adds one on the
                    // server side regardless of readTimeCount.
                    shareReq.setReadCount(1);
                    shareReq.setReadTimeCount(readTimeCount);
                    DataManager.sendPostHttpRequest("updateShareCount", shareReq, new BaseCallback<AddReadShareResp>() {
                        @Override
                        protected void on200Resp(AddReadShareResp shareResp) {
                            Logger.i("将已读文案同步到Server成功");
                        }

                        @Override
                        protected void onFailure(Throwable t) {
                            super.onFailure(t);
                            Logger.i("将已读文案同步到Server时出现异常:" + t.getMessage());
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
