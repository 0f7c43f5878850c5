/*
 * Runs the app's launch screen, from the privacy-policy prompt to picking the first real screen.
 * Once the policy has been accepted, initLogging sets up log files on an IO thread and then calls
 * checkStorageAndStart on the main thread, even if logging setup fails. checkStorageAndStart makes
 * sure this activity is the task root and that enough storage is free, then hands off to
 * launchNextScreen. launchNextScreen builds the target intent in prepareLaunchIntent on an IO
 * thread, restoring the saved session into the AppSessionState singleton on the way, and then
 * starts that screen and finishes this one.
 */
package com.jalnolor.shecare.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jalnolor.fam.FamTestActivity;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BaseObserver;
import com.jalnolor.shecare.base.utils.AppInfoHelper;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.PolicyAgreeDialog;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.CoopenResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.log.LogConfig2;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.db.RecordDao2;
import date.DateUtils2;

public class WelcomeActivity extends BaseActivity {

    /**
     * Kept so that onStart, which can run many times, reuses a dialog that is already showing
     * instead of stacking a new one.
     */
    private PolicyAgreeDialog policyDialog = null;
    /**
     * Mirrors the saved policy preference. It is read in onCreate and onStart, set by the dialog's
     * accept button, and returned by isPolicyAccepted.
     */
    private boolean policyAccepted;
    /**
     * Set only when the policy is accepted during this launch, so the SDK start-up in
     * checkStorageAndStart runs only on that launch.
     */
    private boolean sdkInitNeeded;
    private List<UserRecordData> userRecords = new ArrayList<UserRecordData>();

    /**
     * Called after the policy is accepted. Its only job is to start the logging and launch chain.
     */
    private void checkPermission() {
        initLogging();
    }

