/*
 * Wraps the push-setting and timed-reminder HTTP calls as RxJava Observables, each of which sends
 * its request only when subscribed, because the request is issued inside Observable.create. Each
 * BaseCallback turns the 200, non-200 and transport-failure outcomes into at most one onNext,
 * checking isDisposed first; the shown code never calls onComplete or onError, so subscribers get
 * a single item and no terminal event. The two operateObservable overloads post a request body
 * with the auth token as a URL map parameter and reduce the outcome to an OperationResult code.
 * syncTimerPushObsrvable reads the server's reminders and copies each recognised one into
 * AppSessionState at once and into a batch of per-user preference edits applied at the end.
 */
package com.jalnolor.shecare.server;

import android.text.TextUtils;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.PushSettingResp;
import com.jalnolor.shecare.http.model.TimerPushResp;
import com.jalnolor.shecare.http.postreq.PushSettingReq;
import com.jalnolor.shecare.http.postreq.RemindPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.info.EditorWrapper;
import com.jalnolor.shecare.log.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

public class PushSettingRepository {

    public static final int CODE_DEFAULT = 0;
    /**
     * CODE_SUCCESS is emitted for a 200 response and CODE_FAILURE for a non-200 response or a
     * transport failure; the response body itself is not passed on.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILURE = -1;

    /**
     * Mutable holder for one of the CODE_ constants, emitted by both operateObservable overloads.
     */
    public static class OperationResult {

        private int code;

        public OperationResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Emits the parsed response on 200, and on non-200 only when the body is non-null, so
     * subscribers must check its code themselves. On transport failure it only logs and emits
     * nothing.
     */
    public static Observable<PushSettingResp> getPushSettingObservable() {
        // The lambda runs per subscription, so the auth token is read when subscribing, not when
        // this factory is called.
        return Observable.create(e ->
                DataManager.sendGetHttpRequest("getUserPushSetting", new String[]{AppSessionState.getInstance().getAuthToken()}, new BaseCallback<PushSettingResp>() {
                    @Override
                    protected void on200Resp(PushSettingResp response) {
                        // Skips emitting once the subscriber has disposed.
                        if (!e.isDisposed())
                            e.onNext(response);
                    }

                    @Override
                    protected void onNon200Resp(PushSettingResp response) {
                        // A null body is logged but not forwarded, so the subscriber receives
                        // nothing in that case.
                        if (!e.isDisposed() && response != null)
                            e.onNext(response);
                        Logger.info("出现异常:" + (response != null ? response.code : null));
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        // No item is emitted here, so a subscriber waiting for a value sees none
                        // after a network error.
                        Logger.info("出现异常:" + t.getMessage());
                    }
                }));
    }

    /**
     * Posts pushSettingReq as the body to "setUserPushSetting" through ExtBasicRetrofitClient,
     * with the auth token as a URL map parameter. Emits CODE_SUCCESS on 200 and CODE_FAILURE
     * otherwise, ignoring the returned BaseModel.
     */
    public static Observable<OperationResult> operateObservable(PushSettingReq pushSettingReq) {
        return Observable.create(e -> {
            // A fresh map is built per subscription, so re-subscribing picks up the current token.
            HashMap<String, String> map = new HashMap<>();
            map.put("authToken", AppSessionState.getInstance().getAuthToken());

            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "setUserPushSetting", map,
                    pushSettingReq, new BaseCallback<BaseModel>() {
                        @Override
                        protected void on200Resp(BaseModel bean) {
                            if (!e.isDisposed()) {
                                e.onNext(new OperationResult(CODE_SUCCESS));
                            }
                        }

                        @Override
                        protected void onFailure(Throwable t) {
                            Logger.info("出现异常:" + t.getMessage());
                            if (!e.isDisposed()) {
                                e.onNext(new OperationResult(CODE_FAILURE));
                            }
                        }

                        @Override
                        protected void onNon200Resp(BaseModel response) {
                            // Logs the server's code, or null when the body is missing, before
                            // reporting failure.
                            Logger.info("*****************************bean.getCode():" + (response != null ? response.getCode() : null));
                            if (!e.isDisposed()) {
                                e.onNext(new OperationResult(CODE_FAILURE));
                            }
                        }
                    });
        });
    }

