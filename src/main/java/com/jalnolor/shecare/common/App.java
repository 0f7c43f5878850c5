package com.jalnolor.shecare.common;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.base.eventbus.ForegroundEvent;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.http.client.ExtAliRetrofitClient;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.client.ExtBbsRetrofitClient;
import com.jalnolor.shecare.http.client.ExtFamRetrofitClient;
import com.jalnolor.shecare.http.client.ExtGodRetrofitClient;
import com.jalnolor.shecare.http.client.ExtInternalServiceRetrofitClient;
import com.jalnolor.shecare.http.client.ExtLogRetrofitClient;
import com.jalnolor.shecare.http.client.ExtMallRetrofitClient;
import com.jalnolor.shecare.http.client.ExtPermissionRetrofitClient;
import com.jalnolor.shecare.http.client.ExtSassRetrofitClient;
import com.jalnolor.shecare.http.client.ExtStatisticsRetrofitClient;
import com.jalnolor.shecare.http.client.ServerEndpoints;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.utils.VideoCacheProxy;
import com.jalnolor.shecare.utils.WebUrls;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.umverify.UMVerifyHelper;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Application of the app. onCreate sets up the session state, the server clients, the router,
 * foreground tracking and the lock screen; the third-party SDKs start only once the user has
 * accepted the privacy policy (here when it was accepted before, otherwise from WelcomeActivity).
 * <p>
 * The static fields below are the in-memory state of the older screens; the newer code keeps its
 * state in AppSessionState.
 */
public class App extends SheCareApp {

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    private static final String UMENG_CHANNEL = "shecare";
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    private static final String UM_VERIFY_SECRET = "YOUR_UM_VERIFY_SECRET";
    private static final String POLICY_KEY = "user_agreement_and_privacy_policy";

