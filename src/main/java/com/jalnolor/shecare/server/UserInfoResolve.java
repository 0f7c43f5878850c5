/*
 * Static helpers fetch user, configuration, campaign and device state from several server
 * endpoints and copy the results into the AppSessionState singleton, user-prefixed preferences,
 * the local record database and EventBus events. Most network calls are wrapped in
 * Observable.create, so a BaseCallback pushes its result into the emitter, usually after checking
 * isDisposed. Callers then observe on the main thread. Cached app configuration JSON is saved
 * under the user name plus "_app_config" by handleAppConfig and read back by findAppConfig for
 * every config observable. Four status fetches go through requestCoalescer with a key made of the
 * method name and user name.
 */
package com.jalnolor.shecare.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.device.DeviceBindVipResultActivity;
import com.jalnolor.shecare.base.eventbus.AppConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AppUiConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.eventbus.BottomIndicateEventBus;
import com.jalnolor.shecare.base.eventbus.VipResultEventBus;
import com.jalnolor.shecare.base.provide.IAliUserService;
import com.jalnolor.shecare.base.utils.AppInfoHelper;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.listener.PrenancyCoachListener;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.DownloadService;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.dialog.UpgradeDialog;
import com.jalnolor.shecare.common.eventbusmsg.FoundNewVersionMsg;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.util.ApkDownloader;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.BaseRetrofitClient;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.client.ExtMallRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AliAddUserResp;
import com.jalnolor.shecare.http.model.AliGetUserResp;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.BaseMessageModel;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BeiyunKnowledgeResp;
import com.jalnolor.shecare.http.model.CheckAppUpdateInfo;
import com.jalnolor.shecare.http.model.CheckPrenancyCoachResp;
import com.jalnolor.shecare.http.model.CoopenResp;
import com.jalnolor.shecare.http.model.FollowShecareResp;
import com.jalnolor.shecare.http.model.FshTestPlanResp;
import com.jalnolor.shecare.http.model.InviteCodeModel;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.model.MultySignUpStatusResp;
import com.jalnolor.shecare.http.model.Order1v1StatusResp;
import com.jalnolor.shecare.http.model.PregBabyRemindResp;
import com.jalnolor.shecare.http.model.PregnantIn10CyclesResp;
import com.jalnolor.shecare.http.model.PrenancyCoachResp;
import com.jalnolor.shecare.http.model.ShecareStatisticResp;
import com.jalnolor.shecare.http.model.ShopModelParams;
import com.jalnolor.shecare.http.model.UserTaskProcessResp;
import com.jalnolor.shecare.http.model.VipCommentListResp;
import com.jalnolor.shecare.http.model.VipCommentStatusResp;
import com.jalnolor.shecare.http.postreq.AliAddUserReq;
import com.jalnolor.shecare.http.postreq.AliGetUserReq;
import com.jalnolor.shecare.http.postreq.AppConfigsReq;
import com.jalnolor.shecare.http.postreq.BondThirdPartyAccountReq;
import com.jalnolor.shecare.http.postreq.FeedBackUploadReq;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.http.postreq.MultySignUpReq;
import com.jalnolor.shecare.http.postreq.PackSignUpReq;
import com.jalnolor.shecare.http.postreq.PrenancyCoachBean;
import com.jalnolor.shecare.http.postreq.RegisterChannelReq;
import com.jalnolor.shecare.http.postreq.RequestVipReq;
import com.jalnolor.shecare.http.postreq.VipCommentReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import aliuser.AliUserInfo;
import aliuser.ChatInfo;
import date.DateUtils2;
import app.db.RecordDao2;
import reactive.RxConsumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import contract.FeedbackContract;
import contract.ThirdPartyAccountContract;
import presenter.FeedbackPresenterImpl;
import presenter.ThirdPartyAccountPresenterImpl;

/**
 * ARouter registers this class as the provider behind the "/app/ali/user/service" path for
 * IAliUserService. Almost all behaviour is static and reads the current user from AppSessionState
 * at call time. Only showBindWxVip and bindThirdPartyAccount use the Activity held by an instance.
 */
@Route(path = "/app/ali/user/service")
public class UserInfoResolve implements IAliUserService {

    /**
     * Holds the time of the most recent paperAutoFeedback attempt, in seconds since the epoch, not
     * milliseconds. It starts at 0, so the first call always passes the 60-second check. It is a
     * plain static field with no synchronization, so calls from several threads can race on it.
     */
    public static long lastFeedbackTime;

    /**
     * Shared by appMonitorInfoStatus, appMultySignupStatus, appPregnantIn10CyclesInfo and
     * refreshUserStatus. Each call passes a key of the form "methodName:userName" together with a
     * supplier that builds the underlying request stream, so keys never mix methods or accounts.
     */
    private static final ObservableCache requestCoalescer = new ObservableCache();

    /**
     * Reads the string preference "<userName>_app_remind_config" and returns "" when it was never
     * saved. updateMessageRemindJs compares this value with the configured script value to decide
     * whether to download again.
     */
    private static String getRemindConfig() {
        String remindConfigName = AppSessionState.getInstance().getUserName() + "_app_remind_config";
        return AppSessionState.getInstance().getStringUserPreference(remindConfigName, "");
    }