    /**
     * Fetches reminders with the token and "app" as request arguments. Emits true once a 200
     * response has been handled, including one with no data, and false on non-200 or transport
     * failure. Recognised entries update AppSessionState immediately and are queued in one
     * EditorWrapper that is applied before true is emitted.
     */
    public static Observable<Boolean> syncTimerPushObsrvable() {
        return Observable.create(e ->
                DataManager.sendGetHttpRequest("getTimerPush",
                        new String[]{AppSessionState.getInstance().getAuthToken(), "app"}, new BaseCallback<TimerPushResp>() {
                            @Override
                            protected void on200Resp(TimerPushResp response) {
                                Logger.info("同步TimerPush数据结束");
                                // A missing body or data list counts as nothing to sync: no state
                                // changes, no apply, and true is still emitted.
                                if (response == null || response.getData() == null) {
                                    if (!e.isDisposed())
                                        e.onNext(true);
                                    return;
                                }
                                List<TimerPushResp.TimerPushInfo> timerPushInfos = response.getData();
                                // One editor collects every entry's edits so preferences are
                                // written in a single apply, while the AppSessionState setters
                                // below take effect per entry before that apply.
                                EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
                                for (TimerPushResp.TimerPushInfo timerInfo : timerPushInfos) {
                                    // Stops at the first entry whose source is not "app". Entries
                                    // after it are not read, and the edits collected so far are
                                    // still applied and reported as stored.
                                    if (!TextUtils.equals(timerInfo.getSource(), "app")) {
                                        editorWrapper.apply();
                                        if (!e.isDisposed())
                                            e.onNext(true);
                                        return;
                                    }
                                    // Daily test-strip reminder. disable 0 becomes switch 1 and
                                    // any other value becomes 0. The push time is in epoch
                                    // seconds; the L suffix keeps the multiplication by 1000 in
                                    // long arithmetic for the millisecond Date. Only hour and
                                    // minute in the device's default time zone are kept, as
                                    // seconds since midnight: a time falling at 08:30 local gives
                                    // 8*3600+30*60 = 30600. Seconds are dropped.
                                    if (TextUtils.equals(timerInfo.getEvent(), "appPaperList") && timerInfo.getRecurrence() == 1) {
                                        AppSessionState.getInstance().setTeststrip_remind_day_date_switch(timerInfo.getDisable() == 0 ? 1 : 0);
                                        Calendar paperListScheduleRecurrencePushTime = Calendar.getInstance();
                                        paperListScheduleRecurrencePushTime.setTime(new Date(timerInfo.getAppSchedulePushTime() * 1000L));
                                        AppSessionState.getInstance().setPaperListScheduleRecurrencePushTime(paperListScheduleRecurrencePushTime.get(Calendar.HOUR_OF_DAY) * 3600
                                                + paperListScheduleRecurrencePushTime.get(Calendar.MINUTE) * 60);
                                        // Preference keys are prefixed with the current user name
                                        // so each user's settings are stored separately; the raw
                                        // epoch-seconds value is stored, not the
                                        // seconds-since-midnight figure.
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_teststrip_remind_day_date_switch", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_teststrip_remind_day_date", timerInfo.getAppSchedulePushTime());
                                        // Each entry matches at most one branch; continue moves
                                        // straight to the next entry.
                                        continue;
                                    }
                                    // One-time test-strip reminder: unlike the daily case, the
                                    // full epoch-seconds timestamp is kept both in AppSessionState
                                    // and in preferences.
                                    if (TextUtils.equals(timerInfo.getEvent(), "appPaperList") && timerInfo.getRecurrence() == 0) {
                                        AppSessionState.getInstance().setTeststrip_remind_one_date_switch(timerInfo.getDisable() == 0 ? 1 : 0);
                                        AppSessionState.getInstance().setPaperListSchedulePushTime(timerInfo.getAppSchedulePushTime());
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_teststrip_remind_one_date_switch", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_teststrip_remind_one_date", timerInfo.getAppSchedulePushTime());
                                        continue;
                                    }
                                    // hcg
                                    if (TextUtils.equals(timerInfo.getEvent(), "appHcgRemind") && timerInfo.getRecurrence() == 1) {
                                        AppSessionState.getInstance().setTeststrip_remind_day_date_switch_hcg(timerInfo.getDisable() == 0 ? 1 : 0);
                                        Calendar paperListScheduleRecurrencePushTimeHcg = Calendar.getInstance();
                                        paperListScheduleRecurrencePushTimeHcg.setTime(new Date(timerInfo.getAppSchedulePushTime() * 1000L));
                                        AppSessionState.getInstance().setPaperListScheduleRecurrencePushTimeHcg(paperListScheduleRecurrencePushTimeHcg.get(Calendar.HOUR_OF_DAY) * 3600
                                                + paperListScheduleRecurrencePushTimeHcg.get(Calendar.MINUTE) * 60);
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_teststrip_remind_day_date_switch_hcg", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_teststrip_remind_day_date_hcg", timerInfo.getAppSchedulePushTime());
                                        continue;
                                    }
                                    // One-time hcg reminder, stored as the full timestamp like the
                                    // one-time test-strip branch.
                                    if (TextUtils.equals(timerInfo.getEvent(), "appHcgRemind") && timerInfo.getRecurrence() == 0) {
                                        AppSessionState.getInstance().setTeststrip_remind_one_date_switch_hcg(timerInfo.getDisable() == 0 ? 1 : 0);
                                        AppSessionState.getInstance().setPaperListSchedulePushTimeHcg(timerInfo.getAppSchedulePushTime());
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_teststrip_remind_one_date_switch_hcg", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_teststrip_remind_one_date_hcg", timerInfo.getAppSchedulePushTime());
                                        continue;
                                    }
                                    // fsh
                                    if (TextUtils.equals(timerInfo.getEvent(), "appFshRemind") && timerInfo.getRecurrence() == 0) {
                                        AppSessionState.getInstance().setTeststrip_remind_one_date_switch_fsh(timerInfo.getDisable() == 0 ? 1 : 0);
                                        AppSessionState.getInstance().setPaperListSchedulePushTimeFsh(timerInfo.getAppSchedulePushTime());
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_teststrip_remind_one_date_switch_fsh", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_teststrip_remind_one_date_fsh", timerInfo.getAppSchedulePushTime());
                                        continue;
                                    }
                                    // Daily fsh reminder, converted to seconds since midnight like
                                    // the other daily branches.
                                    if (TextUtils.equals(timerInfo.getEvent(), "appFshRemind") && timerInfo.getRecurrence() == 1) {
                                        AppSessionState.getInstance().setTeststrip_remind_day_date_switch_fsh(timerInfo.getDisable() == 0 ? 1 : 0);
                                        Calendar paperListScheduleRecurrencePushTimeFsh = Calendar.getInstance();
                                        paperListScheduleRecurrencePushTimeFsh.setTime(new Date(timerInfo.getAppSchedulePushTime() * 1000L));
                                        AppSessionState.getInstance().setPaperListScheduleRecurrencePushTimeFsh(paperListScheduleRecurrencePushTimeFsh.get(Calendar.HOUR_OF_DAY) * 3600
                                                + paperListScheduleRecurrencePushTimeFsh.get(Calendar.MINUTE) * 60);
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_teststrip_remind_day_date_switch_fsh", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_teststrip_remind_day_date_fsh", timerInfo.getAppSchedulePushTime());
                                        continue;
                                    }