    /**
     * Sets the session weight from the first record whose weight text is non-empty and not "0".
     * The search stops at the first match, so the order the DAO returns decides which value is
     * used. A null or empty list leaves the weight unchanged. This call replaces the userRecords
     * field.
     */
    private void loadWeightFromRecords( RecordDao2 dbManager){
        userRecords = dbManager.getAllRecordDataListDESC(AppSessionState.getInstance().getUserName());
        if(userRecords!=null && userRecords.size()>0){
            for(int i=0;i<userRecords.size();i++){
                String weight = userRecords.get(i).getWeightsInfo();
                if (!TextUtils.isEmpty(weight) && !"0".equals(weight)) {
                    AppSessionState.getInstance().setWeight(weight);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing unless the view's layout params are MarginLayoutParams. requestLayout is needed
     * so the new margins take effect.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Sets up log file paths and the logger off the main thread, then always goes on to
     * checkStorageAndStart on the main thread. The error consumer calls it too, so a logging
     * failure never stops the launch.
     */
    private void initLogging() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> boolEmitter) throws Exception {
                // All three file paths must be assigned before init below, because init receives
                // them as arguments.
                LogConfig2.LOG_PATH = new File(LogConfig2.createRootPath(getApplication()), "shecareLogFile.txt").getAbsolutePath();
                LogConfig2.TEMP_LOG_PATH = new File(LogConfig2.createRootPath(getApplication()), "shecareLog.txt").getAbsolutePath();
                LogConfig2.LOG_FILE_PATH = new File(LogConfig2.createRootPath(getApplication()), "shecareLogTemp.txt").getAbsolutePath();
                LogConfig2.getInstance().init(getApplicationContext(), "SHECARE", AppInfoHelper.getInstance().getVersion(), LogConfig2.LOG_PATH, LogConfig2.TEMP_LOG_PATH, LogConfig2.LOG_FILE_PATH);
                // The emitter may already be disposed if the subscriber has gone away. Emitting is
                // skipped in that case.
                if (boolEmitter != null && !boolEmitter.isDisposed()) {
                    boolEmitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                checkStorageAndStart();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Logger.i("XLog初始化出现异常:" + throwable.getMessage());
                checkStorageAndStart();
            }
        });
    }

    /**
     * Produces the intent for the next screen. The work is deferred until subscription, so the
     * database and preference reads run on whatever scheduler launchNextScreen subscribes on. One
     * intent is emitted and the stream then completes.
     */
    private Observable<Intent> prepareLaunchIntent() {
        return Observable.create(new ObservableOnSubscribe<Intent>() {

            // State shared between subscribe and applyUserDefaults. A fresh copy exists for each
            // call to prepareLaunchIntent.
            Intent launchIntent;
            RecordDao2 dbManager;
            int needFirstExecAL = 0;

            // Fills in menses and period lengths of 5 and 28 when the stored values are 0, writing
            // them to both the database and the session. It also decides whether the first
            // calculation is needed. It writes into launchIntent, so it must run after
            // launchIntent has been assigned.
            private void applyUserDefaults() {
                String tmpUserName = AppSessionState.getInstance().getUserName();
                if (AppSessionState.getInstance().getMemory_preference_mensesLen() == 0) {
                    dbManager.updateUserPreference(tmpUserName, "mensesLen", "5");
                    AppSessionState.getInstance().setMemory_preference_mensesLen(5);
                }
                if (AppSessionState.getInstance().getAveragePeriodLen() == 0) {
                    dbManager.updateUserPreference(tmpUserName, "periodLen", "28");
                    AppSessionState.getInstance().setPeriodMinLen(28);
                }
                // A last-period date that is missing, empty, or not exactly 10 characters counts
                // as absent.
                if (null == AppSessionState.getInstance().getLastPeriodDate() || "".equals(AppSessionState.getInstance().getLastPeriodDate()) || AppSessionState.getInstance().getLastPeriodDate().length() != 10) {
                    needFirstExecAL = 1;
                } else {

                    // Midnight of the stored date is parsed so it can be compared with the current
                    // time in seconds.
                    long bleoutputDate = DateUtils2.getStringToDate(AppSessionState.getInstance().getLastPeriodDate() + " 00:00:00");
                    // The window is 172800 seconds (two days) times the average period length. For
                    // example, a length of 28 gives 4,838,400 seconds, or 56 days, after the last
                    // period. A date older than that triggers the first calculation.
                    if (bleoutputDate + 172800 * AppSessionState.getInstance().getAveragePeriodLen() < System.currentTimeMillis() / 1000) {
                        needFirstExecAL = 1;
                    } else if (dbManager.getDayInputListFromG1Record(tmpUserName).length == 0) {
                        needFirstExecAL = 1;
                    } else {
                        // Only this branch writes the extra, and here needFirstExecAL is still 0.
                        launchIntent.putExtra("isNeedFirstExecAL", needFirstExecAL);
                    }
                }
            }

            @Override
            public void subscribe(ObservableEmitter<Intent> intentEmitter) throws Exception {
                // The DAO is stored in a field so that applyUserDefaults can use it too.
                dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();

                // In the "fam" build type, all session restoring is skipped and the flow goes
                // straight to the test screen.
                if (AppSessionState.getInstance().getBuildType().equals("fam")) {
                    launchIntent = new Intent(WelcomeActivity.this, FamTestActivity.class);
                } else {
                    String userName = null;
                    String psw = null;
                    String userToken = AppSessionState.getInstance().getStringUserPreference("authToken");
                    String userId = AppSessionState.getInstance().getStringUserPreference("userId");
                    // userName is assigned inside the condition and stays null when no name is
                    // saved, which makes the logged-in check below fail.
                    if (!TextUtils.isEmpty(userName = AppSessionState.getInstance().getStringUserPreference("userName"))) {
                        psw = dbManager.getSqliteKeyValue(userName, "userPswd");
                        String history_wchat_union_id = dbManager.getSqliteKeyValue(userName, "login_wechat_union_id");
                        String history_wchat_id = dbManager.getSqliteKeyValue(userName, "wxID");
                        // The admin account and password are copied into the session even when
                        // they are empty.
                        String admin_account = AppSessionState.getInstance().getStringUserPreference("history_admin_account");
                        String admin_pswd = AppSessionState.getInstance().getStringUserPreference("history_admin_pswd");
                        AppSessionState.getInstance().setAdminAccount(admin_account);
                        AppSessionState.getInstance().setAdminPswd(admin_pswd);
                        if (!TextUtils.isEmpty(psw)) {
                            AppSessionState.getInstance().setUserPswd(psw);
                        }
                        if (!TextUtils.isEmpty(history_wchat_union_id)) {
                            AppSessionState.getInstance().setWeChatUnionId(history_wchat_union_id);
                        }

                        if (!TextUtils.isEmpty(history_wchat_id)) {
                            AppSessionState.getInstance().setServiceId(history_wchat_id);
                        }
                        //保存上一次登录的账号
                        String history_userName = AppSessionState.getInstance().getStringUserPreference("history_userName");
                        if (!TextUtils.isEmpty(userName)) {
                            AppSessionState.getInstance().setUserName(userName);
                        }
                        if (!TextUtils.isEmpty(userToken)) {
                            AppSessionState.getInstance().setAuthToken(userToken);
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            AppSessionState.getInstance().setUserId(userId);
                        }
                        // On the first launch with a saved user, that user also becomes the stored
                        // history user name. After that, the stored value wins.
                        if (TextUtils.isEmpty(history_userName)) {
                            AppSessionState.getInstance().saveUserPreference("history_userName", userName);
                            AppSessionState.getInstance().setHistoryUserName(userName);
                        } else {
                            AppSessionState.getInstance().setHistoryUserName(history_userName);
                        }
                        int versioncode = AppSessionState.getInstance().getVersionCode();
                        AppSessionState.getInstance().saveUserPreference("versionCode", versioncode);
                    }
                    // Counts as logged in only if there is a user name plus either a stored
                    // password or an auth token. Otherwise the flow goes to LoginActivity.
                    if (!TextUtils.isEmpty(userName) && (!TextUtils.isEmpty(psw) || !TextUtils.isEmpty(userToken))) {
                        CrashReport.setUserId(userName);
                        boolean dbInit = dbManager.initUserPreferences2Memory(userName);
                        String currentDirPath = dbManager.getDirectoryPath();
                        String lastDbDirPath = AppSessionState.getInstance().getStringUserPreference("app_last_db_dir");

                        // Forces a fresh login when preferences fail to load into memory, or when
                        // the database directory differs from the one saved last time. A null
                        // saved directory, as on the first run, does not force a login.
                        if (!dbInit || (lastDbDirPath != null && !TextUtils.equals(currentDirPath, lastDbDirPath))) {
                            Logger.d("本地数据库路径改变，重新登录 userName:" + userName);
                            launchIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        } else {
                            // The in-memory caches are loaded before initUserPreferenceData and
                            // before the user info read that follows.
                            dbManager.initCollectionIDs2Memory(userName);
                            dbManager.initDayUnitDSOutputsList2Memory(userName);
                            loadWeightFromRecords(dbManager);
                            AppSessionState.getInstance().initUserPreferenceData(userName);
                            String currentUserName = AppSessionState.getInstance().getUserName();
                            // If the session user name ends up empty, launchIntent stays null.
                            // Nothing is emitted in that case, and no screen is started from here.
                            if (!TextUtils.isEmpty(currentUserName)) {
                                UserinfoReq userInfo = DbProvider.getInstance(WelcomeActivity.this).getDBManager().getUserInfo(currentUserName);
                                AppSessionState.getInstance().setCourseThermometer(userInfo.getCourseThermometer());
                                // Users whose algorithm data version is 4 go to MainActivity. Any
                                // other version goes to LoadingMainActivity.
                                boolean useAlgorithmV4 = userInfo.getAlgorithmDataVersion() == 4;
                                if (useAlgorithmV4) {
                                    launchIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                                    // A push payload in the incoming intent is forwarded only if
                                    // it is a JPushContextBean.
                                    Serializable object = WelcomeActivity.this.getIntent().getSerializableExtra("object");
                                    JPushContextBean jPushBean = null;
                                    if (object != null && object instanceof JPushContextBean) {
                                        jPushBean = (JPushContextBean) object;
                                    }
                                    if (null != jPushBean) {
                                        launchIntent.putExtra("object", jPushBean);
                                    }

                                    // A cached ad is shown only when there is no push payload, so
                                    // a push always opens MainActivity directly.
                                    String adResp = AppSessionState.getInstance().getStringUserPreference("welcome_ad","");
                                    if (jPushBean == null && !TextUtils.isEmpty(adResp)){
                                        Gson gson = new Gson();
                                        try {
                                            CoopenResp.DataBean data = gson.fromJson(adResp, CoopenResp.DataBean.class);
                                            if (data!= null) {
                                                long expireTime = data.getExpireTime();
                                                // expireTime is compared in seconds. A value of 0
                                                // means the ad never expires. If parsing fails, the
                                                // exception is caught and the MainActivity intent is
                                                // kept.
                                                if (System.currentTimeMillis() / 1000 <= expireTime || expireTime==0) {
                                                    launchIntent = new Intent(WelcomeActivity.this, AdActivity.class);
                                                    launchIntent.putExtra("object",data);
                                                }
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    launchIntent = new Intent(WelcomeActivity.this, LoadingMainActivity.class);
                                }
                                // Runs for both target screens, and only after launchIntent has
                                // been set.
                                applyUserDefaults();
                            }
                        }
                    } else {
                        // The password and token are printed only when empty. Any real value is
                        // replaced by "***".
                        Logger.d("重新登录 userName:" + userName + ",psw:" + (TextUtils.isEmpty(psw) ? psw : "***") + ",userToken:" + (TextUtils.isEmpty(userToken) ? userToken : "***") + ",serviceId:" + AppSessionState.getInstance().getServiceId());
                        launchIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    }
                }
                // Runs on every path, including the "fam" build, so the next launch compares
                // against this launch's directory.
                AppSessionState.getInstance().saveUserPreference("app_last_db_dir", dbManager.getDirectoryPath());
                // Emits only when a target was chosen and the subscriber is still attached.
                if (launchIntent != null && !intentEmitter.isDisposed()) {
                    intentEmitter.onNext(launchIntent);
                    intentEmitter.onComplete();
                }
            }
        });
    }

    /**
     * Reads the saved flag again on each onStart. It shows the dialog only when the policy has not
     * been accepted and no dialog is already showing. Declining finishes the activity. Accepting
     * saves the flag and starts the launch chain.
     */
    private void showPolicyDialogIfNeeded() {
        policyAccepted = AppSessionState.getInstance().getPreferenceBoolean("user_agreement_and_privacy_policy", false);
        if (!policyAccepted) {
            if (policyDialog == null || !policyDialog.showing()) {
                policyDialog = new PolicyAgreeDialog(WelcomeActivity.this).initEvent(new PolicyAgreeDialog.PolicyAgreeListener() {
                    @Override
                    public void clickLeftButton() {
                        finish();
                    }

                    @Override
                    public void clickRightButton() {
                        policyAccepted = true;
                        AppSessionState.getInstance().savePreference("user_agreement_and_privacy_policy", policyAccepted);
                        // Must be set before checkPermission, because checkStorageAndStart reads
                        // it at the end of the logging chain.
                        sdkInitNeeded = true;
                        checkPermission();
                    }
                }).builder().show();
            }
        }
    }

    private void checkStorageAndStart() {
        Intent intent = getIntent();
        boolean isAppKilled = false;
        // getIntent can return null, in which case the launch is treated as a normal one.
        if (intent != null) {
            isAppKilled = intent.getBooleanExtra("appKilled", false);
        }

        if (isAppKilled) {
            Logger.i("shecare被系统杀掉重新启动");
        } else {
            Logger.i("shecare普通启动");
        }
        // Only the task root goes on, unless restarted after being killed
        if (!isAppKilled && !isTaskRoot()) {
            finish();
            return;
        }
        // SDKs are started here only on the launch where the policy was just accepted.
        if (sdkInitNeeded) {
            App.getInstance().initUmSdk(App.getInstance());
            App.getInstance().initPush(App.getInstance());
            App.getInstance().initSdk(App.getInstance());
        }
        // The warning appears only when both internal and SD storage fail the free-space check.
        // After the user taps the button, the app closes only if both also fail the lower minimum
        // checks. Otherwise the launch continues.
        if (!MediaFileUtils.checkInternalFreeSpace() && !MediaFileUtils.checkSdFreeSpace()) {
            Logger.d("用户手机可用空间不足");
            new SingleOptionDialog(WelcomeActivity.this).builder().title(getString(R.string.warm_prompt)).buttonText(getString(R.string.i_know)).content(getString(R.string.low_byte_tips)).setCancelable(false).setCanceledOnTouchOutside(false).initEvent(new SingleOptionDialog.ButtonClickListener() {
                @Override
                public void clickButton() {
                    if (!MediaFileUtils.checkMinInternalFreeSpace() && !MediaFileUtils.checkMinSdFreeSpace()) {
                        finish();
                    } else {
                        launchNextScreen();
                    }
                }
            }).show();
        } else {
            launchNextScreen();
        }
    }

    /**
     * Subscribes to prepareLaunchIntent on an IO thread and handles the result on the main thread.
     * Any error during preparation just closes this screen.
     */
    private void launchNextScreen() {
        prepareLaunchIntent().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Intent>() {
            @Override
            public void onSuccess(Intent launchIntent) {
                // A pending crash flag of 1 is reset to 0 before the upload, so each crash log is
                // sent once.
                int lastCrashWaitUploadLog = AppSessionState.getInstance().getPreferenceInt("last_crash_wait_upload_log", 0);
                if (lastCrashWaitUploadLog == 1) {
                    Logger.i("shecare重启后上传Crash日志");
                    AppSessionState.getInstance().savePreference("last_crash_wait_upload_log", 0);
                    UserInfoResolve.autoFeedback(1);
                }
                // 广告
                UserInfoResolve.obtainAD();
                // The activity is finished right after starting the target, so going back does not
                // return to the launch screen.
                WelcomeActivity.this.startActivity(launchIntent);
                WelcomeActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                throwable.printStackTrace();
                Logger.i("shecare启动异常");
                finish();
            }
        });
    }

    @Override
    protected boolean isPolicyAccepted() {
        return policyAccepted;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that isPolicyAccepted already returns the saved choice
        // while the base onCreate runs.
        policyAccepted = AppSessionState.getInstance().getPreferenceBoolean("user_agreement_and_privacy_policy", false);
        super.onCreate(savedInstanceState);
        AppSessionState.pendingFlag = 0;
        setContentView(R.layout.activity_welcome);
        AppSessionState.getInstance().setCurrentLanguate(getString(R.string.app_language));
        // If the policy has not yet been accepted, the launch is instead started from the dialog
        // that onStart shows.
        if (policyAccepted) {
            initLogging();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so leaving and returning before accepting brings the policy dialog
        // back.
        showPolicyDialogIfNeeded();
    }
}