    /**
     * Returns the cached config array parsed into DataBean objects, or null when nothing is cached
     * for the current user. A malformed cached string makes Gson throw. Inside an
     * Observable.create subscribe block, that exception reaches the subscriber's onError.
     */
    private static List<AppConfigResp.DataBean> getAppConfigList() {
        String configName = AppSessionState.getInstance().getUserName() + "_app_config";
        String config = AppSessionState.getInstance().getStringUserPreference(configName, "");
        if (!TextUtils.isEmpty(config)) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime. Without
            // it, Gson would produce a list of maps instead of DataBean instances.
            List<AppConfigResp.DataBean> result = new Gson().fromJson(config, new TypeToken<List<AppConfigResp.DataBean>>() {
            }.getType());
            return result;
        }
        return null;
    }

    /**
     * Linear search that returns the first entry whose key equals the argument, or null when there
     * is no match or no cache. It re-reads and re-parses the whole cached JSON on every call, so a
     * caller that looks up six keys parses the config six times. The key argument must not be
     * null, because equals is called on it.
     */
    private static AppConfigResp.DataBean findAppConfig(String key) {
        List<AppConfigResp.DataBean> configList = getAppConfigList();
        if (configList != null) {
            for (AppConfigResp.DataBean bean : configList) {
                if (key.equals(bean.getKey())) {
                    return bean;
                }
            }
        }

        return null;
    }

    static void openAppMarket(Activity activity, String[] marketInfo) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Arrays of any other length, or a null array, fall through to an unrestricted
            // ACTION_VIEW, so a missing store app never blocks the link.
            if (marketInfo != null && marketInfo.length == 2) {
                String pkgPackage = marketInfo[0];
                String pkgClass = marketInfo[1];

                // If Target marketInfo app exists, open it specified in the marketInfo array.
                if (!TextUtils.isEmpty(pkgPackage) && AppInfoHelper.isAvilible(activity, pkgPackage)) {
                    if (!TextUtils.isEmpty(pkgClass))
                        intent.setClassName(pkgPackage, pkgClass);
                    else
                        intent.setPackage(pkgPackage);
                }
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the user status with the real auth token and writes it into the session. It
     * compares selected fields before and after the update and posts events for the ones that
     * changed. It emits the response once. On failure it signals an error through tryOnError
     * instead of a value.
     */
    private static Observable<AppConfigInfoResp> fetchUserStatus() {
        return Observable.create(new ObservableOnSubscribe<AppConfigInfoResp>() {
            @Override
            public void subscribe(final ObservableEmitter<AppConfigInfoResp> emitter) throws Exception {
                // The user name is captured when the stream is subscribed. Both callbacks later
                // compare it with the current session user and return silently if the account
                // changed, so a slow response cannot overwrite another account's session.
                final String requestUserName = AppSessionState.getInstance().getUserName();
                DataManager.sendGetHttpRequest("getUserStatus", new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<AppConfigInfoResp>() {
                    @Override
                    protected void on200Resp(final AppConfigInfoResp resp) {
                        if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                            return;
                        }
                        if (resp != null && resp.getData() != null) {
                            UserInfoManager sess = AppSessionState.getInstance();
                            // Snapshots of the session fields taken before updateUserStatus. The
                            // event logic below needs the old and new values side by side to
                            // decide which listeners to notify.
                            int oldVip1Status = sess.getNewVip1Status();
                            long oldNewVip1EndTime = sess.getNewVip1EndTime();
                            int oldMasterType = sess.getMasterType();
                            int oldHcgReadFlag = sess.getHcgReadFlag();
                            int oldPregUnLockFlag = sess.getPregUnLockFlag();
                            int oldYunmaGroup = sess.getYunmaGroup();
                            int oldOtherPaperUnLockFlag = sess.getOtherPaperUnLockFlag();

                            // From here on, the sess getters return the server values, so each
                            // comparison below is old snapshot against new state.
                            sess.updateUserStatus(resp.getData());

                            // When the shecare block is present, its thermometer course flag and
                            // the register date are written as strings into the database
                            // preference table for the current user, in one updateUserPrefList
                            // call with parallel key and value lists.
                            if (null != resp.getData().getShecare()) {
                                ArrayList<String> prefkeys = new ArrayList<>();
                                prefkeys.add("shecare_course_thermometer");
                                prefkeys.add("registerDate");

                                ArrayList<String> prefvalues = new ArrayList<>();
                                prefvalues.add(String.valueOf(resp.getData().getShecare().getShecareCourseThermometer()));
                                prefvalues.add(String.valueOf(resp.getData().getRegisterDate()));
                                DbProvider.getInstance(App.getInstance()).getDBManager().updateUserPrefList(AppSessionState.getInstance().getUserName(), prefkeys, prefvalues, null, 1);
                            }

                            // The flag is true when the VIP1 status, the VIP1 end time or the
                            // master type changed. Only then is AppUiConfigEventBus posted, so
                            // home UI listeners rebuild only when one of these three fields moved.
                            boolean isTodayFirstLogin = false | oldVip1Status != sess.getNewVip1Status() || oldNewVip1EndTime != sess.getNewVip1EndTime() || oldMasterType != sess.getMasterType();
                            if (isTodayFirstLogin) {
                                EventBus.getDefault().post(new AppUiConfigEventBus());
                            }
                            // BottomIndicateEventBus is posted after every successful update with
                            // data, whether or not anything changed.
                            EventBus.getDefault().post(new BottomIndicateEventBus());

                            // The same variable is reused for each group. A change in the HCG read
                            // flag posts unlock event 1, a change in the preg unlock flag or yunma
                            // group posts event 2, and a change in the other-paper unlock flag
                            // posts event 3. Several events can fire from one response.
                            isTodayFirstLogin = oldHcgReadFlag != sess.getHcgReadFlag();
                            if (isTodayFirstLogin) {
                                EventBus.getDefault().post(new AppUnLockEventBus(1));
                            }

                            isTodayFirstLogin = oldPregUnLockFlag != sess.getPregUnLockFlag() || oldYunmaGroup != sess.getYunmaGroup();
                            if (isTodayFirstLogin) {
                                EventBus.getDefault().post(new AppUnLockEventBus(2));
                            }

                            isTodayFirstLogin = oldOtherPaperUnLockFlag != sess.getOtherPaperUnLockFlag();
                            if (isTodayFirstLogin) {
                                EventBus.getDefault().post(new AppUnLockEventBus(3));
                            }

                            // Collects identity and status fields from the session into
                            // ShopModelParams and writes them to the log as JSON. The push id is
                            // MD5 applied twice to the user name joined with a fixed salt string.
                            ShopModelParams params = new ShopModelParams();
                            params.setUserId(AppSessionState.getInstance().getUserId());
                            params.setOSType("android");
                            params.setEmailOrPhone(AppSessionState.getInstance().getUserName());
                            params.setServiceID(AppSessionState.getInstance().getServiceId());
                            params.setWechatUnionId(AppSessionState.getInstance().getWeChatUnionId());
                            params.setNickName(AppSessionState.getInstance().getNickName());
                            params.setPushId(PushRegisterUtil.MD5(PushRegisterUtil.MD5(AppSessionState.getInstance().getUserName() + "PUSH_ID_SALT")));
                            params.setStatus(AppSessionState.getInstance().getStatus());
                            params.setVipStatus(AppSessionState.getInstance().isNewVip1() ? 1 : 0);
                            params.setHcgReadFlag(AppSessionState.getInstance().getHcgReadFlag());
                            Logger.i("用户信息:" + new Gson().toJson(params, ShopModelParams.class));
                        }
                        // Emission happens after all session writes, so a subscriber that reads
                        // AppSessionState in onNext already sees the new values.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                            return;
                        }
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                        // A stored VIP1 status of -1 is replaced with 0 on failure, and a UI
                        // config event is posted so listeners redraw with that value instead of
                        // waiting for a response that will not come.
                        if (AppSessionState.getInstance().getNewVip1Status() == -1) {
                            AppSessionState.getInstance().setNewVip1Status(0);

                            EventBus.getDefault().post(new AppUiConfigEventBus());
                        }
                        // tryOnError delivers the failure only if the emitter is still active. If
                        // it was disposed meanwhile, it returns false instead of passing the error
                        // to RxJava's global error handler.
                        emitter.tryOnError(t);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Static synchronized methods lock on UserInfoResolve.class, so this write and
     * saveRemindConfig cannot run at the same time. Reads through getAppConfigList are not
     * synchronized.
     */
    private static synchronized void saveAppConfig(String config) {
        String configName = AppSessionState.getInstance().getUserName() + "_app_config";
        AppSessionState.getInstance().saveUserPreference(configName, config);
    }

    /**
     * Called only after a successful script download, so the stored value always names a script
     * that was fully written at least once.
     */
    private static synchronized void saveRemindConfig(String remindConfig) {
        String remindConfigName = AppSessionState.getInstance().getUserName() + "_app_remind_config";
        AppSessionState.getInstance().saveUserPreference(remindConfigName, remindConfig);
    }

    /**
     * Asks the IM service whether the current user name exists there. It emits true when the user
     * list is non-empty and false on a transport failure; neither path completes. An empty or
     * missing body completes without a value. In handleAliUserInfo that difference decides whether
     * addAliUser runs next.
     */
    private static Observable<Boolean> fetchAliUserInfo() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final AliGetUserReq req = new AliGetUserReq();
                req.setUserId(AppSessionState.getInstance().getUserName());
                DataManager.sendAliPostHttpRequest("getUserInfoByAli", req, new BaseCallback<AliGetUserResp>() {
                    @Override
                    protected void on200Resp(final AliGetUserResp resp) {

                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onNext(false);
                    }

                    @Override
                    public void onResponse(Call<AliGetUserResp> call, Response<AliGetUserResp> response) {
                        if (null != response) {
                            AliGetUserResp resp = response.body();
                            if (null != resp) {
                                AliGetUserResp.Openim_users_get_response openim_users_get_response = resp.getOpenim_users_get_response();
                                if (null != openim_users_get_response) {
                                    AliGetUserResp.UserInfoSet userInfoSet = openim_users_get_response.getUserinfos();
                                    if (null != userInfoSet && null != userInfoSet.getUserinfos() && userInfoSet.getUserinfos().size() > 0) {
                                        if (emitter.isDisposed()) {
                                            return;
                                        }
                                        emitter.onNext(true);
                                    } else {
                                        if (emitter.isDisposed()) {
                                            return;
                                        }
                                        // Completing here, instead of emitting, is what lets
                                        // Observable.concat in handleAliUserInfo move on to
                                        // addAliUser when the user is not yet registered.
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (emitter.isDisposed()) {
                                        return;
                                    }
                                    emitter.onComplete();
                                }
                            } else {
                                if (emitter.isDisposed()) {
                                    return;
                                }
                                emitter.onComplete();
                            }
                        }
                    }
                });

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Shows the upgrade dialog unless isManual is true and the "upgrade_pop_time" preference
     * equals today's simple date. When isManual is false, the date check is skipped. A null
     * activity shows nothing. Force updates call forceUpdate before show.
     */
    private static void showUpgradeDialog(FoundNewVersionMsg msg, final Activity activity, boolean isManual, final int id) {
        String curDate = AppSessionState.getInstance().getStringUserPreference("upgrade_pop_time", "");
        if (!DateUtils2.getSimpleDate().equals(curDate) || !isManual) {
            final String downloadURL = msg.getDownloadURL();
            String update_content = msg.getUpdateList();
            final boolean isForce = msg.isForceUpdate();
            if (null != activity) {
                UpgradeDialog dialog = new UpgradeDialog(activity).builder()
                        .content(update_content).initEvent(new UpdatePromptListener(activity, downloadURL, id));
                if (isForce) {
                    dialog.forceUpdate();
                }
                dialog.show();
                // Inside MainActivity the popup coordinator is given a supplier that reports
                // whether this dialog is still showing, so it can wait for it before showing other
                // popups.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).getPopupCoordinator().watch(() -> dialog.showing());
                }
            }
        }
    }

    /**
     * 监测设备状态获取
     *
     * @return
     */
    public static Observable<Boolean> appMonitorInfoStatus() {
        // defer reads the user name at subscription, not when the Observable object is built, so a
        // stream created before a login switch still uses the right key. take(1) makes the inner
        // stream complete after its first value, and timeout turns 30 seconds of silence into a
        // TimeoutException.
        return Observable.defer(() -> requestCoalescer.execute("appMonitorInfoStatus:" + AppSessionState.getInstance().getUserName(),
                () -> fetchMonitorStatus()
                        .take(1)
                        .timeout(30, TimeUnit.SECONDS)));
    }

    /**
     * 体温打卡报名状态
     *
     * @return
     */
    public static Observable<Boolean> appMultySignupStatus() {
        // Same pattern as appMonitorInfoStatus, wrapping fetchMultySignupStatus. The emitted
        // Boolean reports whether the request succeeded, not the sign-up status itself. That
        // status is written into the session.
        return Observable.defer(() -> requestCoalescer.execute("appMultySignupStatus:" + AppSessionState.getInstance().getUserName(),
                () -> fetchMultySignupStatus()
                        .take(1)
                        .timeout(30, TimeUnit.SECONDS)));
    }

    /**
     * 孕10周期活动接口
     *
     * @return
     */
    public static Observable<Boolean> appPregnantIn10CyclesInfo() {
        // Same pattern again, wrapping fetchPregnantIn10CyclesStatus. The emitted Boolean reports
        // request success, and the campaign state is read from the session afterwards.
        return Observable.defer(() -> requestCoalescer.execute("appPregnantIn10CyclesInfo:" + AppSessionState.getInstance().getUserName(),
                () -> fetchPregnantIn10CyclesStatus()
                        .take(1)
                        .timeout(30, TimeUnit.SECONDS)));
    }

    /**
     * 本地缓存的vip和活动配置
     *
     * @return
     */
    public static Observable<HashMap<String, Object>> appVipUiConfigObservable() {
        // Reads the VIP and activity configs that handleAppUiConfig saved for the current user and
        // returns them in a map under "vipConfig" and "activityConfig". A missing or empty
        // preference leaves that key out, so the map can be empty. It emits once and does not call
        // onComplete.
        return Observable.create(new ObservableOnSubscribe<HashMap<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<HashMap<String, Object>> emitter) throws Exception {
                String configJson;
                HashMap<String, Object> result = new HashMap<>();
                final String curUserName = AppSessionState.getInstance().getUserName();
                configJson = AppSessionState.getInstance().getStringUserPreference(curUserName + "_app_vip_config", "");
                if (!TextUtils.isEmpty(configJson)) {
                    AppUiConfigResp.VipConfig config = new Gson().fromJson(configJson, AppUiConfigResp.VipConfig.class);
                    result.put("vipConfig", config);

                }

                configJson = AppSessionState.getInstance().getStringUserPreference(curUserName + "_app_activity_config", "");
                if (!TextUtils.isEmpty(configJson)) {
                    AppUiConfigResp.ActivityConfig config = new Gson().fromJson(configJson, AppUiConfigResp.ActivityConfig.class);
                    result.put("activityConfig", config);
                }

                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 自动发送反馈
     *
     * @param type
     */
    public static void autoFeedback(int type) {
        // Sends a feedback entry with a fixed title, channel 0 and source "tech". The body starts
        // with a fixed prefix and an HTML line break. Type 0 appends the paper SDK timeout text,
        // type 1 the exception text, and any other type sends only the prefix.
        FeedBackUploadReq feedbackControlReq = new FeedBackUploadReq();
        feedbackControlReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
        feedbackControlReq.setChannel(0);
        feedbackControlReq.setTitle("紧急修复反馈");
        feedbackControlReq.setFeedbackSource("tech");

        String comment = "来源：APP内部自动反馈<br>";

        switch (type) {
            case 0:
                comment += "试纸SAAS SDK API响应超时，技术人员赶快介入！";
                break;
            case 1:
                comment += "日志输出里有 Exception";
                break;
            default:
                break;
        }

        feedbackControlReq.setFeedback(comment);

        // The presenter reports back through this view. Only success triggers
        // LogUploadHelper.handleLogInfo(3, 2). Failure is only logged.
        FeedbackPresenterImpl feedbackPresenter = new FeedbackPresenterImpl(new FeedbackContract.FeedbackView() {
            @Override
            public void onSuccess() {
                Logger.d("APP内部自动反馈成功");
                LogUploadHelper.handleLogInfo(3, 2);
            }

            @Override
            public void showError() {
                Logger.d("APP内部自动反馈失败");
            }
        });
        feedbackPresenter.onFeedbackMsg(feedbackControlReq);
    }

    /**
     * 绑定第三方平台
     *
     * @param activity
     * @param platform
     * @param thirdPartyType
     * @param unionID
     * @param openID
     * @param listener
     */
    public static void bind3rdPlatform(
            Context activity,
            final SHARE_MEDIA platform,
            final int thirdPartyType,
            final String unionID,
            final String openID,
            final ThirdPartyAccountContract.ThirdPartyAccountView listener) {

        // Binds an already authorized third-party account to the logged-in user. openID goes in as
        // the third account, and unionID is sent only when it is not empty.
        Logger.i("绑定: " + platform.toString() + " unionid:" + unionID + " openID:" + openID);
        BondThirdPartyAccountReq req = new BondThirdPartyAccountReq();
        req.setAuthToken(AppSessionState.getInstance().getAuthToken());

        req.setThirdType(thirdPartyType);
        req.setThirdAccount(openID);
        if (!TextUtils.isEmpty(unionID)) {
            req.setWechatUnionId(unionID);
        }

        ThirdPartyAccountPresenterImpl userPresenter = new ThirdPartyAccountPresenterImpl(new ThirdPartyAccountContract.ThirdPartyAccountView() {
            @Override
            public void showError(int code) {
                if (listener != null) {
                    listener.showError(code);
                }
            }

            @Override
            public void onSuccess(int code) {
                // On success the openID and unionID are stored in the database under the current
                // user, the session takes the new union id, and the cached WeChat nickname is
                // cleared. A later userInfoByAuthTokenObservable can then fill the nickname again.
                DbProvider.getInstance(activity).getDBManager().saveOpenID(AppSessionState.getInstance().getUserName(), platform, openID, unionID);
                AppSessionState.getInstance().setWeChatUnionId(unionID);
                AppSessionState.getInstance().setWechatNickname("");
                // The listener's onSuccess is delayed until refreshUserStatus finishes. It is
                // called on both the value and the error path, so a failed or timed-out refresh
                // (up to 30 seconds) still reports the bind as successful. showError is used only
                // when the bind itself fails.
                refreshUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigInfoResp>() {
                    @Override
                    public void accept(AppConfigInfoResp appUiConfigResp) throws Exception {
                        if (listener != null) {
                            listener.onSuccess(code);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        if (listener != null) {
                            listener.onSuccess(code);
                        }
                    }
                });
            }
        });

        userPresenter.onBondThirdPartyAccount(req);
    }

    /**
     * 检查App版本是否需要更新
     *
     * @param activity
     * @param isManual
     */
    public static void checkAppVersion(final Activity activity, final boolean isManual) {
        // ApkDownloader is created first only to read the installed version code. The request
        // passes "0", "0" as path parameters.
        final ApkDownloader apkDownloader = new ApkDownloader(activity);
        DataManager.sendGetHttpRequest("checkAppUpdate", new String[]{"0", "0"}, new BaseCallback<CheckAppUpdateInfo>() {
            @Override
            protected void on200Resp(final CheckAppUpdateInfo resp) {
                if (null != resp && resp.getCode() == 200) {
                    CheckAppUpdateInfo.Data data = resp.getData();
                    if (null != data) {
                        int id = data.getId();
                        int newVersionCode = data.getVersionCode();//服务器上版本号
                        int oldVersionCode = apkDownloader.getVerCode();//本地版本号
                        Logger.i(String.format("本地app版本号:%d 服务器端app版本号:%d", oldVersionCode, newVersionCode));
                        // An update is offered only when the server version code is strictly
                        // greater and the entry is not disabled. Example: local 120, server 125,
                        // disable 0 leads to the dialog; local 125, server 125 leads to the
                        // latest-version toast when isManual is false.
                        if (oldVersionCode < newVersionCode && data.getDisable() == 0) {
                            String downloadURL = data.getUpdateUrl();
                            String update_content = data.getAlertMessage();
                            // forceUpdate must be exactly 1 to force. Any other value gives an
                            // optional update.
                            boolean isForce = data.getForceUpdate() == 1;

                            FoundNewVersionMsg msg = new FoundNewVersionMsg();
                            msg.setDownloadURL(downloadURL);
                            msg.setUpdateList(update_content);
                            msg.setForceUpdate(isForce);

                            Logger.i(String.format("服务端app升级URL:%s  升级内容:%s", downloadURL, update_content));

                            // Does not show the dialog directly, so that inside MainActivity it
                            // can be queued behind other popups.
                            showUpgradeDialogOrQueue(msg, activity, isManual, id);
                        } else if (!isManual) {
                            ToastUtils2.show(activity, activity.getString(R.string.lastest_app_version));
                        }
                    }
                }
            }

            @Override
            protected void onNon200Resp(CheckAppUpdateInfo resp) {
                Logger.i(String.format("检测App升级%s", "出现异常:" + resp.getCode()));
                if (!isManual) {
                    ToastUtils2.show(activity, activity.getString(R.string.operate_fail_please_later_retry));
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i(String.format("检测App升级%s", "出现异常:" + t.getMessage()));
                if (!isManual) {
                    ToastUtils2.show(activity, activity.getString(R.string.operate_fail_please_later_retry));
                }
            }
        });
    }

    /**
     * 周期内体温或试纸数据是否充足
     *
     * @param context
     * @return
     */
    public static Observable<Boolean> checkConsultPregnancySpecialistUserDataObservable(final Context context) {
        // Emits true when any cycle with a confirmed menstruation start has at least 15
        // temperature records, or LH records on at least 5 distinct days, inside its window.
        // Cycles are checked from newest to oldest and the loop stops at the first one that
        // qualifies. With no cycles it emits false.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                RecordDao2 dbManager = DbProvider.getInstance(context).getDBManager();
                String userName = AppSessionState.getInstance().getUserName();
                boolean isDataFull = false;
                CycleData cycleData = dbManager.obtainCycleData(userName, false);
                if (cycleData != null) {
                    List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                    if (cycles != null && cycles.size() > 0) {
                        for (int i = cycles.size() - 1; i >= 0; i--) {
                            CycleData.CyclesBean cyclesBean = cycles.get(i);
                            // Cycles without a confirmed start are skipped entirely. The window
                            // runs from 00:00:00 on the start day to 23:59:59 on the cycle end
                            // day, as values comparable with the current time in seconds.
                            if (cyclesBean.getMenstruationStartConfirm() > 0L) {
                                long startTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm()) + " 00:00:00");
                                long endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                                //下个周期未确认时统计到今天
                                if (System.currentTimeMillis() / 1000L > endTime && (i < cycles.size() - 1
                                        && cycles.get(i + 1).getMenstruationStartConfirm() == 0L
                                        || i == cycles.size() - 1)) {
                                    endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 23:59:59");
                                }
                                // The temperature count is tried first. The LH check runs only
                                // when fewer than 15 temperatures were found.
                                if (DbProvider.getInstance(context).getDBManager().getTemperatureList(
                                        AppSessionState.getInstance().getUserName(), startTime, endTime).size() >= 15) {
                                    Logger.d("\u5468\u671f\u57fa\u7840\u4f53\u6e29>=15");
                                    isDataFull = true;
                                }
                                if (!isDataFull) {
                                    List<RecordInfo> recordLHCycle = DbProvider.getInstance(App.getInstance()).getDBManager()
                                            .getRecordLHCycle(DateUtils2.getDateTimeStr2bit(startTime), DateUtils2.getDateTimeStr2bit(endTime));
                                    List<String> lhDays = new ArrayList<>();
                                    // Several LH records on one day count once, because days are
                                    // collected as simple date strings and checked with contains.
                                    // Example: records on days A, A, B, C, D, E reach 5 distinct
                                    // days at E and stop the loop.
                                    for (int j = 0; j < recordLHCycle.size(); j++) {
                                        String simpleDate = DateUtils2.getSimpleDate(recordLHCycle.get(j).getLHDate());
                                        if (!lhDays.contains(simpleDate)) {
                                            lhDays.add(simpleDate);
                                            if (lhDays.size() >= 5) {
                                                Logger.d("\u5468\u671f\u8bd5\u7eb8\u5929\u6570>=5");
                                                isDataFull = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (isDataFull) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(isDataFull);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Callback for checkJoinGroupName. success is called for a 200 response, and fail for a
     * transport failure or a non-200 response.
     */
    public interface GroupJoinCallback {
        void success();

        void fail();
    }

    /**
     * 验证用户是否可以加入群组
     *
     * @param groupName
     */
    public static void checkJoinGroupName(String groupName, final GroupJoinCallback callback) {
        // Sends the auth token as a header and the group name in the body to the checkJoinGroup
        // endpoint on the basic client. The result comes back only through the callback, and a
        // null callback is allowed.
        HashMap<String, String> headParameters = new HashMap<>();
        headParameters.put("authToken", AppSessionState.getInstance().getAuthToken());
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("groupName", groupName);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "checkJoinGroup", headParameters, parameters, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel resp) {
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                if (callback != null) {
                    callback.fail();
                }
            }

            @Override
            protected void onNon200Resp(BaseModel resp) {
                super.onNon200Resp(resp);
                if (callback != null) {
                    callback.fail();
                }
            }
        });
    }

    /**
     * @param activity
     * @param tag
     * @param webView
     * @param needUpdateWeb
     */
    public static void checkJoinWxGroup(final BaseActivity activity, final String tag, final View webView, final boolean needUpdateWeb) {
        // Asks the server whether the user may join the WeChat group and always dismisses the
        // activity's progress dialog when the answer arrives. When needUpdateWeb is true, it sends
        // the user back to the nine-cycles page with a flag for the result.
        HashMap<String, String> headParameters = new HashMap<>();
        headParameters.put("authToken", AppSessionState.getInstance().getAuthToken());
        DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "checkJoinWxGroup", headParameters, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel resp) {
                activity.dismissProgressDialog();
                // Beyond on200Resp, the body code must also be 200. Otherwise the callback only
                // dismisses the dialog and changes no page.
                if (resp != null && resp.getCode() == 200) {
                    if (needUpdateWeb) {
                        // The success page adds autoSign=1 and the auth token as query parameters.
                        String targetUrl = WebUrls.pregnantIn9CyclesUrl + "?autoSign=1&authToken=" + AppSessionState.getInstance().getAuthToken();
                        if (webView != null) {
                            // A WebView is sent JavaScript that replaces the current location with
                            // the target and reloads. Any other view type, or a null view, falls
                            // through to RouteNavigator with the given tag and the URL as the
                            // "url" extra, with sharing disabled.
                            if (webView instanceof WebView) {
                                ((WebView) webView).loadUrl("javascript:window.location.replace('" + targetUrl + "');window.location.reload();");
                                return;
                            } else if (webView instanceof WebView) {
                                ((WebView) webView).loadUrl("javascript:window.location.replace('" + targetUrl + "');window.location.reload();");
                                return;
                            }
                        }
                        RouteNavigator.go(tag, "url", targetUrl, "open_share", false);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                activity.dismissProgressDialog();
            }

            @Override
            protected void onNon200Resp(BaseModel resp) {
                activity.dismissProgressDialog();
                if (needUpdateWeb) {
                    // The failure page uses signFailed=1 instead of autoSign=1 and is delivered
                    // the same way as on success.
                    String targetUrl = WebUrls.pregnantIn9CyclesUrl + "?signFailed=1&authToken=" + AppSessionState.getInstance().getAuthToken();
                    if (webView != null) {
                        if (webView instanceof WebView) {
                            ((WebView) webView).loadUrl("javascript:window.location.replace('" + targetUrl + "');window.location.reload();");
                            return;
                        } else if (webView instanceof WebView) {
                            ((WebView) webView).loadUrl("javascript:window.location.replace('" + targetUrl + "');window.location.reload();");
                            return;
                        }
                    }
                    RouteNavigator.go(tag, "url", targetUrl, "open_share", false);
                }
            }
        });
    }

    /**
     * 获取数据库中前一次周期的信息
     *
     * @param context
     * @return
     */
    public static Observable<Integer> checkPreCycleDataPregnancyMasterObservable(final Context context) {
        // Decides which pregnancy-master tip to show after a period is recorded today. It emits -1
        // for no tip, or 0 to 3 as an index into openMensTodayPregnancyMaster's tip array. The
        // decision looks only at the previous cycle's ovulation marks and record counts.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
                CycleData.CyclesBean curCycleBean = null;
                CycleData.CyclesBean preCycleBean = null;
                if (cycleData != null && cycleData.getCycles() != null) {
                    List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                    int index = cycles.size() - 1;

                    if (cycles.size() > 0) {
                        curCycleBean = cycles.get(index);
                    }

                    if (cycles.size() > 1) {
                        preCycleBean = cycles.get(index - 1);
                    }
                }

                // -1 is emitted unless the newest cycle has type 1 and its confirmed start falls
                // on today's date, and a previous cycle of type 1 exists. With fewer than two
                // cycles, preCycleBean stays null and this branch applies.
                if (curCycleBean == null || curCycleBean.getType() != 1
                        || !TextUtils.equals(DateUtils2.getSimpleDate(), DateUtils2.getSimpleDate(curCycleBean.getMenstruationStartConfirm())) ||
                        preCycleBean == null || preCycleBean.getType() != 1) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(-1);
                    }
                    return;
                }

                boolean isBbt = false;
                boolean isLh = false;

                // Record counts are needed only when at least one ovulation mark is missing. When
                // both are set, the index is 0 without querying the database.
                if (preCycleBean.getOvulationDayBBTRise() == 0 || preCycleBean.getOvulationDayLhPeak() == 0) {
                    //上周期基础体温是否大于等于9条
                    long startTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(preCycleBean.getMenstruationStartConfirm()) + " 00:00:00");
                    long endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(preCycleBean.getCycleEnd()) + " 23:59:59");
                    // The previous cycle's window runs from its confirmed start day at 00:00:00 to
                    // its end day at 23:59:59. Nine or more temperatures set isBbt.
                    if (DbProvider.getInstance(context).getDBManager().getTemperatureList(
                            AppSessionState.getInstance().getUserName(), startTime, endTime).size() >= 9) {
                        isBbt = true;
                        Logger.d("上周期基础体温>=9");
                    }

                    //上周期试纸是否大于等于6条
                    if (LhPaperHelper.obtainLHDataObservable(context, preCycleBean, 0).size() >= 6) {
                        isLh = true;
                        Logger.d("上周期孕橙试纸条数>=6");
                    }
                }

                //根据上周期的体温排卵和试纸排卵标记选择提示，-1不提示
                int index = -1;
                // The index mapping is: both marks set gives 0. Only the LH peak set gives 1 when
                // at least 9 temperatures exist, otherwise -1. Only the BBT rise set gives 2.
                // Neither set gives 3 when either count threshold is met, otherwise -1. Negative
                // mark values match no branch and leave -1.
                if (preCycleBean.getOvulationDayBBTRise() > 0 && preCycleBean.getOvulationDayLhPeak() > 0) {
                    index = 0;
                } else if (preCycleBean.getOvulationDayBBTRise() == 0 && preCycleBean.getOvulationDayLhPeak() > 0) {
                    if (!isBbt) {
                        index = -1;
                    } else {
                        index = 1;
                    }
                } else if (preCycleBean.getOvulationDayBBTRise() > 0 && preCycleBean.getOvulationDayLhPeak() == 0) {
                    index = 2;
                } else if (preCycleBean.getOvulationDayBBTRise() == 0 && preCycleBean.getOvulationDayLhPeak() == 0) {
                    if (isLh || isBbt) {
                        index = 3;
                    } else {
                        index = -1;
                    }
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(index);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Runs fetchPrenancyCoach and reports to the listener on the main thread. showProgress is
     * called as soon as the subscription is made, and dissProgress before every result.
     */
    public static void checkPrenancyCoach(final PrenancyCoachListener<PrenancyCoachBean> listener) {
        fetchPrenancyCoach().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PrenancyCoachBean>() {
            @Override
            public void onError(Throwable t) {
                if (listener != null) {
                    listener.dissProgress();
                }
                if (listener != null) {
                    PrenancyCoachBean coachBean = new PrenancyCoachBean();
                    coachBean.setError(true);
                    listener.result(coachBean);
                }
                Logger.i("\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.showProgress();
                }
            }

            @Override
            public void onNext(PrenancyCoachBean coachBean) {
                if (listener != null) {
                    listener.dissProgress();
                }
                if (listener != null) {
                    listener.result(coachBean);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Parses the cached config value for key as an ArrayJsonData. A missing key or empty value
     * gives an empty ArrayJsonData instead of an error. A value Gson cannot parse goes to onError.
     */
    public static Observable<AppConfigResp.ArrayJsonData> configArrayJsonObservable(final String key) {
        return Observable.create(new ObservableOnSubscribe<AppConfigResp.ArrayJsonData>() {
            @Override
            public void subscribe(final ObservableEmitter<AppConfigResp.ArrayJsonData> emitter) throws Exception {
                AppConfigResp.DataBean dataBean = UserInfoResolve.findAppConfig(key);
                if (dataBean != null && !TextUtils.isEmpty(dataBean.getValue())) {
                    emitter.onNext(new Gson().fromJson(dataBean.getValue(), AppConfigResp.ArrayJsonData.class));
                    return;
                }
                emitter.onNext(new AppConfigResp.ArrayJsonData());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Like configArrayJsonObservable but for a single JsonData. When the key is absent or empty,
     * it emits a JsonData with enable set to 0, so callers can treat missing config as disabled.
     */
    public static Observable<AppConfigResp.JsonData> configJsonObservable(final String key) {
        return Observable.create(new ObservableOnSubscribe<AppConfigResp.JsonData>() {
            @Override
            public void subscribe(final ObservableEmitter<AppConfigResp.JsonData> emitter) throws Exception {
                AppConfigResp.DataBean dataBean = UserInfoResolve.findAppConfig(key);
                if (dataBean != null && !TextUtils.isEmpty(dataBean.getValue())) {
                    emitter.onNext(new Gson().fromJson(dataBean.getValue(), AppConfigResp.JsonData.class));
                    return;
                }
                AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                data.setEnable(0);
                emitter.onNext(data);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 读取本地配置并更新开关
     *
     * @return 在线问诊图片配置
     */
    public static Observable<String> configObservable() {
        // Applies cached feature switches to the session and then emits the online clinic image
        // value, or "" when that key is absent. handleAppConfig runs it right after saving a fresh
        // config, so the switches follow new server values.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                AppConfigResp.DataBean onlineClinicImage = UserInfoResolve.findAppConfig("online_clinic_image");
                AppConfigResp.DataBean aiPaperConfig = UserInfoResolve.findAppConfig("lh_paper_qynet_sdk");
                AppConfigResp.DataBean lhPaperConfig = UserInfoResolve.findAppConfig("pmf_lh_paper_alert");
                AppConfigResp.DataBean free9CyclesConfig = UserInfoResolve.findAppConfig("free_9_cycles_config");
                AppConfigResp.DataBean monitorMinuteConfig = UserInfoResolve.findAppConfig("monitor_device_minute_config");
                AppConfigResp.DataBean auditConfig = UserInfoResolve.findAppConfig("app_audit_config");
                // Each numeric switch is parsed with Integer.valueOf, so a non-numeric value
                // throws and ends the stream with an error before the later switches are applied.
                // The AI paper, LH paper and free-nine-cycles setters are only called with true
                // here, so a value of 0 does not switch them off in this method.
                if (aiPaperConfig != null && !TextUtils.isEmpty(aiPaperConfig.getValue())
                        && Integer.valueOf(aiPaperConfig.getValue()) > 0) {
                    AppSessionState.getInstance().setOpenAIPaper(true);
                }
                if (lhPaperConfig != null && !TextUtils.isEmpty(lhPaperConfig.getValue())
                        && Integer.valueOf(lhPaperConfig.getValue()) > 0) {
                    AppSessionState.getInstance().setOpenLhPaper(true);
                }
                if (free9CyclesConfig != null && !TextUtils.isEmpty(free9CyclesConfig.getValue())
                        && Integer.valueOf(free9CyclesConfig.getValue()) > 0) {
                    AppSessionState.getInstance().setOpenFree9Cycles(true);
                }
                // The monitor minute value is stored only when it is positive. Zero or a missing
                // value keeps whatever the session already holds.
                if (monitorMinuteConfig != null && !TextUtils.isEmpty(monitorMinuteConfig.getValue())
                        && Integer.valueOf(monitorMinuteConfig.getValue()) > 0) {
                    AppSessionState.getInstance().setMonitorDeviceMinute(Integer.valueOf(monitorMinuteConfig.getValue()));
                }
                // Unlike the switches above, audit mode is written on every run, so a config
                // without the key or with 0 turns it off.
                boolean isAuditMode = auditConfig != null && !TextUtils.isEmpty(auditConfig.getValue())
                        && Integer.valueOf(auditConfig.getValue()) > 0;
                AppSessionState.getInstance().setAppAuditMode(isAuditMode);
                if (onlineClinicImage != null) {
                    emitter.onNext(onlineClinicImage.getValue());
                    return;
                }
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取邀请码
     *
     * @return
     */
    public static Observable<String> createInviteCode() {
        // Requests the user's invite code with invitedType "0" in the headers. It emits the code
        // on success and "" on a non-200 response, on failure, or when the body or its data is
        // null, so subscribers receive a string in every handled case.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());
                headers.put("invitedType", "0");
                DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "recomFriendCode", headers, new BaseCallback<InviteCodeModel>() {
                    @Override
                    protected void on200Resp(InviteCodeModel resp) {
                        Logger.i("\u83b7\u53d6\u9080\u8bf7\u7801\u6210\u529f");
                        String code = resp != null && resp.getData() != null ? resp.getData().getCode() : "";
                        if (!emitter.isDisposed()) {
                            emitter.onNext(code);
                        }
                    }

                    @Override
                    protected void onNon200Resp(InviteCodeModel resp) {
                        Logger.i("\u83b7\u53d6\u9080\u8bf7\u7801\u5931\u8d25");
                        if (!emitter.isDisposed()) {
                            emitter.onNext("");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        Logger.i("\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext("");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 授权并绑定第三方平台
     *
     * @param activity
     * @param platform
     * @param listener
     */
    public static void doBind(final Activity activity, SHARE_MEDIA platform, final ThirdPartyAccountContract.ThirdPartyAccountView listener) {
        // Asks the share SDK to authorize with the given platform and return user info. Only
        // WeChat results lead to a bind; other platforms pass through the callback without action.
        // A thrown exception is reported with a toast instead of being propagated.
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        UMShareConfig config = new UMShareConfig();
        // isNeedAuthOnGetUserInfo(true) makes getPlatformInfo run the authorization step instead
        // of relying on an earlier one.
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);
        try {
            mShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
                @Override
                public void onCancel(SHARE_MEDIA media, int action) {
                    if (media != null) {
                        Logger.i("\u6388\u6743\u53d6\u6d88:" + media.toString());
                    } else {
                        Logger.i("\u6388\u6743\u53d6\u6d88: action" + action);
                    }
                    ToastUtils2.show(activity, "\u6388\u6743\u53d6\u6d88");
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                    // Only callbacks whose action value equals 2 are handled. Other actions
                    // reaching onComplete are ignored.
                    if (action == 2) {
                        Logger.i("\u6388\u6743\u6210\u529f:" + media.toString() + " " + data.keySet().toString());
                        if ("WEIXIN".equals(media.toString())) {
                            String openId = data.get("openid");
                            String unionID = data.get("unionid");
                            // Without a union id the account cannot be bound, so a single-button
                            // prompt is shown and the flow stops. The button handler is empty
                            // because the dialog only informs.
                            if (TextUtils.isEmpty(unionID)) {
                                new SingleOptionDialog(activity)
                                        .builder()
                                        .title(activity.getString(R.string.warm_prompt))
                                        .buttonText(activity.getString(R.string.sure))
                                        .content(activity.getString(R.string.wx_auth_fail))
                                        .initEvent(new SingleOptionDialog.ButtonClickListener() {
                                            @Override
                                            public void clickButton() {

                                            }
                                        })
                                        .show();
                                return;
                            }
                            // Bind type 1 is used for WeChat, and the result goes straight to the
                            // caller's listener.
                            bind3rdPlatform(activity, media, 1, unionID, openId, listener);
                        }
                    }
                }

                @Override
                public void onError(SHARE_MEDIA media, int action, Throwable t) {
                    if (media != null) {
                        Logger.i("\u6388\u6743\u5931\u8d25:" + media.toString());
                    } else {
                        Logger.i("\u6388\u6743\u5931\u8d25: action" + action);
                    }
                    ToastUtils2.show(activity, "\u6388\u6743\u5931\u8d25\uff1a" + t.getMessage());
                }

                @Override
                public void onStart(SHARE_MEDIA media) {
                    Logger.i("\u6388\u6743onStart>>>");
                }
            });
        } catch (Exception e) {
            // When WeChat is the target and its client is not installed, a specific toast replaces
            // the generic error message.
            if (platform == SHARE_MEDIA.WEIXIN && !ShopUtil.isInstalled(activity, ShopUtil.WECHAT_PACKAGE_NAME)) {
                ToastUtils2.show(activity, activity.getResources().getString(R.string.myinfo_weixin_client));
                return;
            }
            ToastUtils2.show(activity, "\u5931\u8d25\uff1a" + e.getMessage());
        }
    }

    /**
     * Posts alType to the knowledge endpoint with the real auth token and emits the response on
     * 200. A transport failure is only logged and emits nothing, so subscribers that need an end
     * signal must add their own timeout.
     */
    public static Observable<BeiyunKnowledgeResp> getBeiyunKnowledge(final int alType) {
        return Observable.create(new ObservableOnSubscribe<BeiyunKnowledgeResp>() {
            @Override
            public void subscribe(final ObservableEmitter<BeiyunKnowledgeResp> emitter) throws Exception {
                HashMap<String, String> header = new HashMap<>();
                header.put("authToken", AppSessionState.getInstance().getRealAuthToken());
                HashMap<String, Object> body = new HashMap<>();
                body.put("alType", alType);
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "getBeiyunKnowledge", header, body, new BaseCallback<BeiyunKnowledgeResp>() {
                    @Override
                    protected void on200Resp(BeiyunKnowledgeResp resp) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 领取优惠券
     *
     * @param goodId
     * @return
     */
    public static Observable<String> getCoupon(final String goodId) {
        // Claims a coupon for goodId with source "1". Every outcome emits "", including success,
        // so the value only signals that the attempt finished.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // An empty goodId returns at once without any request.
                if (TextUtils.isEmpty(goodId)) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext("");
                    }
                    return;
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());
                headers.put("goodId", goodId);
                headers.put("source", "1");
                DataManager.sendGetUrlHttpRequestURLMap(ExtMallRetrofitClient.getInstance(), "getCoupon", headers, new BaseCallback<BaseModel>() {
                    @Override
                    protected void on200Resp(BaseModel resp) {
                        Logger.i("\u83b7\u53d6\u4f18\u60e0\u5238\u6210\u529f");
                        if (!emitter.isDisposed()) {
                            emitter.onNext("");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        Logger.i("\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext("");
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseModel resp) {
                        Logger.i("\u83b7\u53d6\u4f18\u60e0\u5238\u5931\u8d25");
                        if (!emitter.isDisposed()) {
                            emitter.onNext("");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Emits the follow state's subscribe value from the response, 0 when the data block is
     * missing, and 0 on transport failure.
     */
    public static Observable<Integer> getFollowShecareObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                DataManager.sendGetHttpRequest("getFollowShecare", new String[]{AppSessionState.getInstance().getAuthToken()}, new BaseCallback<FollowShecareResp>() {
                    @Override
                    protected void on200Resp(FollowShecareResp resp) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp.getData() != null ? resp.getData().getSubscribe() : 0);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(0);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Emits the FSH test plan data on success. A non-200 response or a failure emits an empty Data
     * object, so subscribers get a non-null fallback in those cases.
     */
    public static Observable<FshTestPlanResp.Data> getFshTestPlan() {
        return Observable.create(new ObservableOnSubscribe<FshTestPlanResp.Data>() {
            @Override
            public void subscribe(final ObservableEmitter<FshTestPlanResp.Data> emitter) throws Exception {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());
                DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "fshTestPlan", headers, new BaseCallback<FshTestPlanResp>() {
                    @Override
                    protected void on200Resp(FshTestPlanResp resp) {
                        Logger.i("\u83b7\u53d6FSH\u8ba1\u5212\u6210\u529f");
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp.getData());
                        }
                    }

                    @Override
                    protected void onNon200Resp(FshTestPlanResp resp) {
                        Logger.i("\u83b7\u53d6FSH\u8ba1\u5212\u5931\u8d25");
                        if (!emitter.isDisposed()) {
                            emitter.onNext(new FshTestPlanResp.Data());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        Logger.i("\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(new FshTestPlanResp.Data());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * concat subscribes to addAliUser only after fetchAliUserInfo completes, which happens only
     * when the lookup found no user. A found user emits true and leaves the stream open, and a
     * lookup failure emits false, so in both cases no add is attempted. Any true value marks the
     * IM server as ready; false values change nothing.
     */
    public static void handleAliUserInfo() {
        Observable.concat(fetchAliUserInfo(), addAliUser()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean isOk) throws Exception {
                if (isOk) {
                    AppSessionState.getInstance().setAliServerOk(true);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("handleAliUserInfo\u51fa\u73b0\u5f02\u5e38:" + throwable.getMessage());
            }
        });
    }

    /**
     * 拉取App配置并保存本地
     *
     * @param context
     */
    public static void handleAppConfig(final Context context) {
        // Sends the uppercase MD5 of the currently cached config string along with the request.
        // When the response data is empty, nothing is saved and no config events are posted.
        AppConfigsReq req = new AppConfigsReq();
        req.setAuthToken(AppSessionState.getInstance().getRealAuthToken());
        String configName = AppSessionState.getInstance().getUserName() + "_app_config";
        req.setConfigMd5(Md5Utils2.md5(AppSessionState.getInstance().getStringUserPreference(configName, "")).toUpperCase());
        DataManager.sendPostHttpRequest("appConfig", req, new BaseCallback<AppConfigResp>() {
            @Override
            protected void on200Resp(AppConfigResp resp) {
                String data = resp.getData();
                if (!TextUtils.isEmpty(data)) {
                    List<AppConfigResp.DataBean> configList = new Gson().fromJson(data, new TypeToken<List<AppConfigResp.DataBean>>() {
                    }.getType());
                    // The order matters: the config is saved first because updateMessageRemindJs
                    // and configObservable both read it back through findAppConfig.
                    saveAppConfig(data);
                    updateMessageRemindJs(context);
                    updatePregMessageRemindJs(context);
                    // The config and UI events are posted only after configObservable has applied
                    // the switches to the session, so listeners read updated flags.
                    configObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<String>() {
                        @Override
                        public void accept(String value) throws Exception {
                            EventBus.getDefault().post(new AppConfigEventBus());
                            EventBus.getDefault().post(new AppUiConfigEventBus());
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
                }
            }

            @Override
            protected void onNon200Resp(AppConfigResp resp) {
                // On a non-200 response or a failure, the same two events are still posted, so
                // screens waiting for config can continue with the old cache.
                super.onNon200Resp(resp);
                Logger.i("\u83b7\u53d6\u914d\u7f6e\u4fe1\u606f" + resp.getCode());
                EventBus.getDefault().post(new AppConfigEventBus());
                EventBus.getDefault().post(new AppUiConfigEventBus());
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                Logger.i("\u83b7\u53d6\u914d\u7f6e\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                EventBus.getDefault().post(new AppConfigEventBus());
                EventBus.getDefault().post(new AppUiConfigEventBus());
            }
        });
    }

    /**
     * 拉取首页vip和活动配置并保存本地
     *
     * @param context
     */
    public static void handleAppUiConfig(Context context) {
        // Fetches the home VIP and activity configs and stores only the first entry of the
        // response list under user-prefixed keys that appVipUiConfigObservable reads. A null VIP
        // config clears its key.
        DataManager.sendGetHttpRequest("getAppHomeConfig", new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<AppUiConfigResp>() {
            @Override
            protected void on200Resp(AppUiConfigResp resp) {
                ArrayList<AppUiConfigResp.Data> data = resp.getData();
                if (data != null) {
                    Iterator<AppUiConfigResp.Data> iterator = data.iterator();
                    //只取第一条配置
                    if (iterator.hasNext()) {
                        AppUiConfigResp.Data config = iterator.next();
                        Gson gson = new Gson();
                        String curUserName = AppSessionState.getInstance().getUserName();
                        AppUiConfigResp.VipConfig vipConfig = config.getVipConfig();
                        AppUiConfigResp.ActivityConfig activityConfig = config.getActivityConfig();
                        if (vipConfig != null) {
                            String key = curUserName + "_app_vip_config";
                            String value = gson.toJson(vipConfig);
                            AppSessionState.getInstance().saveUserPreference(key, value);
                        } else {
                            AppSessionState.getInstance().saveUserPreference(curUserName + "_app_vip_config", "");
                        }
                        // The activity config is kept when its expire time is 0 or less, meaning
                        // no expiry, or still in the future in seconds. Example: expire 1,000, now
                        // 2,000 clears the key; expire 0 keeps it.
                        if (activityConfig != null && (activityConfig.getExpireTime() <= 0L
                                || activityConfig.getExpireTime() > System.currentTimeMillis() / 1000L)) {
                            String key = curUserName + "_app_activity_config";
                            String value = gson.toJson(activityConfig);
                            AppSessionState.getInstance().saveUserPreference(key, value);
                        } else {
                            AppSessionState.getInstance().saveUserPreference(curUserName + "_app_activity_config", "");
                        }
                    }
                    // The event is posted whenever the data list is non-null, including an empty
                    // list that stored nothing.
                    EventBus.getDefault().post(new AppUiConfigEventBus());
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                Logger.i("\u83b7\u53d6home config\u914d\u7f6e\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                EventBus.getDefault().post(new AppUiConfigEventBus());
            }
        });
    }

    /**
     * Requests a VIP grant with the given channel, source and unique code. Success posts
     * VipResultEventBus with the success result; failure is only logged, and no event is posted
     * for a non-200 response.
     */
    public static void handlePaperGetVip(String channel, String source, String uniqueCode) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authToken", AppSessionState.getInstance().getAuthToken());
        RequestVipReq req = new RequestVipReq();
        req.setChannel(channel);
        req.setSource(source);
        req.setUniqueCode(uniqueCode);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "requestVip", headers, req, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel resp) {
                Logger.i("\u8bd5\u7eb8\u89e6\u53d1\u83b7\u53d6Vip\u6210\u529f");
                EventBus.getDefault().post(new VipResultEventBus(DeviceBindVipResultActivity.RESULT_SUCCESS));
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                Logger.i(String.format("\u8bd5\u7eb8\u89e6\u53d1\u83b7\u53d6Vip\u5931\u8d25%s %s", "\u51fa\u73b0\u5f02\u5e38:", t.getMessage()));
            }
        });
    }

    /**
     * Signs the user up for an activity with a new UUID activation id and activeSign 1. It emits
     * true on success and false on failure or a non-200 response.
     */
    public static Observable<Boolean> multySignup(final int activeType) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                int testTempClockStatus = AppSessionState.getInstance().getTestTempClockStatus();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());
                MultySignUpReq req = new MultySignUpReq();
                req.setActivationId(UuidUtils.getUUID());
                req.setActiveSign(1);
                req.setActiveType(activeType);
                // For activity 21 while the local test-temperature status is 3, the sign time is
                // midnight tomorrow: today's date in seconds plus 86,400. Example: 1,700,000,000
                // becomes 1,700,086,400. All other cases use the current time in seconds.
                if (activeType == 21 && testTempClockStatus == 3) {
                    //从明天开始
                    req.setSignTime(DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) + 86400L);
                } else {
                    req.setSignTime(System.currentTimeMillis() / 1000L);
                }
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "postMultySignUp", headers, req, new BaseCallback<BaseModel>() {
                    @Override
                    protected void on200Resp(BaseModel resp) {
                        // After a successful type-21 sign-up the local status is set to 1 at once,
                        // so openTestTempClock routes to the record screen without waiting for the
                        // next status fetch.
                        if (activeType == 21) {
                            AppSessionState.getInstance().setTestTempClockStatus(1);
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onNext(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("\u51fa\u73b0\u5f02\u5e38:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseModel resp) {
                        super.onNon200Resp(resp);
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 获取开屏广告，轮换保存下一条
     */
    public static void obtainAD() {
        // Requests splash ads sized for the screen and stores one of them under "welcome_ad" as
        // JSON, rotating through the list on each call.
        DataManager.sendGetHttpRequest("coopenAd", new String[]{String.valueOf(AppSessionState.getInstance().getScreenWidth()),
                String.valueOf(AppSessionState.getInstance().getScreenHeight()),
                AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<CoopenResp>() {
            @Override
            protected void on200Resp(CoopenResp resp) {
                List<CoopenResp.DataBean> data = resp.getData();
                if (data != null && !data.isEmpty()) {
                    // The first ad is the default. If the previously stored ad is found and is not
                    // the last entry, the next entry is chosen. Example: ids [5, 7, 9] with last 7
                    // picks 9; with last 9 or an unknown id it picks 5.
                    CoopenResp.DataBean adBean = data.get(0);
                    String lastAd = AppSessionState.getInstance().getStringUserPreference("welcome_ad", "");
                    if (!TextUtils.isEmpty(lastAd)) {
                        try {
                            CoopenResp.DataBean lastAdBean = new Gson().fromJson(lastAd, CoopenResp.DataBean.class);
                            if (lastAdBean != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    if (lastAdBean.getId() == data.get(i).getId() && i < data.size() - 1) {
                                        adBean = data.get(i + 1);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (adBean != null) {
                        String adJson = new Gson().toJson(adBean);
                        AppSessionState.getInstance().saveUserPreference("welcome_ad", adJson);
                        Logger.i(String.format("\u83b7\u53d6\u5e7f\u544a\u5185\u5bb9:%s", adJson));
                        return;
                    }
                }
                // An empty or null ad list clears the stored ad, so the splash screen has nothing
                // to show.
                AppSessionState.getInstance().saveUserPreference("welcome_ad", "");
                Logger.i(String.format("\u6e05\u9664\u5e7f\u544a\u5185\u5bb9"));
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                Logger.i(String.format("\u83b7\u53d6\u5f00\u5c4f\u5e7f\u544a%s %s", "\u51fa\u73b0\u5f02\u5e38:", t.getMessage()));
            }
        });
    }

    /**
     * Opens a customer-service chat through ShopUtil. The app id depends on whether the build type
     * is "test", and an empty url falls back to a fixed default service URL.
     */
    public static boolean openCustomerServiceChat(Context context, String url) {
        return ShopUtil.openCustomerServiceChat(context, "WECOM_CORP_ID",
                "test".equals(AppSessionState.getInstance().getBuildType()) ? "WX_TEST_APP_ID" : "WX_APP_ID",
                TextUtils.isEmpty(url) ? "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER" : url);
    }

    /**
     * 今日来月经后弹窗显示
     *
     * @param activity
     */
    public static void openMensTodayPregnancyMaster(final Activity activity) {
        // Shows the pregnancy-master tip once after today's period was recorded. It is gated by
        // the "add_today_mens" preference, which must equal 1.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        boolean isOpen = AppSessionState.getInstance().getIntUserPreference("add_today_mens", 0) == 1;
        if (isOpen) {
            // The flag is cleared before the asynchronous check runs, so the dialog appears at
            // most once per time the flag is set, even if the check fails.
            AppSessionState.getInstance().saveUserPreference("add_today_mens", 0);

            checkPreCycleDataPregnancyMasterObservable(activity).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<Integer>() {
                                   @Override
                                   public void accept(Integer index) throws Exception {
                                       // Negative indices show nothing. Indices 0 to 3 select one
                                       // of the four tip strings, rendered from HTML. The negative
                                       // button does nothing beyond closing; the positive one
                                       // opens the pregnancy master with fixed source tags.
                                       if (index >= 0) {
                                           int[] tips = new int[]{R.string.open_pregnancy_master_tips0,
                                                   R.string.open_pregnancy_master_tips1,
                                                   R.string.open_pregnancy_master_tips2,
                                                   R.string.open_pregnancy_master_tips3};

                                           if (index < tips.length) {
                                               int tipContentId = tips[index];
                                               String tipsContent = activity.getString(tipContentId);
                                               new AlertDialogBuilder(activity).builder().setTitleImg(R.drawable.remind_icon)
                                                       .setMsg(Html.fromHtml(tipsContent), 3)
                                                       .setNegativeButton(activity.getString(R.string.open_pragnancy_master_cancel),
                                                               activity.getResources().getColor(R.color.color_999999),
                                                               R.drawable.left_operate_bg,
                                                               new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {

                                                                   }
                                                               })
                                                       .setPositiveButton(activity.getString(R.string.open_pragnancy_master_ok),
                                                               new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       openPregnancyMaster(activity, "APP_MENS_TODAY_PREGNANCY_MASTER", "APP_MENS_TODAY_CONSULT_PREGNANCY_SPECIALIST");
                                                                   }
                                                               }).show();
                                           }
                                       }
                                   }

                               },
                            new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.i("出现异常:" + throwable.getMessage());
                                }
                            });
        }
    }

    /**
     * 跳转到小程序
     *
     * @param path
     * @return
     */
    public static boolean openMiniProgram(Context context, String path) {
        // Wraps path into a JSON object {"path": path} with fastjson and delegates to
        // openMiniProgramPathParam.
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("path", path);
        return openMiniProgramPathParam(context, JSON.toJSONString(extInfo));
    }

    /**
     * A "test" build type selects the test app id and test flag. The user's WeChat union id is
     * passed along. The return value is ShopUtil's answer on whether the mini program could be
     * opened.
     */
    public static boolean openMiniProgramPathParam(Context context, String extInfo) {
        boolean isTest = "test".equals(AppSessionState.getInstance().getBuildType());
        return ShopUtil.openMiniProgram(context, extInfo, isTest ? "WX_TEST_APP_ID" : "WX_APP_ID",
                "MINI_PROGRAM_ORIGINAL_ID", isTest, AppSessionState.getInstance().getWeChatUnionId());
    }

    /**
     * Like the single-path overload, but mpId is added to the JSON only when it is not empty.
     */
    public static boolean openMiniProgram(Context context, String path, String mpId) {
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("path", path);
        if (!TextUtils.isEmpty(mpId)) {
            extInfo.put("mpId", mpId);
        }
        return openMiniProgramPathParam(context, JSON.toJSONString(extInfo));
    }

    /**
     * 打开优孕师
     *
     * @param context
     * @param buttonFrom
     */
    public static void openPregnancyMaster(Context context, final String buttonFrom, final String staticFrom) {
        // The source tag gets the suffix "_HAVE" when the reading-count value is above 0,
        // otherwise "_NO". Example: buttonFrom "X" with count 2 gives s=X_HAVE.
        String suffix = "";
        int dotuCount = AppSessionState.getInstance().getYouyunshiDutuCount();
        if (dotuCount > 0) {
            suffix = "_HAVE";
        } else {
            suffix = "_NO";
        }

        final String masterSuffix = suffix;

        // The URL is built only after the record-sufficiency check. data_full is 1 when the
        // current data qualifies, and auth token, user name and union id are appended, with empty
        // strings for missing values.
        checkConsultPregnancySpecialistUserDataObservable(context).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAccess) throws Exception {
                        String url = String.format(WebUrls.getMasterChatUrlPath() + "?data_full=%s&s=%s",
                                isAccess ? "1" : "0", buttonFrom + masterSuffix);
                        String targetUrl = url + "&authToken=" + AppSessionState.getInstance().getRealAuthToken() +
                                "&emailOrPhone=" + (TextUtils.isEmpty(AppSessionState.getInstance().getUserName()) ? "" : AppSessionState.getInstance().getUserName()) +
                                "&unionid=" + (TextUtils.isEmpty(AppSessionState.getInstance().getWeChatUnionId()) ? "" : AppSessionState.getInstance().getWeChatUnionId());
                        Logger.d("咨询优孕师读图" + url);
                        RouteNavigator.openWeb(targetUrl);
                    }
                },
                new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });

        // The statistics event is reported immediately, before the asynchronous check finishes,
        // using the same suffix as the URL.
        if (!TextUtils.isEmpty(staticFrom)) {
            StatisticsReporter.statisticsCommon(staticFrom + suffix);
        }
    }

    /**
     * 打开测试体温打卡
     *
     * @param context
     * @param buttonFrom
     * @param staticFrom
     */
    public static void openTestTempClock(final Context context, final String buttonFrom, final String staticFrom) {
        // With a local test-temperature status of 0, the sign-up status is refreshed first. The
        // result is decided by the status the fetch wrote into the session, so the emitted Boolean
        // is not consulted. Any other status goes straight to the temperature record screen.
        if (AppSessionState.getInstance().getTestTempClockStatus() == 0) {
            appMultySignupStatus().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<Boolean>() {
                                   @Override
                                   public void accept(final Boolean deviceIsConnected) throws Exception {
                                       // A status that is still 0 opens the sign-up web page.
                                       // Otherwise the temperature reminder message is loaded and
                                       // the record screen opens with type 1.
                                       if (AppSessionState.getInstance().getTestTempClockStatus() == 0) {
                                           openTestTempClockWeb(context, buttonFrom, staticFrom);
                                       } else {
                                           ReminderManager.getInstance(context).loadUploadTemperatureIMessage(false);
                                           RouteNavigator.go("/app/bbt/record", "type", 1);
                                       }

                                       // When called from a WebPageActivity, that page is closed
                                       // after routing, on both paths.
                                       if (context instanceof WebPageActivity) {
                                           ((WebPageActivity) context).finish();
                                       }
                                   }
                               },
                            new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.i("出现异常:" + throwable.getMessage());
                                }
                            });
        } else {
            RouteNavigator.go("/app/bbt/record", "type", 1);
            if (context instanceof WebPageActivity) {
                ((WebPageActivity) context).finish();
            }
        }

        // This statistic uses staticFrom unchanged. When the web path is taken,
        // openTestTempClockWeb reports a second event with "_NO" appended.
        if (!TextUtils.isEmpty(staticFrom)) {
            StatisticsReporter.statisticsCommon(staticFrom);
        }
    }

    /**
     * Builds the test-temperature page URL with is_bind_thermometer set to 1 for new VIP1 users
     * and 0 otherwise, plus s set to buttonFrom with "_NO" when given. It opens the URL and
     * records it as the back-view target for the "testTempClock" context.
     */
    public static void openTestTempClockWeb(Context context, String buttonFrom, String staticFrom) {
        int isActiveTemperature = AppSessionState.getInstance().isNewVip1() ? 1 : 0;
        String targetUrl = WebUrls.testTempClockUrl;
        targetUrl = WebUrls.setValueByName(targetUrl, "is_bind_thermometer", "" + isActiveTemperature);
        if (!TextUtils.isEmpty(buttonFrom)) {
            targetUrl = WebUrls.setValueByName(targetUrl, "s", buttonFrom + "_NO");
        }
        RouteNavigator.openWeb(targetUrl);
        if (!TextUtils.isEmpty(staticFrom)) {
            StatisticsReporter.statisticsCommon(staticFrom + "_NO");
        }
        AppSessionState.getInstance().setShowBackViewData(new JPushContextBean("testTempClock", targetUrl));
    }

    /**
     * Sends an automatic paper feedback of type 0 at most once per quiet minute. A skipped call
     * also moves the timestamp, so the 60-second window slides. Example: calls at 0, 30, 80 and
     * 150 seconds send at 0 and 150 only.
     */
    public static void paperAutoFeedback() {
        long curTime = System.currentTimeMillis() / 1000L;
        if (curTime - lastFeedbackTime < 60L) {
            Logger.i("自动反馈太频繁");
            lastFeedbackTime = curTime;
            return;
        }

        lastFeedbackTime = curTime;
        autoFeedback(0);
    }

    /**
     * Convenience overload that passes an empty reminder filter.
     */
    public static void paperFeedback(final Activity activity) {
        paperFeedback(activity, "");
    }

    /**
     * Redeems a course exchange code. Success emits the response and completes. On failure or a
     * non-200 response, it shows a toast (the server message when present) and completes without a
     * value, so subscribers see an empty completion.
     */
    public static Observable<BaseMessageModel> pregnantGuideCourseExchange(final String content) {
        return Observable.create(new ObservableOnSubscribe<BaseMessageModel>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseMessageModel> emitter) throws Exception {
                HashMap<String, String> header = new HashMap<>();
                header.put("authToken", AppSessionState.getInstance().getAuthToken());
                HashMap<String, Object> body = new HashMap<>();
                body.put("exchangeCode", content);
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "postPregnantGuideCourseExchange", header, body, new BaseCallback<BaseMessageModel>() {
                    @Override
                    protected void on200Resp(BaseMessageModel resp) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                        ToastUtils2.show(App.getInstance(), App.getInstance().getString(R.string.net_error));
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseMessageModel resp) {
                        super.onNon200Resp(resp);
                        if (resp != null) {
                            ToastUtils2.show(App.getInstance(), resp.getMessage());
                        } else {
                            ToastUtils2.show(App.getInstance(), App.getInstance().getString(R.string.net_error));
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Emits true when the coach check's data value is 0 or greater, and false for a null body or a
     * transport failure. A non-200 response emits nothing. There is no subscribeOn here, so the
     * request starts on the subscribing thread.
     */
    public static Observable<Boolean> prenancyCoachObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                DataManager.sendGetHttpRequest("checkPrenancyCoach", new String[]{AppSessionState.getInstance().getAuthToken()}, new BaseCallback<PrenancyCoachResp>() {
                    @Override
                    protected void on200Resp(PrenancyCoachResp resp) {
                        if (null != resp) {
                            boolean isPusSwitch = resp.getData() >= 0;
                            if (!emitter.isDisposed()) {
                                emitter.onNext(isPusSwitch);
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(false);
                            }
                        }
                    }

                    @Override
                    protected void onNon200Resp(PrenancyCoachResp resp) {
                        super.onNon200Resp(resp);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        Logger.i("出现异常:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }

                    @Override
                    public void onResponse(Call<PrenancyCoachResp> call, Response<PrenancyCoachResp> response) {
                        // Calling super keeps BaseCallback's normal dispatch to on200Resp,
                        // onNon200Resp and onFailure.
                        super.onResponse(call, response);
                    }
                });
            }
        });
    }

    /**
     * Stores the one-to-one order status in the session when present and emits the response. A
     * transport failure is only logged and emits nothing.
     */
    public static Observable<Order1v1StatusResp> refreshOrder1v1Status() {
        return Observable.create(new ObservableOnSubscribe<Order1v1StatusResp>() {
            @Override
            public void subscribe(final ObservableEmitter<Order1v1StatusResp> emitter) throws Exception {
                DataManager.sendGetHttpRequest("getOrderStatus1v1", new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<Order1v1StatusResp>() {
                    @Override
                    protected void on200Resp(Order1v1StatusResp resp) {
                        if (null != resp && resp.getData() != null) {
                            int status = resp.getData().getOrderStatus1v1();
                            AppSessionState.getInstance().setOrder1v1Status(status);
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 主动获取当前用户下的任务进度
     *
     * @return
     */
    public static Observable<UserTaskProcessResp> refreshTaskData() {
        // Emits the user's task progress on a successful response. A failure is only logged,
        // leaving the stream without a value.
        return Observable.create(new ObservableOnSubscribe<UserTaskProcessResp>() {
            @Override
            public void subscribe(final ObservableEmitter<UserTaskProcessResp> emitter) throws Exception {
                DataManager.sendGetHttpRequest("getUserTaskProcess", new String[]{AppSessionState.getInstance().getAuthToken()}, new BaseCallback<UserTaskProcessResp>() {
                    @Override
                    protected void on200Resp(UserTaskProcessResp resp) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                    }

                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 主动获取当前用户状态数据
     *
     * @return
     */
    public static Observable<AppConfigInfoResp> refreshUserStatus() {
        // Coalesced, single-value, 30-second-timeout wrapper around fetchUserStatus.
        // bind3rdPlatform uses it to refresh VIP and unlock state after binding.
        return Observable.defer(() -> requestCoalescer.execute("refreshUserStatus:" + AppSessionState.getInstance().getUserName(),
                () -> fetchUserStatus()
                        .take(1)
                        .timeout(30, TimeUnit.SECONDS)));
    }

    /**
     * 评论列表
     *
     * @return
     */
    public static Observable<VipCommentListResp> refreshVipCommentList() {
        // Converts the VIP comment list into the VipConfigComment shape used by the home config
        // and stores it in the session, then emits the raw response. A failure emits nothing.
        return Observable.create(new ObservableOnSubscribe<VipCommentListResp>() {
            @Override
            public void subscribe(final ObservableEmitter<VipCommentListResp> emitter) throws Exception {
                DataManager.sendGetHttpRequest("getVipCommentList", new String[]{AppSessionState.getInstance().getRealAuthToken()},
                        new BaseCallback<VipCommentListResp>() {
                            @Override
                            protected void on200Resp(VipCommentListResp resp) {
                                if (resp != null && resp.getData() != null) {
                                    ArrayList<AppUiConfigResp.VipConfigComment> vipCommentList = new ArrayList<>();
                                    ArrayList<VipCommentListResp.Data> temp = resp.getData();
                                    for (int i = 0; i < temp.size(); i++) {
                                        VipCommentListResp.Data commentBean = temp.get(i);
                                        AppUiConfigResp.VipConfigComment vipConfigComment = new AppUiConfigResp.VipConfigComment();
                                        vipConfigComment.setMessage(commentBean.getComments());

                                        AppUiConfigResp.VipConfigCommentUser user = new AppUiConfigResp.VipConfigCommentUser();
                                        user.setName(commentBean.getUserInfo());
                                        user.setImageUrl(commentBean.getAvatar());

                                        ArrayList<AppUiConfigResp.VipConfigCommentUserLab> labs = new ArrayList<>();
                                        VipCommentListResp.UserType userType = commentBean.getUserType();
                                        // Each comment with a user type gets up to two labels: a
                                        // fixed VIP family label when the quanjiatong flag is 1,
                                        // and a months label formatted from the preparation time.
                                        // Example: a time of 6 gives the label with 6 inserted.
                                        // Comments without a user type get an empty label list.
                                        if (userType != null) {
                                            if (userType.getQuanjiatong() == 1) {
                                                AppUiConfigResp.VipConfigCommentUserLab fansLab = new AppUiConfigResp.VipConfigCommentUserLab("VIP全家桶", "#935524", "#FFEFDA");
                                                labs.add(fansLab);
                                            }

                                            String prepareLabel = String.format("备孕%s个月", "" + userType.getPreparePregTime());
                                            AppUiConfigResp.VipConfigCommentUserLab prepareLab = new AppUiConfigResp.VipConfigCommentUserLab(prepareLabel, "#FF7486", "#FFE9EB");
                                            labs.add(prepareLab);
                                        }

                                        user.setLabs(labs);
                                        vipConfigComment.setUser(user);
                                        vipCommentList.add(vipConfigComment);
                                    }

                                    // The whole list replaces the session's comments in one call,
                                    // and only when the response has data.
                                    AppSessionState.getInstance().setVipConfigComments(vipCommentList);
                                }
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(resp);
                                }
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                super.onFailure(t);
                                Logger.i("出现异常:" + t.getMessage());
                            }

                        });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 获取评论状态
     *
     * @return
     */
    public static Observable<VipCommentStatusResp> refreshVipCommentStatus() {
        // Fetches the comment status with path parameters of the real auth token and "1", stores
        // the status in the session when present, and emits the response. A failure emits nothing.
        return Observable.create(new ObservableOnSubscribe<VipCommentStatusResp>() {
            @Override
            public void subscribe(final ObservableEmitter<VipCommentStatusResp> emitter) throws Exception {
                DataManager.sendGetHttpRequest("getVipCommentStatus", new String[]{AppSessionState.getInstance().getRealAuthToken(), "1"}, new BaseCallback<VipCommentStatusResp>() {
                    @Override
                    protected void on200Resp(VipCommentStatusResp resp) {
                        if (null != resp && resp.getData() != null) {
                            int status = resp.getData().getStatus();
                            AppSessionState.getInstance().setVipCommentStatus(status);
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 申请Flp Vip功能
     *
     * @return
     */
    public static Observable<Boolean> requestFlpVipFree() {
        // Requests the free FLP VIP with an empty body. It emits true on success and false on
        // failure or a non-200 response.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());

                HashMap<String, Object> body = new HashMap<>();
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "requestFlpVipFree", headers, body,
                        new BaseCallback<BaseModel>() {
                            @Override
                            protected void on200Resp(BaseModel resp) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(true);
                                }

                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                super.onFailure(t);
                                Logger.i("出现异常:" + t.getMessage());
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(false);
                                }
                            }

                            @Override
                            protected void onNon200Resp(BaseModel resp) {
                                super.onNon200Resp(resp);
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(false);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Registers the current user with the IM service, using the user name as id, a fixed password,
     * and the cached avatar URL when one is stored under "user_avatar_<userName>". Any non-null
     * Response emits true, whatever its HTTP status. A transport failure emits false.
     */
    private static Observable<Boolean> addAliUser() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final AliAddUserReq req = new AliAddUserReq();
                String url = AppSessionState.getInstance().getStringUserPreference("user_avatar_" + AppSessionState.getInstance().getUserName());
                if (!TextUtils.isEmpty(url)) {
                    req.setIcon_url(url);
                }

                req.setUserId(AppSessionState.getInstance().getUserName());
                req.setPassword("ALI_IM_PASSWORD");

                DataManager.sendAliPostHttpRequest("addUserInfoByAli", req, new BaseCallback<AliAddUserResp>() {
                    @Override
                    protected void on200Resp(final AliAddUserResp resp) {

                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onNext(false);
                    }

                    @Override
                    public void onResponse(Call<AliAddUserResp> call, Response<AliAddUserResp> response) {
                        if (null != response && !emitter.isDisposed()) {
                            emitter.onNext(true);
                        }
                    }
                });

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 发送评论
     *
     * @return
     */
    public static Observable<BaseMessageModel> sendVipComment(final String comment) {
        // Posts a top-level comment with a new UUID as comment id, type 1 and parent "-1". The
        // emission and toast pattern matches pregnantGuideCourseExchange: a value plus completion
        // on success, completion only otherwise.
        return Observable.create(new ObservableOnSubscribe<BaseMessageModel>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseMessageModel> emitter) throws Exception {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());

                VipCommentReq req = new VipCommentReq();
                req.setCommentId(UuidUtils.getUUID());
                req.setComments(comment);
                req.setCommentType(1);
                req.setParent("-1");
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "postVipComment", headers, req, new BaseCallback<BaseMessageModel>() {
                    @Override
                    protected void on200Resp(BaseMessageModel resp) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                        ToastUtils2.show(App.getInstance(), App.getInstance().getString(R.string.net_error));
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseMessageModel resp) {
                        super.onNon200Resp(resp);
                        if (resp != null) {
                            ToastUtils2.show(App.getInstance(), resp.getMessage());
                        } else {
                            ToastUtils2.show(App.getInstance(), App.getInstance().getString(R.string.net_error));
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 获取统计人数
     *
     * @return
     */
    public static Observable<ShecareStatisticResp> shecarePregnancyPeopleObservable() {
        // Emits the statistics response on success. A failure is only logged and emits nothing.
        return Observable.create(new ObservableOnSubscribe<ShecareStatisticResp>() {
            @Override
            public void subscribe(final ObservableEmitter<ShecareStatisticResp> emitter) throws Exception {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());

                DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "getShecareStatistic", headers, new BaseCallback<ShecareStatisticResp>() {
                    @Override
                    protected void on200Resp(ShecareStatisticResp resp) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 是否展示功能引导
     *
     * @param activity
     * @return
     */
    public static boolean showGuide(final Activity activity) {
        // Returns true when the feature guide should appear. The user status must not be 3, the
        // activity must not have been started with fromFlag 9, and the "<userName>_func_guide" int
        // preference must still be 0.
        if (activity == null) {
            return false;
        }
        final String curUserKey = AppSessionState.getInstance().getUserName();
        boolean isPreunion = activity.getIntent().getIntExtra("fromFlag", 0) == 9;

        if (AppSessionState.getInstance().getStatus() != 3 && !isPreunion) {
            String configName = curUserKey + "_func_guide";
            if (AppSessionState.getInstance().getIntUserPreference(configName) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 报名孕10周期活动
     *
     * @param activeType
     * @return
     */
    public static Observable<Boolean> signPregnantIn10CyclesBaby(final int activeType) {
        // Signs up for the ten-cycle campaign. On success, activeType 1 marks the baby status and
        // activeType 3 marks the preferential status in the session. Success, failure and non-200
        // responses all emit true, so subscribers must read those session flags to learn whether
        // the sign-up took effect.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", AppSessionState.getInstance().getAuthToken());

                PackSignUpReq req = new PackSignUpReq();
                req.setActiveSign(1);
                req.setActiveType(activeType);
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "postSignUpPregnantIn10Cycles",
                        headers, req, new BaseCallback<BaseModel>() {
                            @Override
                            protected void on200Resp(BaseModel resp) {
                                if (activeType == 1) {
                                    AppSessionState.getInstance().setPregnantIn10CyclesBabyStatus(1);
                                } else if (activeType == 3) {
                                    AppSessionState.getInstance().setPregnantIn10CyclesBabyPreferentialStatus(1);
                                }
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(true);
                                }
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                super.onFailure(t);
                                Logger.i("出现异常:" + t.getMessage());
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(true);
                                }
                            }

                            @Override
                            protected void onNon200Resp(BaseModel resp) {
                                super.onNon200Resp(resp);
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(true);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Reports the registration source and a free-text comment. Only success is logged; failure is
     * handled by BaseCallback's default behaviour.
     */
    public static void submitRegisterChannelData(final int registerChannel, String comment) {
        RegisterChannelReq req = new RegisterChannelReq();
        req.setAuthToken(AppSessionState.getInstance().getAuthToken());
        req.setSource(registerChannel);
        req.setInfo(comment);
        DataManager.sendPostHttpRequest("recordUserSource", req, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(final BaseModel resp) {
                Logger.d("上传用户来源成功");
            }
        });
    }

    /**
     * Reports the referring doctor and hospital in the body, with the auth token in the header.
     * Only success is logged.
     */
    public static void submitRegisterChannelDoctorData(final String doctorName, String hospital) {
        HashMap<String, String> header = new HashMap<>();
        header.put("authToken", AppSessionState.getInstance().getAuthToken());
        HashMap<String, Object> body = new HashMap<>();
        body.put("doctorName", doctorName);
        body.put("hospital", hospital);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "recordUserDoctorSource", header, body, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel resp) {
                Logger.d("上传医生推荐数据成功");
            }
        });
    }

    /**
     * 获取胎心监护仪信息
     *
     * @return
     */
    private static Observable<Boolean> fetchMonitorStatus() {
        // Refreshes fetal-heart monitor device and service data into the session and emits whether
        // the request succeeded. Users without a bound monitor get false at once, with no request.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final String requestUserName = AppSessionState.getInstance().getUserName();
                boolean isBindFhrm = HardwareManager.isBindFhrmDevice(App.getInstance());
                if (!isBindFhrm) {
                    Logger.i("未绑定胎心监护仪");
                    if (!emitter.isDisposed()) {
                        emitter.onNext(false);
                    }
                    return;
                }

                HashMap<String, String> headParameters = new HashMap<>();
                headParameters.put("authToken", AppSessionState.getInstance().getAuthToken());

                DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "getMonitorInfo", headParameters, new BaseCallback<MonitorInfoResp>() {
                    @Override
                    protected void on200Resp(final MonitorInfoResp resp) {
                        // Responses that arrive after disposal or after a user switch are dropped
                        // without emitting, so the stream keeps waiting until the caller's
                        // timeout.
                        if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                            return;
                        }
                        Logger.i("获取胎心监护仪成功");
                        if (null != resp && null != resp.getData() && !resp.getData().isEmpty()) {
                            ArrayList<MonitorInfoResp.Data> data = resp.getData();
                            // The last entry in the data list and the last entry in its service
                            // list are treated as current. A missing service list leaves
                            // serviceInfo null.
                            MonitorInfoResp.Data monitorInfo = data.get(data.size() - 1);
                            MonitorInfoResp.DeviceInfo deviceInfo = monitorInfo.getDeviceInfo();
                            ArrayList<MonitorInfoResp.ServiceInfo> serviceInfoList = monitorInfo.getServiceInfo();
                            MonitorInfoResp.ServiceInfo serviceInfo = null;
                            if (null != serviceInfoList && !serviceInfoList.isEmpty()) {
                                serviceInfo = serviceInfoList.get(serviceInfoList.size() - 1);
                            }

                            AppSessionState.getInstance().setMonitorDeviceInfo(deviceInfo);
                            AppSessionState.getInstance().setMonitorServiceInfo(serviceInfo);

                            // A missing device block stores device status 0, so the check below
                            // takes the reset branch.
                            if (null != deviceInfo) {
                                AppSessionState.getInstance().setMonitorDeviceStatus(deviceInfo.getStatus());
                            } else {
                                AppSessionState.getInstance().setMonitorDeviceStatus(0);
                            }

                            // Service state is computed only when the device status is 4. A
                            // service status of 0 is raised to 1 when the list has more than one
                            // service entry.
                            if (null != serviceInfo && AppSessionState.getInstance().getMonitorDeviceStatus() == 4) {
                                int status = serviceInfo.getServiceStatus();
                                if (status == 0 && serviceInfoList != null && serviceInfoList.size() > 1) {
                                    status = 1;
                                }
                                AppSessionState.getInstance().setMonitorServiceStatus(status);

                                String endServiceTime = serviceInfo.getServiceEndTime();
                                if (!TextUtils.isEmpty(endServiceTime)) {
                                    //服务有效期剩余3天以内
                                    Calendar today = Calendar.getInstance();
                                    Calendar endDate = Calendar.getInstance();
                                    long second = DateUtils2.getDateToSencond(endServiceTime);
                                    endDate.setTimeInMillis(second);
                                    // The due-near flag is set when DateUtils2.daysBetween from
                                    // the end date to today is 3 or less. An empty end time leaves
                                    // the flag unchanged.
                                    if (DateUtils2.daysBetween(endDate, today) <= 3) {
                                        AppSessionState.getInstance().setMonitorServiceDueNear(true);
                                    } else {
                                        AppSessionState.getInstance().setMonitorServiceDueNear(false);
                                    }
                                }
                            } else {
                                AppSessionState.getInstance().setMonitorServiceStatus(0);
                                AppSessionState.getInstance().setMonitorServiceDueNear(false);
                            }
                        }

                        // true is emitted even when the data list was empty and no session field
                        // was touched.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(true);
                        }
                    }

                    @Override
                    protected void onNon200Resp(MonitorInfoResp resp) {
                        if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                            return;
                        }
                        Logger.i("获取胎心监护仪失败");
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                            return;
                        }
                        Logger.i("出现异常:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 获取体温打卡报名状态
     *
     * @return
     */
    private static Observable<Boolean> fetchMultySignupStatus() {
        // Reads the sign-up records for activity 21 and derives the test-temperature status: 0
        // when there is no active record, 1 within 30 days of creation, 2 after that. The chosen
        // record and the status are stored in the session.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final String requestUserName = AppSessionState.getInstance().getUserName();
                DataManager.sendGetHttpRequest("getMultySignUpStatus", new String[]{AppSessionState.getInstance().getRealAuthToken(), "21"},
                        new BaseCallback<MultySignUpStatusResp>() {
                            @Override
                            protected void on200Resp(MultySignUpStatusResp resp) {
                                if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                                    return;
                                }

                                MultySignUpStatusResp.Data testTempClockInfo = null;
                                int status = 0;
                                if (null != resp && resp.getData() != null) {
                                    ArrayList<MultySignUpStatusResp.Data> data = resp.getData();
                                    if (!data.isEmpty()) {
                                        int maxPos = -1;
                                        // Records are scanned from the end. Active, non-deleted
                                        // entries update the status, and the first one at least
                                        // one day old by this count ends the scan. Example:
                                        // created today gives dayNum 1 and status 1; created 40
                                        // days ago gives 41 and status 2.
                                        for (int i = data.size() - 1; i >= 0; i--) {
                                            MultySignUpStatusResp.Data testTempClockData = data.get(i);
                                            if (testTempClockData.getActiveSign() == 1 && testTempClockData.getDeleted() == 0) {
                                                testTempClockData.getGenType();
                                                long gmtCreateTime = testTempClockData.getGmtCreateTime();
                                                long dayNum = DateUtils2.differentDaysByMillisecond(System.currentTimeMillis(), gmtCreateTime * 1000L) + 1L;
                                                if (dayNum > 30L) {
                                                    status = 2;
                                                } else {
                                                    status = 1;
                                                }
                                                testTempClockInfo = testTempClockData;
                                                maxPos = i;

                                                if (dayNum >= 1L) {
                                                    break;
                                                }
                                            }
                                        }
                                        // The chosen record is marked as the last data only when
                                        // it is the final entry in the server list.
                                        if (testTempClockInfo != null && maxPos == data.size() - 1) {
                                            testTempClockInfo.setLastData(true);
                                        }
                                    }
                                }

                                // Both values are written even when nothing matched, clearing any
                                // earlier record and setting status 0.
                                AppSessionState.getInstance().setTestTempClockInfo(testTempClockInfo);
                                AppSessionState.getInstance().setTestTempClockStatus(status);

                                if (!emitter.isDisposed()) {
                                    emitter.onNext(true);
                                }
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                                    return;
                                }
                                super.onFailure(t);
                                Logger.i("出现异常:" + t.getMessage());
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(false);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 刷新即时消息js本地得配置信息
     *
     * @param context
     */
    public static void updateMessageRemindJs(final Context context) {
        // Nothing is done when the cached config has no "message_reminder_js" entry.
        AppConfigResp.DataBean messageRemindJs = findAppConfig("message_reminder_js");
        if (null != messageRemindJs) {
            String localValue = UserInfoResolve.getRemindConfig();
            String localJsPath = ReminderManager.getInstance(context).getExtrealMessageRemindJsPath();
            boolean isSame = TextUtils.equals(messageRemindJs.getValue(), localValue) && new File(localJsPath).exists();
            // The saved remind config holds the script value last downloaded successfully. A
            // download starts only when the configured value differs or the script file is not in
            // the app's private files folder. The value is saved only after success, so a failed
            // download is retried on the next config fetch.
            if (!isSame) {
                DataManager.downLoadFileByUrl(localJsPath, messageRemindJs.getValue(), new BaseRetrofitClient.IDownloadEvent() {
                    @Override
                    public void fail() {
                        Logger.i("即时消息js下载本地失败");
                    }

                    @Override
                    public void success() {
                        Logger.i("即时消息js下载本地成功");
                        // Marks the reminder script as changed so ReminderManager can reload it.
                        ReminderManager.getInstance(context).setJsResourceChange(true);

                        saveRemindConfig(messageRemindJs.getValue());
                    }
                });
            } else {
                Logger.i("即时消息js本地已是最新");
            }
        }
    }

    /**
     * 更新孕期即时消息得文件
     *
     * @param context
     */
    public static void updatePregMessageRemindJs(final Context context) {
        // Sends the local version number with force "0". On a response with data, the JSON is
        // written to the preg remind file path and the manager is flagged to reload. Failure
        // leaves the existing file in place.
        final String localJsonPath = PregRemindManager.getInstance(context).getExtrealMessageRemindJsPath();
        int version = PregRemindManager.getInstance(context).getVersion();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authToken", AppSessionState.getInstance().getAuthToken());
        headers.put("force", "0");
        headers.put("version", "" + version);

        DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "getPregBabyRemind", headers, new BaseCallback<PregBabyRemindResp>() {
            @Override
            protected void on200Resp(PregBabyRemindResp resp) {
                if (resp.getData() != null) {
                    Logger.i("孕期即时消息json下载本地成功");
                    //将对象序列化成json字符串,并保存本地
                    MediaFileUtils.saveTextFile(localJsonPath, new Gson().toJson(resp.getData()));

                    PregRemindManager.getInstance(context).setJsonResourceChange(true);
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("出现异常:" + t.getMessage());
                Logger.i("孕期即时消息json下载本地失败");
            }
        });
    }

    /**
     * 获取服务器数据
     *
     * @return
     */
    public static Observable<LoginInfoResp> userInfoByAuthTokenObservable() {
        // Syncs WeChat identity, husband binding and push switches from the login-info endpoint
        // into the session, then emits the response. A failure emits nothing.
        return Observable.create(new ObservableOnSubscribe<LoginInfoResp>() {
            @Override
            public void subscribe(final ObservableEmitter<LoginInfoResp> emitter) throws Exception {
                DataManager.sendGetHttpRequest("loginInfoByAuthToken", new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<LoginInfoResp>() {
                    @Override
                    protected void on200Resp(final LoginInfoResp resp) {
                        if (null != resp) {
                            LoginInfoResp.DataBean data = resp.getData();
                            if (data != null) {
                                String openId = data.getWechatSid();
                                String unionID = data.getWechatUnionId();
                                String wechatNickname = data.getWechatNickname();

                                // Identity is written only when the server union id differs from
                                // the session's. The database record uses platform code 1 together
                                // with the openId and unionID.
                                boolean isCurrentWxAccount = TextUtils.equals(unionID, AppSessionState.getInstance().getWeChatUnionId());
                                if (!isCurrentWxAccount) {
                                    AppSessionState.getInstance().setWeChatUnionId(unionID);
                                    AppSessionState.getInstance().setWechatNickname(wechatNickname);

                                    DbProvider.getInstance(App.getInstance()).getDBManager().saveOpenID(AppSessionState.getInstance().getUserName(), 1, openId, unionID);
                                }

                                int wechatHusband = data.getWechatHusband();
                                AppSessionState.getInstance().setBindHusbandWechat(wechatHusband == 1);
                                AppSessionState.getInstance().setWechatHusbandInfo(data.getWechatHusbandInfo());

                                Logger.i("同步微信信息:openId:" + openId + " wechatunionid:" + unionID + " wechatHusband:" + wechatHusband);

                                ArrayList<LoginInfoResp.UserPushSetting> userPushSettings = data.getUserPushSettings();
                                AppSessionState.getInstance().setUserPushSettings(userPushSettings);

                                //推送开关，1开 0关
                                int period_push_switch = 1;
                                int ovulation_push_switch = 1;
                                int temp_push_switch = 1;
                                int paper_push_switch = 1;
                                if (userPushSettings != null && !userPushSettings.isEmpty()) {
                                    for (LoginInfoResp.UserPushSetting pushSetting : userPushSettings) {
                                        if (TextUtils.equals(pushSetting.getPushSettingKey(), "ovulation")) {
                                            if (pushSetting.getPushSettingAppSwitch() == 0) {
                                                ovulation_push_switch = 0;
                                            }
                                        } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "period")) {
                                            if (pushSetting.getPushSettingAppSwitch() == 0) {
                                                period_push_switch = 0;
                                            }
                                        } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "remind_thermometry")) {
                                            if (pushSetting.getPushSettingAppSwitch() == 0) {
                                                temp_push_switch = 0;
                                            }
                                        } else if (TextUtils.equals(pushSetting.getPushSettingKey(), "paper_analysis_h5")) {
                                            if (pushSetting.getPushSettingAppSwitch() == 0) {
                                                paper_push_switch = 0;
                                            }
                                        }
                                    }
                                }

                                // The list is compared by reference and the switches by value.
                                // When anything differs, the four switches are written to the
                                // session and to four user-prefixed preference keys in one editor
                                // chain.
                                boolean isDifferent = AppSessionState.getInstance().getUserPushSettings() != userPushSettings ||
                                        AppSessionState.getInstance().getPeriod_push_switch() != period_push_switch ||
                                        AppSessionState.getInstance().getOvulation_push_switch() != ovulation_push_switch ||
                                        AppSessionState.getInstance().getTemp_push_switch() != temp_push_switch ||
                                        AppSessionState.getInstance().getPaper_push_switch() != paper_push_switch;
                                if (isDifferent) {
                                    AppSessionState.getInstance().setPeriod_push_switch(period_push_switch);
                                    AppSessionState.getInstance().setOvulation_push_switch(ovulation_push_switch);
                                    AppSessionState.getInstance().setTemp_push_switch(temp_push_switch);
                                    AppSessionState.getInstance().setPaper_push_switch(paper_push_switch);

                                    String curUserKey = AppSessionState.getInstance().getUserName();
                                    AppSessionState.getInstance().editUserPreferences().put(curUserKey + "_OvulationPushSwitch", ovulation_push_switch)
                                            .put(curUserKey + "_PeriodPushSwitch", period_push_switch)
                                            .put(curUserKey + "_TempPushSwitch", temp_push_switch)
                                            .put(curUserKey + "_PaperPushSwitch", paper_push_switch)
                                            .apply();
                                }
                            }
                        }

                        if (!emitter.isDisposed()) {
                            emitter.onNext(resp);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("出现异常:" + t.getMessage());
                    }

                });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 获取孕10周期活动状态
     *
     * @return
     */
    private static Observable<Boolean> fetchPregnantIn10CyclesStatus() {
        // Fetches the campaign record for type "11", stores its active state and update time, and
        // computes the red-dot flag. It emits true on a handled response and false on failure.
        // Dropped responses after a user switch emit nothing.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final String requestUserName = AppSessionState.getInstance().getUserName();
                DataManager.sendGetHttpRequest("getPregnantIn10Baby", new String[]{AppSessionState.getInstance().getRealAuthToken(), "11"},
                        new BaseCallback<PregnantIn10CyclesResp>() {
                            @Override
                            protected void on200Resp(PregnantIn10CyclesResp resp) {
                                if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                                    return;
                                }
                                int redDot = 0;
                                if (null != resp && resp.getData() != null) {
                                    // A deleted record stores status 0. Otherwise activeSign
                                    // becomes the status.
                                    AppSessionState.getInstance().setPregnantIn9CyclesStatus(resp.getData().getDeleted() == 0 ? resp.getData().getActiveSign() : 0);
                                    AppSessionState.getInstance().setPregnantIn9CyclesSignTime(resp.getData().getGmtUpdateTime());
                                    //计算出来提示小红点状态
                                    if (AppSessionState.getInstance().getPregnantIn9CyclesStatus() == 1) {
                                        int count = 0;
                                        CycleData data = DbProvider.getInstance(App.getInstance()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
                                        long addPregnancyAlbumTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(AppSessionState.getInstance().getPregnantIn9CyclesSignTime()));

                                        if (data != null && data.getCycles() != null) {
                                            List<CycleData.CyclesBean> cyclesBeanList = data.getCycles();
                                            for (int i = 0; i < cyclesBeanList.size(); i++) {
                                                CycleData.CyclesBean cyclesBean = cyclesBeanList.get(i);
                                                // The newest cycle is skipped, since it is still
                                                // running. A finished type-1 cycle counts when the
                                                // sign-up day falls between its start and end days
                                                // or before its start. Example: sign-up inside the
                                                // second of four finished cycles gives count 3.
                                                if (cyclesBean.getType() == 1 && i != cyclesBeanList.size() - 1) {
                                                    //拿到每个科学周期的开始-结束时间
                                                    long start = cyclesBean.getMenstruationStartConfirm();
                                                    long end = cyclesBean.getCycleEnd();
                                                    long scienceStart = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(start));
                                                    long scienceEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(end));
                                                    if ((scienceStart <= addPregnancyAlbumTime && addPregnancyAlbumTime <= scienceEnd) || scienceStart > addPregnancyAlbumTime) {
                                                        count = count + 1;
                                                    }
                                                }
                                            }
                                        }

                                        //这个功能是否打开
                                        boolean isShow = AppSessionState.getInstance().isOpenFree9Cycles();
                                        if (isShow) {
                                            //已经查看过则不显示小红点
                                            String cycle = AppSessionState.getInstance().getStringUserPreference("remove_9_cycles_red_dot", "");
                                            // The red dot appears only when the free-nine-cycles
                                            // feature is on. With count 3 or more it shows unless
                                            // the stored dismissal value is "3"; with count 1 or 2
                                            // it shows unless that value is "1". Example: count 2
                                            // with "1" stored shows no dot.
                                            if (count >= 3 ? !TextUtils.equals(cycle, "3")
                                                    : count >= 1 && !TextUtils.equals(cycle, "1")) {
                                                redDot = 1;
                                            }
                                        }
                                        AppSessionState.getInstance().setPregnantIn9CyclesRedDotPM(redDot);
                                    }

                                } else {
                                    // Without data, all three campaign fields are reset, so the UI
                                    // falls back to the not-signed state.
                                    AppSessionState.getInstance().setPregnantIn9CyclesStatus(0);
                                    AppSessionState.getInstance().setPregnantIn9CyclesSignTime(0L);
                                    AppSessionState.getInstance().setPregnantIn9CyclesRedDotPM(0);
                                }

                                if (!emitter.isDisposed()) {
                                    emitter.onNext(true);
                                }
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                if (emitter.isDisposed() || !TextUtils.equals(requestUserName, AppSessionState.getInstance().getUserName())) {
                                    return;
                                }
                                super.onFailure(t);
                                Logger.i("出现异常:" + t.getMessage());
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(false);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 绑定第三方平台账号
     *
     * @param platform
     * @param unionID
     * @param openID
     * @param thirdPartyType
     */
    private void bindThirdPartyAccount(final SHARE_MEDIA platform, final String unionID, final String openID, final int thirdPartyType) {
        // Instance variant of the bind flow that reports through toasts on the stored activity
        // instead of through a listener. Result code 0 stores the openID and union id like
        // bind3rdPlatform does; code 1 shows the failure toast.
        Logger.i("绑定: " + platform.toString() + " unionid:" + unionID + " openID:" + openID);
        BondThirdPartyAccountReq req = new BondThirdPartyAccountReq();
        req.setAuthToken(AppSessionState.getInstance().getAuthToken());

        req.setThirdType(thirdPartyType);
        req.setThirdAccount(openID);
        if (!TextUtils.isEmpty(unionID)) {
            req.setWechatUnionId(unionID);
        }

        ThirdPartyAccountPresenterImpl userPresenter = new ThirdPartyAccountPresenterImpl(new ThirdPartyAccountContract.ThirdPartyAccountView() {
            @Override
            public void onSuccess(int code) {
                if (code == 0) {
                    Logger.i("绑定成功,绑定类型:" + thirdPartyType + ", openID = " + openID);
                    if (activity != null) {
                        ToastUtils2.show(activity, activity.getString(R.string.attach_success));
                    }
                    DbProvider.getInstance(activity).getDBManager().saveOpenID(AppSessionState.getInstance().getUserName(), platform, openID, unionID);
                    AppSessionState.getInstance().setWeChatUnionId(unionID);
                    AppSessionState.getInstance().setWechatNickname("");
                } else if (code == 1) {
                    Logger.i("绑定失败: " + platform.toString());
                    if (activity != null) {
                        ToastUtils2.show(activity, activity.getString(R.string.attach_fail));
                    }
                }
            }

            @Override
            public void showError(int code) {
                Logger.i("出现错误码:" + code);
                if (activity != null) {
                    // For WeChat, error code 276 has its own message. Every other code is turned
                    // into text by ResultCode.getMessage.
                    if (platform == SHARE_MEDIA.WEIXIN && code == 276) {
                        ToastUtils2.show(activity, activity.getString(R.string.bind_wx_fail));
                    } else {
                        ToastUtils2.show(activity, ResultCode.getMessage(code));
                    }
                }
            }
        });

        userPresenter.onBondThirdPartyAccount(req);
    }

    /**
     * 检查优孕教练聊天状态
     */
    private static Observable<PrenancyCoachBean> fetchPrenancyCoach() {
        // Decides whether the coach chat is allowed from the locally stored free chat count. The
        // bean allows chat when the count is above 0 and is marked free-count-used-up otherwise. A
        // 200 response with null data emits nothing. A non-200 response or a failure ends the
        // stream with an error.
        return Observable.create(new ObservableOnSubscribe<PrenancyCoachBean>() {
            @Override
            public void subscribe(final ObservableEmitter<PrenancyCoachBean> emitter) throws Exception {
                DataManager.sendGetHttpRequest("checkPrenancyCoach", new String[]{AppSessionState.getInstance().getAuthToken()},
                        new BaseCallback<CheckPrenancyCoachResp>() {
                            @Override
                            protected void on200Resp(CheckPrenancyCoachResp resp) {
                                final CheckPrenancyCoachResp.DataBean data = resp.getData();
                                if (null != data) {
                                    data.getThermometer();
                                    int count = AppSessionState.getInstance().getPregnancyCouchServiceCount();
                                    CheckPrenancyCoachResp.DataBean.WechatBean wechatBean = data.getWechat();
                                    boolean isBinderWechat = false;
                                    if (wechatBean != null) {
                                        isBinderWechat = !TextUtils.isEmpty(wechatBean.getWechatUnionId());
                                    }

                                    // An empty stored password puts the user in the first branch.
                                    // In each branch the remaining count decides the outcome.
                                    boolean isNeedBindWxNotify = TextUtils.isEmpty(AppSessionState.getInstance().getUserPswd());
                                    boolean isNoBinderWxAndPublic = isNeedBindWxNotify || !isBinderWechat;

                                    PrenancyCoachBean coachBean = new PrenancyCoachBean();
                                    if (isNeedBindWxNotify) {
                                        if (isNoBinderWxAndPublic) {
                                            if (count > 0) {
                                                String info1 = "QQ/微博已绑定微信用户还有剩余聊天次数:" + count;
                                                Logger.i(info1);
                                                coachBean.setAllowChat(true);
                                                //允许聊天
                                            } else {
                                                String info2 = "QQ/微博已绑定微信用户还有剩余聊天次数:0";
                                                Logger.i(info2);
                                                coachBean.setFreeCountUseUp(true);
                                            }
                                        } else {
                                            String info3 = "QQ/微博登录未绑定微信用户先引导用户绑定微信再聊天";
                                            Logger.i(info3);
                                            coachBean.setBindWechat(true);
                                        }
                                    } else {
                                        if (count > 0) {
                                            String info1 = "手机号/邮箱还有剩余聊天次数:" + count;
                                            Logger.i(info1);
                                            coachBean.setAllowChat(true);
                                        } else {
                                            String info2 = "手机号/邮箱用户还有剩余聊天次数:0";
                                            Logger.i(info2);
                                            coachBean.setFreeCountUseUp(true);
                                        }
                                    }

                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(coachBean);
                                    }
                                }
                            }

                            @Override
                            protected void onNon200Resp(CheckPrenancyCoachResp resp) {
                                // A non-200 response is turned into an error with an empty
                                // Throwable, so checkPrenancyCoach reaches onError and builds the
                                // error bean.
                                if (!emitter.isDisposed()) emitter.onError(new Throwable());
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                if (!emitter.isDisposed()) emitter.onError(t);
                            }

                        });

            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 下载APK
     */
    static void downloadApk(String downloadURL, Activity activity) {
        // Shows a hint toast, then hands the URL to DownloadService. From Android O on,
        // startForegroundService is required to start a service in this way, and the service then
        // has to promote itself to the foreground promptly.
        ToastUtils2.show(activity, activity.getString(R.string.download_apk_hint));
        Logger.i(String.format("下载apk的url:%s", downloadURL));
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra("downloadURL", downloadURL);
        if (android.os.Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * Shows the dialog at once unless the check is manual and runs inside MainActivity. In that
     * case it is queued under the key "app-upgrade:<id>" with priority -10 for forced updates and
     * 20 otherwise, and shown when the coordinator runs it.
     */
    private static void showUpgradeDialogOrQueue(final FoundNewVersionMsg msg,
                                                 final Activity activity,
                                                 final boolean isManual,
                                                 final int id) {
        if (!isManual || !(activity instanceof MainActivity)) {
            showUpgradeDialog(msg, activity, isManual, id);
            return;
        }

        ((MainActivity) activity).getPopupCoordinator().enqueue("app-upgrade:" + id,
                msg.isForceUpdate() ? -10 : 20,
                false,
                () -> true,
                () -> showUpgradeDialog(msg, activity, isManual, id)
        );
    }

    /**
     * Set only by the one-argument constructor. With the no-argument constructor it stays null, so
     * showBindWxVip and bindThirdPartyAccount need an instance built with an activity.
     */
    private Activity activity;

    public UserInfoResolve(Activity activity) {
        this.activity = activity;
    }

    public UserInfoResolve() {
    }

    /**
     * Delegates to the static IM registration flow.
     */
    @Override
    public void doAliUserInfo() {
        UserInfoResolve.handleAliUserInfo();
    }

    /**
     * Builds the IM login info from the current user name, the fixed IM password, and the
     * readiness flag that handleAliUserInfo sets.
     */
    @Override
    public AliUserInfo getAliUserInfo() {
        AliUserInfo aliUserInfo = new AliUserInfo();
        aliUserInfo.setUsername(AppSessionState.getInstance().getUserName());
        aliUserInfo.setPassword("ALI_IM_PASSWORD");
        aliUserInfo.setServerOK(AppSessionState.getInstance().isAliServerOk());

        return aliUserInfo;
    }

    /**
     * Returns a new ChatInfo with the chat URL and the current user's name, password and union id
     * at the time of the call.
     */
    @Override
    public ChatInfo getChatInfo() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setChatUrl(WebUrls.getChatUrlPath());
        chatInfo.setEmailOrPhone(AppSessionState.getInstance().getUserName());
        chatInfo.setPassword(AppSessionState.getInstance().getUserPswd());
        chatInfo.setUnionid(AppSessionState.getInstance().getWeChatUnionId());

        return chatInfo;
    }

    /**
     * 绑定微信领取vip弹窗
     */
    public void showBindWxVip() {
        // Shows a dialog offering WeChat binding in exchange for VIP. The button reports a
        // statistic, stops with a toast when WeChat is not installed, and otherwise runs
        // authorization whose completion calls bindThirdPartyAccount with type 1.
        new AlertDialogBuilder(activity).builder()
                .setTitle(activity.getString(R.string.vip_code_alter_title))
                .setMsg(activity.getString(R.string.vip_code_alter_content))
                .showCloseButton()
                .setPositiveButton(activity.getString(R.string.vip_code_alter_wx_bind), activity.getResources().getColor(R.color.app_primary_dark_color),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsReporter.statisticsCommon("APP_VIP_CODE_ALERT_WX_BIND");
                                if (!AppInfoHelper.isInstalled(activity, ShopUtil.WECHAT_PACKAGE_NAME)) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.myinfo_weixin_client), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                UMShareAPI mShareAPI = UMShareAPI.get(activity);
                                UMShareConfig config = new UMShareConfig();
                                // Authorization is forced so the returned map contains openid and
                                // unionid.
                                config.isNeedAuthOnGetUserInfo(true);
                                mShareAPI.setShareConfig(config);
                                mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform, int action) {
                                        if (platform != null) {
                                            Logger.i("授权取消:" + platform.toString());
                                        } else {
                                            Logger.i("授权取消: action" + action);
                                        }

                                        if (activity != null) {
                                            ToastUtils2.show(activity, activity.getString(R.string.auth_cancel));
                                        }
                                    }

                                    @Override
                                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                        // As in doBind, only callbacks whose action value equals 2
                                        // proceed. A missing union id shows the prompt and stops
                                        // before binding.
                                        if (action == 2) {
                                            Logger.i("授权成功:" + platform.toString() + " " + data.keySet().toString());
                                            final String openId = data.get("openid");
                                            final String unionID = data.get("unionid");

                                            if (TextUtils.isEmpty(unionID) && activity != null) {
                                                new SingleOptionDialog(activity)
                                                        .builder()
                                                        .title(activity.getString(R.string.warm_prompt))
                                                        .buttonText(activity.getString(R.string.sure))
                                                        .content(activity.getString(R.string.wx_auth_fail))
                                                        .initEvent(new SingleOptionDialog.ButtonClickListener() {
                                                            @Override
                                                            public void clickButton() {

                                                            }
                                                        })
                                                        .show();

                                                return;
                                            }

                                            bindThirdPartyAccount(platform, unionID, openId, 1);
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                                        if (platform != null) {
                                            Logger.i("授权失败:" + platform.toString());
                                        } else {
                                            Logger.i("授权失败: action" + action);
                                        }

                                        if (activity != null) {
                                            ToastUtils2.show(activity, activity.getString(R.string.auth_fail));
                                        }
                                    }

                                    @Override
                                    public void onStart(SHARE_MEDIA media) {
                                        Logger.i("授权onStart>>>");
                                    }
                                });

                            }
                        }).show();
    }

    /**
     * The service interface requires this callback, and no setup is needed here.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Looks up, on an io thread, which paper cycle today's date belongs to, and handles the result
     * on the main thread. Lookup errors are printed and logged.
     */
    public static void paperFeedback(final Activity activity, final String reminderFilter) {
        final String curUserName = AppSessionState.getInstance().getUserName();
        LhPaperHelper.searchPaperPeriodObservable(activity, DateUtils2.getDate()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<CycleImageInfo>() {
                               @Override
                               public void accept(CycleImageInfo image) throws Exception {
                                   image.getListBeans();
                                   String keyFeedback = curUserName + "_paper_feedback";
                                   String keyLh = curUserName + "_show_lh_other_10_cycles_" + DateUtils2.getSimpleDate();
                               }
                           },
                        new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Logger.i("查找某个试纸所处周期信息出现异常:" + throwable.getMessage());
                            }
                        });
    }

    /**
     * Builds a map from each requested key to a JsonData. Keys that are missing or have empty
     * values are left out, and each lookup re-reads the cache through findAppConfig.
     */
    public static Observable<HashMap<String, AppConfigResp.JsonData>> configJsonObservable(final String[] keys) {
        return Observable.create(new ObservableOnSubscribe<HashMap<String, AppConfigResp.JsonData>>() {
            @Override
            public void subscribe(final ObservableEmitter<HashMap<String, AppConfigResp.JsonData>> emitter) throws Exception {
                HashMap<String, AppConfigResp.JsonData> result = new HashMap<>();

                for (int i = 0; i < keys.length; i++) {
                    String testKey = keys[i];
                    AppConfigResp.DataBean dataBean = UserInfoResolve.findAppConfig(testKey);
                    if (null != dataBean && !TextUtils.isEmpty(dataBean.getValue())) {
                        // For the banner, knowledge, video and page config keys named here, the
                        // raw value is kept as a string in jsonData without parsing, because the
                        // screens read it themselves.
                        if (TextUtils.equals("home_knowledge_video_config", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else if (TextUtils.equals("home_knowledge", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else if (TextUtils.equals("more_page_config", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else if (TextUtils.equals("home_banner_new_configs", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else if (TextUtils.equals("chart_banner_config", testKey)
                                || TextUtils.equals("calendar_banner_config", testKey)
                                || TextUtils.equals("hcg_blood_test_banner_config", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else if (TextUtils.equals("home_banner_pregnancy_configs", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else if (TextUtils.equals("home_pregnancy_week_activity_configs", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else if (TextUtils.equals("pregnant_baike_banner_config", testKey)) {
                            AppConfigResp.JsonData data = new AppConfigResp.JsonData();
                            data.setJsonData(dataBean.getValue());
                            result.put(testKey, data);
                        } else {
                            // Other keys are parsed as a JsonData. A value Gson cannot parse is
                            // kept raw in jsonData instead of failing the whole map.
                            AppConfigResp.JsonData data;
                            try {
                                data = new Gson().fromJson(dataBean.getValue(), AppConfigResp.JsonData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                data = new AppConfigResp.JsonData();
                                data.setJsonData(dataBean.getValue());
                            }

                            result.put(testKey, data);
                        }
                    }
                }

                // Emits once with whatever keys resolved, possibly none, and does not complete.
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

}