                                    // temp
                                    if (TextUtils.equals(timerInfo.getEvent(), "appMeasureTemperature") && timerInfo.getRecurrence() == 1) {
                                        AppSessionState.getInstance().setTemp_remind_day_date_switch(timerInfo.getDisable() == 0 ? 1 : 0);
                                        Calendar paperListScheduleRecurrencePushTimeTemp = Calendar.getInstance();
                                        paperListScheduleRecurrencePushTimeTemp.setTime(new Date(timerInfo.getAppSchedulePushTime() * 1000L));
                                        AppSessionState.getInstance().setMeasureTemperaturePushTime(paperListScheduleRecurrencePushTimeTemp.get(Calendar.HOUR_OF_DAY) * 3600
                                                + paperListScheduleRecurrencePushTimeTemp.get(Calendar.MINUTE) * 60);
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_temp_remind_day_date_switch", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_temp_remind_day_date", timerInfo.getAppSchedulePushTime());
                                        continue;
                                    }
                                    //B超
                                    if (TextUtils.equals(timerInfo.getEvent(), "appMeasureBultra") && timerInfo.getRecurrence() == 1) {
                                        AppSessionState.getInstance().setBultra_remind_one_date_switch(timerInfo.getDisable() == 0 ? 1 : 0);
                                        Calendar bUltraSchedulePushTime = Calendar.getInstance();
                                        bUltraSchedulePushTime.setTime(new Date(timerInfo.getAppSchedulePushTime() * 1000L));
                                        AppSessionState.getInstance().setbUltraSchedulePushTime(bUltraSchedulePushTime.get(Calendar.HOUR_OF_DAY) * 3600
                                                + bUltraSchedulePushTime.get(Calendar.MINUTE) * 60);
                                        String userName = AppSessionState.getInstance().getUserName();
                                        editorWrapper.put(userName + "_bultra_remind_one_date_switch", timerInfo.getDisable() == 0 ? 1 : 0)
                                                .put(userName + "_bultra_remind_one_date", timerInfo.getAppSchedulePushTime());
                                    }
                                }
                                // Reached when every entry had source "app".
                                editorWrapper.apply();
                                // True is emitted only after the batched edits have been handed to
                                // apply.
                                if (!e.isDisposed())
                                    e.onNext(true);
                            }

                            @Override
                            protected void onNon200Resp(TimerPushResp response) {
                                // The base class's non-200 handling runs first; then false tells
                                // the subscriber the sync did not happen, with no state or
                                // preferences changed.
                                super.onNon200Resp(response);
                                if (!e.isDisposed())
                                    e.onNext(false);
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                // Logs the failure and emits false; nothing is stored or applied
                                // on this path.
                                Logger.info("同步TimerPush数据出现异常:" + t.getMessage());
                                if (!e.isDisposed())
                                    e.onNext(false);
                            }
                        }));
    }

    /**
     * Same flow as the PushSettingReq overload, but posts remindPushReq to "postTimerPush"; which
     * overload runs is chosen at compile time by the argument's declared type.
     */
    public static Observable<OperationResult> operateObservable(RemindPushReq remindPushReq) {
        return Observable.create(e -> {
            HashMap<String, String> map = new HashMap<>();
            // The token is read at subscription time, as in the other overload.
            map.put("authToken", AppSessionState.getInstance().getAuthToken());

            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "postTimerPush", map,
                    remindPushReq, new BaseCallback<BaseModel>() {
                        @Override
                        protected void on200Resp(BaseModel bean) {
                            if (!e.isDisposed()) {
                                e.onNext(new OperationResult(CODE_SUCCESS));
                            }
                        }

                        @Override
                        protected void onFailure(Throwable t) {
                            // Transport failures are logged and reported as CODE_FAILURE, the same
                            // code as a non-200 reply, so subscribers cannot tell the two apart.
                            Logger.info("出现异常:" + t.getMessage());
                            if (!e.isDisposed()) {
                                e.onNext(new OperationResult(CODE_FAILURE));
                            }
                        }

                        @Override
                        protected void onNon200Resp(BaseModel response) {
                            // Logs the returned code, or null for a missing body, then reports
                            // CODE_FAILURE.
                            Logger.info("*****************************bean.getCode():" + (response != null ? response.getCode() : null));
                            if (!e.isDisposed()) {
                                e.onNext(new OperationResult(CODE_FAILURE));
                            }
                        }
                    });
        });
    }
}