    /**
     * Route classes that arouter-compiler generates for this module, plus the two that arouter-api
     * ships. They are registered by name the way ARouter's register plugin does, since there is no
     * dex to scan for them.
     */
    private static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi"
    };

    /**
     * The PIN screen and the screens it is not shown over, by name, so that the Application does
     * not load them.
     */
    private static final String LOCK_SCREEN = "com.jalnolor.shecare.personal.lock.NewLockActivity";
    private static final List<String> LOCK_EXEMPT_SCREENS = Arrays.asList(
            "com.jalnolor.shecare.activity.welcome.WelcomeActivity",
            "com.jalnolor.shecare.activity.welcome.AdActivity",
            "com.jalnolor.shecare.personal.login.LoginActivity",
            "com.jalnolor.shecare.main.LockActivity",
            LOCK_SCREEN);

    private static App instance;

    // 旧版页面使用的内存数据
    public static String userName;
    public static String userPswd;
    public static String userId;
    public static String authToken;
    public static int userType;
    public static String lastPeriodDate;
    public static int periodLen;
    public static int mensesLen;
    public static int mensesType;
    public static int periodState;
    public static int periodSetting;
    public static int averageCycleLength;
    public static int averageMenstruationLength;
    public static String macAddress;
    public static String macId;
    public static String lastConnectTime;
    public static String lastConnTime;
    public static boolean isBindingDevice;
    public static boolean myDeviceActivityActive;
    public static int appState;
    public static int launchState;
    public static String imageBaseUrl;
    public static String imageServerUrl;
    public static long[] oldPeriodStartEnd;
    public static CycleData confirmCycleData;
    public static CycleData allCycleData;
    public static List<DayUnitDSOutput> dayUnitDSOutputsList = new CopyOnWriteArrayList<>();
    public static Map<Long, DayUnitDSOutput> DayUnitDSOutputMap = new ConcurrentHashMap<>();
    public static List<String> collectedArticleIdList = new ArrayList<>();
    public static Map<String, String> articleId2CollectionIDMap = new HashMap<>();

    private int startedActivityCount;
    private WeakReference<Activity> foregroundActivity;
    /**
     * Set at start and each time the app comes back to the foreground; the next screen that is
     * not part of the start or the login asks for the PIN if one is set.
     */
    private boolean lockCheckPending = true;
    private boolean sdkStarted;
    private UMVerifyHelper umVerifyHelper;
    private VideoCacheProxy proxy;
    private IBle iBle;

    private final ServiceConnection bleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iBle = ((BleService.LocalBinder) service).getService().getBle();
            Logger.i("BleService connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBle = null;
            Logger.i("BleService disconnected");
        }
    };

    public static App getInstance() {
        return instance;
    }

    /**
     * Text of a string resource in the app's current language.
     */
    public static String getAppString(int resId) {
        return instance.getString(resId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiLanguageUtil.init(this);

        // WebUrls reads the build type when it is first loaded, so it is set before any URL.
        AppSessionState.getInstance().init(this);
        String buildType = getString(R.string.buildType);
        AppSessionState.getInstance().setBuildType(buildType);
        boolean testServer = "test".equals(buildType);
        setRelease(!testServer);
        com.jalnolor.bluetoothsdk.Config.setTestServer(testServer);
        com.jalnolor.papersdk.Config.setTestServer(testServer);
        imageBaseUrl = WebUrls.getArticleImageBaseUrlPath();

        initBaseUrl();
        initRouter(testServer);
        registerActivityLifecycleCallbacks(new ForegroundTracker());

        UMConfigure.preInit(this, UMENG_APP_KEY, UMENG_CHANNEL);
        // Once accepted, the policy is not asked again, so the SDKs start here; on the first run
        // WelcomeActivity starts them when the user accepts.
        if (AppSessionState.getInstance().getPreferenceBoolean(POLICY_KEY, false)) {
            initUmSdk(this);
            initPush(this);
            initSdk(this);
        }
    }

    /**
     * Points every Retrofit client of the app at its server; ServerEndpoints swaps the host when the
     * stand-in server is set.
     */
    private void initBaseUrl() {
        ExtBasicRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getBaseUrlPath()));
        ExtSassRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getBasePathSassUrlPath()));
        ExtStatisticsRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getBaseStatisticsPath()));
        ExtLogRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getLogUrlPath()));
        ExtAliRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getAliUrlPath()));
        ExtFamRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getFamUrlPath()));
        ExtInternalServiceRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getInternalUrlPath()));
        ExtMallRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getMallUrlPath()));
        ExtPermissionRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getPermissionPath()));
        ExtGodRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getGodPath()));
        ExtBbsRetrofitClient.getInstance().initBaseUrl(ServerEndpoints.base(WebUrls.getBbsUrlPath()));
    }

    private void initRouter(boolean debug) {
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String routeClass : ROUTE_CLASSES) {
                register.invoke(null, routeClass);
            }
        } catch (Exception e) {
            Logger.e("ARouter路由注册失败:" + e.getMessage());
        }
        ARouter.init(this);
    }

    /**
     * 友盟统计和分享
     */
    public void initUmSdk(Context context) {
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    /**
     * 友盟推送注册，别名在主页设置
     */
    public void initPush(Context context) {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.i("推送注册成功:" + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Logger.i("推送注册失败:" + errCode + " " + errDesc);
            }
        });
    }

    /**
     * Crash reports, the thermometer BLE SDK and the BLE service. Runs once per process.
     */
    public void initSdk(Context context) {
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        CrashReport.initCrashReport(context, BUGLY_APP_ID, "test".equals(AppSessionState.getInstance().getBuildType()));
        String userName = AppSessionState.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            CrashReport.setUserId(userName);
        }
        com.jalnolor.bluetoothsdk.Config bleConfig = new com.jalnolor.bluetoothsdk.Config.Builder()
                .logWriter(LogManager.getInstance().getLogWriter())
                .baseUrl(ServerEndpoints.base(com.jalnolor.bluetoothsdk.http.client.Urls.getBaseUrlPath()))
                .build();
        ScPeripheralManager.getInstance().init(context, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), bleConfig);
        try {
            bindService(new Intent(context, BleService.class), bleServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.e("BleService绑定失败:" + e.getMessage());
        }
    }

    /**
     * One-click login helper, made on first use.
     */
    public UMVerifyHelper getUmVerifyHelper() {
        if (umVerifyHelper == null) {
            umVerifyHelper = UMVerifyHelper.getInstance(this, null);
            umVerifyHelper.setAuthSDKInfo(UM_VERIFY_SECRET);
        }
        return umVerifyHelper;
    }

    /**
     * Null until the BLE service is bound.
     */
    public IBle getIBle() {
        return iBle;
    }

    /**
     * Video addresses go through here before they are played.
     */
    public VideoCacheProxy getProxy() {
        if (proxy == null) {
            proxy = new VideoCacheProxy(this);
        }
        return proxy;
    }

    /**
     * Asks the user to switch Bluetooth on when it is off. Returns whether it is on now.
     */
    public boolean checkBleAdapterEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter.isEnabled()) {
            return true;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        Activity activity = getForegroundActivity();
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e("打开蓝牙失败:" + e.getMessage());
        }
        return false;
    }

    /**
     * True while at least one screen of the app is started.
     */
    public boolean isForeground() {
        return startedActivityCount > 0;
    }

    /**
     * The last resumed screen, or null once it is gone.
     */
    public Activity getForegroundActivity() {
        return foregroundActivity == null ? null : foregroundActivity.get();
    }

    /**
     * PIN of the signed-in user (user_preference.pin), "" when none is set.
     */
    public static String getPIN() {
        String pin = DbProvider.getInstance(instance).getDBManager().getPIN();
        return pin == null ? "" : pin;
    }

    /**
     * Name of a user status: 1 contraception, 3 pregnant, anything else trying to conceive.
     */
    public static String getStatus(int status) {
        switch (status) {
            case 1:
                return "避孕";
            case 3:
                return "怀孕";
            default:
                return "备孕";
        }
    }

    /**
     * Drops the record-to-cycle request and result of the last fam run.
     */
    public static void clearFamData() {
        AppSessionState.getInstance().setRecordToCycleParams(null);
        AppSessionState.getInstance().setRecordToCycleResult(null);
    }

    /**
     * Forgets the signed-in user's data held in memory, as on logout.
     */
    public static void clearMemoryValue() {
        userName = null;
        userPswd = null;
        userId = null;
        authToken = null;
        userType = 0;
        lastPeriodDate = null;
        periodLen = 0;
        mensesLen = 0;
        mensesType = 0;
        periodState = 0;
        periodSetting = 0;
        averageCycleLength = 0;
        averageMenstruationLength = 0;
        macAddress = null;
        macId = null;
        lastConnectTime = null;
        lastConnTime = null;
        oldPeriodStartEnd = null;
        confirmCycleData = null;
        allCycleData = null;
        dayUnitDSOutputsList.clear();
        DayUnitDSOutputMap.clear();
        collectedArticleIdList.clear();
        articleId2CollectionIDMap.clear();
        AppSessionState.getInstance().setUserName(null);
        AppSessionState.getInstance().setUserId(null);
        AppSessionState.getInstance().setAuthToken(null);
        AppSessionState.getInstance().setUserPswd(null);
    }

    public static String getPreference(String key) {
        return AppSessionState.getInstance().getPreference(key);
    }

    public static int getPreferenceInt(String key) {
        return AppSessionState.getInstance().getPreferenceInt(key);
    }

    public static boolean getPreferenceBoolean(String key) {
        return AppSessionState.getInstance().getPreferenceBoolean(key);
    }

    public static void savePreference(String key, String value) {
        AppSessionState.getInstance().savePreference(key, value);
    }

    public static String getStringUserPreference(String key) {
        return AppSessionState.getInstance().getStringUserPreference(key);
    }

    public static boolean getBooleanUserPreference(String key) {
        return AppSessionState.getInstance().getBooleanUserPreference(key);
    }

    public static void saveUserPreference(String key, String value) {
        AppSessionState.getInstance().saveUserPreference(key, value);
    }

    public static void saveUserPreference(String key, boolean value) {
        AppSessionState.getInstance().saveUserPreference(key, value);
    }

    /**
     * Screens where the PIN is not asked: the start, the login and the lock screens themselves.
     */
    private static boolean isLockExempt(Activity activity) {
        return LOCK_EXEMPT_SCREENS.contains(activity.getClass().getName());
    }

    private void checkLock(Activity activity) {
        if (!lockCheckPending || isLockExempt(activity)) {
            return;
        }
        lockCheckPending = false;
        if (TextUtils.isEmpty(AppSessionState.getInstance().getUserName()) || AppSessionState.getInstance().isLOCK_ACTIVITY_STARTTED()) {
            return;
        }
        if (!TextUtils.isEmpty(getPIN())) {
            Intent intent = new Intent();
            intent.setClassName(activity, LOCK_SCREEN);
            intent.putExtra("lock_type", 0);
            activity.startActivity(intent);
        }
    }

    /**
     * Counts started screens to tell foreground from background and remembers the resumed one.
     */
    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            if (startedActivityCount == 1) {
                // Coming back from the camera or the gallery the app opened does not ask for the PIN.
                if (AppSessionState.getInstance().isIS_ACCESS_SYSTEM_SERVICES()) {
                    AppSessionState.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
                } else {
                    lockCheckPending = true;
                }
                Logger.i("shecare进入前台");
                EventBus.getDefault().post(new ForegroundEvent());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            foregroundActivity = new WeakReference<>(activity);
            checkLock(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivityCount > 0) {
                startedActivityCount--;
            }
            if (startedActivityCount == 0) {
                Logger.i("shecare进入后台");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (foregroundActivity != null && foregroundActivity.get() == activity) {
                foregroundActivity = null;
            }
        }
    }
}
