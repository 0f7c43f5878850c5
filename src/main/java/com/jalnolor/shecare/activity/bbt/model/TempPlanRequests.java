/*
 * Sends three authenticated GET requests through DataManager: a status query exposed as an RxJava
 * Observable, and reset and share actions whose outcome is reported through TempPlanCallback. Each
 * request passes the user's token as its only parameter. The status query takes getRealAuthToken,
 * while reset and share take getAuthToken. Callers subscribe to the status stream, or pass a
 * callback that may be null for the two actions.
 */
package com.jalnolor.shecare.activity.bbt.model;

import android.content.Context;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.TempPlanStatusResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TempPlanRequests {

    /**
     * 获取补打卡信息
     *
     * @param context
     */
    public static Observable<TempPlanStatusResp.Data> obtainStatusData(final Context context) {
        // The stream emits onNext and never completes. A failed request is sent as onError,
        // while an empty body leaves subscribers waiting without a value.
        return Observable.create(new ObservableOnSubscribe<TempPlanStatusResp.Data>() {
            @Override
            public void subscribe(final ObservableEmitter<TempPlanStatusResp.Data> emitter) {
                // The request is sent inside subscribe, so nothing goes out until subscription and
                // each new subscriber triggers its own request.
                DataManager.sendGetHttpRequest("tempPlanStatus", new String[]{UserInfoManager.getInstance().getRealAuthToken()}, new BaseCallback<TempPlanStatusResp>() {
                    @Override
                    protected void on200Resp(TempPlanStatusResp response) {
                        // A null response or null data emits nothing, and the isDisposed check
                        // skips delivery to a subscriber that has already left.
                        if (response != null && response.getData() != null && !emitter.isDisposed()) {
                            emitter.onNext(response.getData());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        // The base class's failure handling runs first, then the error is logged
                        // and forwarded to the stream.
                        super.onFailure(error);
                        Logger.i("出现异常:" + error.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onError(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * 打卡重置
     */
    public static void tempPlanReset(final TempPlanCallback callback) {
        DataManager.sendGetHttpRequest("tempPlanReset", new String[]{UserInfoManager.getInstance().getAuthToken()}, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel response) {
                Logger.d("打卡重置成功");
                // The callback is optional; with null the request still runs and its outcome is
                // only logged.
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                Logger.i("出现异常:" + error.getMessage());
                if (null != callback) {
                    callback.fail();
                }
            }

            // A non-200 reply is reported as fail, the same as a transport failure, so callers
            // cannot tell the two apart.
            @Override
            protected void onNon200Resp(BaseModel errorResp) {
                super.onNon200Resp(errorResp);
                if (null != callback) {
                    callback.fail();
                }
            }
        });
    }

    /**
     * 打卡分享
     */
    public static void tempPlanShare(final TempPlanCallback callback) {
        // Same flow as tempPlanReset, differing only in the endpoint name and the success log.
        DataManager.sendGetHttpRequest("tempPlanShare", new String[]{UserInfoManager.getInstance().getAuthToken()}, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel response) {
                Logger.d("打卡分享成功");
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                Logger.i("出现异常:" + error.getMessage());
                if (null != callback) {
                    callback.fail();
                }
            }

            @Override
            protected void onNon200Resp(BaseModel errorResp) {
                super.onNon200Resp(errorResp);
                if (null != callback) {
                    callback.fail();
                }
            }
        });
    }


    /**
     * success follows a 200 response; fail follows either a request failure or a non-200 response.
     */
    public interface TempPlanCallback {
        void success();

        void fail();
    }
}
