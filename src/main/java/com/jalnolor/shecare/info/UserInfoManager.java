package com.jalnolor.shecare.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalnolor.shecare.base.utils.AppInfoHelper;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.model.MultySignUpStatusResp;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.http.model.StsSecurityTokenInfo;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.lib.R;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserInfoManager {
    private Context context;

    public static final int CODE_CREATED = 201;
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int HTTP_OK = 200;
    public static final int CODE_FAILURE = -1;

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;

    public static final String KEY_VERSION_CODE = "versionCode";

    public static final int DEFAULT_AGE = 18;

    public static final String KEY_AUTH_TOKEN = "authToken";

    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_ID = "userId";

    public static final String KEY_NICK_NAME = "nickName";

    /**
     * 微信服务开关
     */
    public static final String KEY_WECHAT_SERVICE_SWITCH = "_WechatServiceSwitch";

    public static final String KEY_OVULATION_PUSH_SWITCH = "_OvulationPushSwitch";
    public static final String KEY_PERIOD_PUSH_SWITCH = "_PeriodPushSwitch";
    public static final String KEY_TEMP_PUSH_SWITCH = "_TempPushSwitch";
    public static final String KEY_PAPER_PUSH_SWITCH = "_PaperPushSwitch";

    public static final String KEY_ACTIVITY_POP_SWITCH = "_ActivityPopSwitch";
    public static final String KEY_ACTIVITY_PUSH_SWITCH = "_ActivityPushSwitch";

    /**
     * TESTSTRIP_DAY_DATE_SWITCH：试纸提醒重复提醒是否选择。 1:是 其它否
     */
    public static final String KEY_TESTSTRIP_DAY_SWITCH = "_teststrip_remind_day_date_switch";
    /**
     * TESTSTRIP_ONE_DATE_SWITCH：试纸提醒一次提醒是否选择。 1:是 其它否
     */
    public static final String KEY_TESTSTRIP_ONE_SWITCH = "_teststrip_remind_one_date_switch";
    /**
     * TESTSTRIP_DAY_SWITCH_HCG：hcg试纸提醒 重复提醒是否选择。 1:是 其它否
     */
    public static final String KEY_TESTSTRIP_DAY_SWITCH_HCG = "_teststrip_remind_day_date_switch_hcg";
    /**
     * TESTSTRIP_ONE_SWITCH_HCG：hcg试纸提醒 一次提醒是否选择。 1:是 其它否
     */
    public static final String KEY_TESTSTRIP_ONE_SWITCH_HCG = "_teststrip_remind_one_date_switch_hcg";
    /**
     * TESTSTRIP_DAY_SWITCH_FSH：fsh试纸提醒 重复提醒是否选择。 1:是 其它否
     */
    public static final String KEY_TESTSTRIP_DAY_SWITCH_FSH = "_teststrip_remind_day_date_switch_fsh";
    /**
     * TESTSTRIP_ONE_SWITCH_FSH：fsh试纸提醒 一次提醒是否选择。 1:是 其它否
     */
    public static final String KEY_TESTSTRIP_ONE_SWITCH_FSH = "_teststrip_remind_one_date_switch_fsh";

    /**
     * TESTSTRIP_DAY_DATE：试纸提醒重复提醒具体时间
     */
    public static final String KEY_TESTSTRIP_DAY_DATE = "_teststrip_remind_day_date";
    /**
     * TESTSTRIP_ONE_DATE：试纸提醒一次提醒具体时间
     */
    public static final String KEY_TESTSTRIP_ONE_DATE = "_teststrip_remind_one_date";
    /**
     * TESTSTRIP_DAY_DATE_HCG：hcg试纸提醒重复提醒具体时间
     */
    public static final String KEY_TESTSTRIP_DAY_DATE_HCG = "_teststrip_remind_day_date_hcg";
    /**
     * TESTSTRIP_ONE_DATE_HCG：hcg试纸提醒一次提醒具体时间
     */
    public static final String KEY_TESTSTRIP_ONE_DATE_HCG = "_teststrip_remind_one_date_hcg";
    /**
     * TESTSTRIP_DAY_DATE_FSH：fsh试纸提醒重复提醒具体时间
     */
    public static final String KEY_TESTSTRIP_DAY_DATE_FSH = "_teststrip_remind_day_date_fsh";
    /**
     * TESTSTRIP_ONE_DATE_FSH：fsh试纸提醒一次提醒具体时间
     */
    public static final String KEY_TESTSTRIP_ONE_DATE_FSH = "_teststrip_remind_one_date_fsh";

    /**
     * B超一次提醒是否选择。 1:是 其它否
     */
    public static final String KEY_BULTRA_ONE_DATE_SWITCH = "_bultra_remind_one_date_switch";
    /**
     * B超一次提醒具体时间
     */
    public static final String KEY_BULTRA_ONE_DATE = "_bultra_remind_one_date";

    /**
     * TEMP_DAY_DATE_SWITCH：测量体温重复提醒是否选择。 1:是 其它否
     */
    public static final String KEY_TEMP_DAY_DATE_SWITCH = "_temp_remind_day_date_switch";

    /**
     * TEMP_DAY_DATE：测量体温重复提醒具体时间
     */
    public static final String KEY_TEMP_DAY_DATE = "_temp_remind_day_date";

    /**
     * 第三方登录类型
     */
    public static final String KEY_3RD_LOGIN_PLATFORM_TYPE = "3rdLoginPlatformType";
    /**
     * 当前固件版本
     */
    public static final String KEY_FIRMWARE_VERSION = "firmwareVersion";

    public static final String KEY_HISTORY_USER_NAME = "history_userName";
    public static final String KEY_HISTORY_ADMIN_ACCOUNT = "history_admin_account";
    public static final String KEY_HISTORY_ADMIN_PSWD = "history_admin_pswd";
    public static final String KEY_HISTORY_ADMIN_PSWD_DATA = "history_admin_pswd_data";
    public static final String KEY_APP_LAST_DB_DIR = "app_last_db_dir";

    public static final String KEY_USER_REGISTER_RESTART_PREFIX = "userRegisterRestart_";
    public static final String KEY_SHOW_OPEN_CS = "_SHOW_OPEN_CS";

    private static DiskCache contentCache;
    private static DiskCache configCache;
    private static DiskCache webCache;
    private static PreferenceHistoryDb preferenceMigrator;
    private static final String REMOVED_MARKER = "\u0000removed";
    private static final String USER_STATUS_SUFFIX = "_user_status";
    private static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    private static final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    private static final Set<String> legacyCacheKeys = new HashSet<>(Arrays.asList(
            "ShowToolVideosData",
            "ShowBaikeData",
            "HomeArticleInfo",
            "FirstGroupResp",
            "ShowArticleInfo",
            "TestTempClockArticle"
    ));
    private static boolean isPersistentWebKey(String key) {
        return "remove_9_cycles_red_dot".equals(key)
                || "skip_fetal_heart_pregnancy_week_desc".equals(key)
                || "hcg_mul_card_guide".equals(key);
    }

    private static boolean isUserStatusKey(String key) {
        return key.equals("allBatchData") || key.endsWith("_user_status")
                || key.endsWith("_app_config")
                || key.endsWith("_app_vip_config")
                || key.endsWith("_app_activity_config");
    }
    private static synchronized void initStores(Context context) {
        if (contentCache != null) return;
        contentCache = new DiskCache(new File(context.getCacheDir(), "content_preferences"), ioExecutor, 1048576, 32, 8388608L, 604800000L);
        configCache = new DiskCache(new File(context.getFilesDir(), "config_preferences"), ioExecutor, 1048576, 64, 8388608L, 0L);
        webCache = new DiskCache(new File(context.getFilesDir(), "web_preferences"), runnable ->
                scheduledExecutor.schedule(runnable, 250, TimeUnit.MILLISECONDS), 16384, 64, 256L * 1024L, 0L);
        preferenceMigrator = new PreferenceHistoryDb(context);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences userPreferences = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
        ioExecutor.execute(() -> {
            try {
                preferenceMigrator.ensureMigrated("default");
                preferenceMigrator.ensureMigrated("user");
            } catch (RuntimeException exception) {
                Logger.e("Preference history migration failed; legacy records retained");
            }
            if (!defaultPreferences.getBoolean("networkCachePreferencesCleanedV1", false)) {
                SharedPreferences.Editor editor = defaultPreferences.edit();
                for (String key : legacyCacheKeys) editor.remove(key);
                editor.putBoolean("networkCachePreferencesCleanedV1", true).apply();
            }
            if (!userPreferences.getBoolean("networkCachePreferencesCleanedV1", false)) {
                SharedPreferences.Editor editor = userPreferences.edit();
                for (String key : userPreferences.getAll().keySet()) {
                    if (isUserStatusKey(key)) editor.remove(key);
                }
                editor.putBoolean("networkCachePreferencesCleanedV1", true).apply();
            }
        });
    }
    private static String getCachedOrDefault(DiskCache cache, String key, String fallback) {
        String value = cache.get(key);
        return value == null || REMOVED_MARKER.equals(value) ? fallback : value;
    }
    private static void putCached(DiskCache cache, String key, String value) {
        if (!cache.put(key, value == null ? REMOVED_MARKER : value, null)) {
            Logger.e("Preference cache value exceeds capacity; cache write skipped");
        }
    }
    private DateMarkStore dailyMarkStore;
    public static final String USER_PREF_NAME = "UserInfo_Pef";

    private void applyUserStatus(AppConfigInfoResp.Data user) {
        boolean cached = user != null;
        if (user == null) user = new AppConfigInfoResp.Data();
        AppConfigInfoResp.VipData vipData = user.getVip();
        if (vipData != null) {
            vipStatus = vipData.getStatus();
            vipEndTime = vipData.getEndTime();
            vipScore = vipData.getScore();
        } else if (!cached) {
            vipStatus = 0;
            vipEndTime = 0;
            vipScore = 0;
        }
        if (user.getNewVips() != null && !user.getNewVips().isEmpty()) {
            for (AppConfigInfoResp.NewVip newVipData : user.getNewVips()) {
                if ((newVipData.getVipType() == 1 || newVipData.getVipType() == 0)) {
                    newVip1Type = newVipData.getVipType();
                    newVip1Status = newVipData.getStatus();
                    newVip1EndTime = newVipData.getEndTime();
                    scanStatus = newVipData.getScanStatus();
                    break;
                }
            }
        } else {
            newVip1Type = -1;
            newVip1Status = cached ? 0 : -1;
            newVip1EndTime = 0L;
        }
        if (!cached) {
            scanStatus = -1;
            shecarePolycysticTime = null;
            regisStatus = 0;
        }
        if (user.getShecare() != null) {
            userId = user.getShecare().getUserId();
            shecarePolycysticTime = user.getShecare().getShecarePolycysticTime();
            courseThermometer = user.getShecare().getShecareCourseThermometer();
            loginRegisterDate = user.getRegisterDate();
            regisStatus = user.getShecare().getRegisStatus();
        }
        ycId = user.getYcId();
        pregnancyCouchServiceCount = user.getPregnancyCouchServiceCount();
        newVip = user.getFlag();
        answerTime = user.getAnswerTime();
        appUserFlpVip = user.getAppUserFlpVip();
        psychology = user.getPsychology();
        youyunshiDutuCount = user.getYouyunshiDutuCount();
        youyunshiDutuFirstFlag = user.getFirstFlag();
        hcgReadFlag = user.getHcgReadFlag();
        pregUnLockFlag = user.getPregUnLockFlag();
        yunmaGroup = user.getYunmaGroup();
        userGroupId = user.getUserGroupId();
        masterType = user.getMasterType();
        beiyunGroup = user.getShecareGroup();
        qwFriendFlag = user.getQwFriendGroup();
        otherPaperUnLockFlag = 0;
        otherPaperUserRight = null;
        if (user.getUserRightsVos() != null) {
            for (AppConfigInfoResp.UserRight userRight : user.getUserRightsVos()) {
                if (userRight.getRightId() == 1) {
                    boolean locked = userRight.getDeleted() != 0
                            || userRight.getRightEndTime() > 0 && userRight.getRightEndTime() <= System.currentTimeMillis() / 1000L;
                    otherPaperUnLockFlag = locked ? 0 : 1;
                    otherPaperUserRight = userRight;
                    break;
                }
            }
        }
    }

    private void reloadUserStatus() {
        AppConfigInfoResp.Data cachedStatus = null;
        if (userName != null && !userName.isEmpty()) {
            String statusJson = getStringUserPreference(userName + USER_STATUS_SUFFIX);
            if (statusJson != null && !statusJson.isEmpty()) {
                try {
                    cachedStatus = new Gson().fromJson(statusJson, AppConfigInfoResp.Data.class);
                } catch (JsonParseException exception) {
                    Logger.e("Failed to restore cached user status");
                    cachedStatus = null;
                }
            }
        }
        // 先恢复默认状态，再套用缓存的状态
        applyUserStatus(null);
        if (cachedStatus != null) {
            applyUserStatus(cachedStatus);
        }
    }

    public void updateUserStatus(AppConfigInfoResp.Data data) {
        if (data != null) {
            applyUserStatus(data);
            if (userName != null && !userName.isEmpty()) {
                saveUserPreference(userName + USER_STATUS_SUFFIX, new Gson().toJson(data));
            }
        }
    }

    protected UserInfoManager() {

    }

    private static volatile UserInfoManager instance;

    /**
     * -1 until WelcomeActivity starts in this process. MainActivity restarts through
     * WelcomeActivity while it is still -1, i.e. after the system killed and recreated the app.
     */
    public static int pendingFlag = -1;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public static void setInstance(UserInfoManager userInfoManager) {
        instance = userInfoManager;
    }

    public void init(Context context) {
        this.context = context;
        dailyMarkStore = new DateMarkStore(context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE), ioExecutor);
        initStores(this.context);
        DateMarkStore markStore = dailyMarkStore;
        ioExecutor.execute(() -> {
            migrateAppScorePreferences();
            // 在后台预读当天的每日标记
            String today = DateUtils2.getSimpleDate();
            String[] dailyKeys = {"registerVipBackPop", "showTodayPaperPop", "tempPlanTipsClose", "popAppMonitor",
                    "popAppJoinMamaGroup", "testTempClockFinish"};
            for (String dailyKey : dailyKeys) {
                markStore.isMarked(dailyKey, today);
            }
        });
        initScreenMetrics(this.context);
        buildUserAgent();
        logMemoryInfo();
        checkVersionUpgrade();
    }

    public void initUserPreferenceData(String userKey) {
        ovulationPushSwitch = getInstance().getIntUserPreference(userKey + KEY_OVULATION_PUSH_SWITCH, 1);
        periodPushSwitch = getInstance().getIntUserPreference(userKey + KEY_PERIOD_PUSH_SWITCH, 1);
        tempPushSwitch = getInstance().getIntUserPreference(userKey + KEY_TEMP_PUSH_SWITCH, 1);
        paperPushSwitch = getInstance().getIntUserPreference(userKey + KEY_PAPER_PUSH_SWITCH, 1);
        activityPopSwitch = getInstance().getIntUserPreference(userKey + KEY_ACTIVITY_POP_SWITCH, 1);
        activityPushSwitch = getInstance().getIntUserPreference(userKey + KEY_ACTIVITY_PUSH_SWITCH, 1);
        teststripDaySwitch = getInstance().getIntUserPreference(userKey + KEY_TESTSTRIP_DAY_SWITCH, 0);
        teststripOneSwitch = getInstance().getIntUserPreference(userKey + KEY_TESTSTRIP_ONE_SWITCH, 0);
        teststripDaySwitchHcg = getInstance().getIntUserPreference(userKey + KEY_TESTSTRIP_DAY_SWITCH_HCG, 0);
        teststripOneSwitchHcg = getInstance().getIntUserPreference(userKey + KEY_TESTSTRIP_ONE_SWITCH_HCG, 0);
        teststripDaySwitchFsh = getInstance().getIntUserPreference(userKey + KEY_TESTSTRIP_DAY_SWITCH_FSH, 0);
        teststripOneSwitchFsh = getInstance().getIntUserPreference(userKey + KEY_TESTSTRIP_ONE_SWITCH_FSH, 0);
        paperListScheduleRecurrencePushTime = getInstance().getLongUserPreference(userKey + KEY_TESTSTRIP_DAY_DATE, 0);
        paperListSchedulePushTime = getInstance().getLongUserPreference(userKey + KEY_TESTSTRIP_ONE_DATE, 0);
        paperListScheduleRecurrencePushTimeHcg = getInstance().getLongUserPreference(userKey + KEY_TESTSTRIP_DAY_DATE_HCG, 0);
        paperListSchedulePushTimeHcg = getInstance().getLongUserPreference(userKey + KEY_TESTSTRIP_ONE_DATE_HCG, 0);
        paperListScheduleRecurrencePushTimeFsh = getInstance().getLongUserPreference(userKey + KEY_TESTSTRIP_DAY_DATE_FSH, 0);
        paperListSchedulePushTimeFsh = getInstance().getLongUserPreference(userKey + KEY_TESTSTRIP_ONE_DATE_FSH, 0);
        tempRemindDaySwitch = getInstance().getIntUserPreference(userKey + KEY_TEMP_DAY_DATE_SWITCH, 0);
        measureTemperaturePushTime = getInstance().getLongUserPreference(userKey + KEY_TEMP_DAY_DATE, 0);
        bultraOneSwitch = getInstance().getIntUserPreference(userKey + KEY_BULTRA_ONE_DATE_SWITCH, 0);
        bUltraSchedulePushTime = getInstance().getLongUserPreference(userKey + KEY_BULTRA_ONE_DATE, 0);
    }

    private void initScreenMetrics(Context context) {
        if (context.getResources() != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels + AppInfoHelper.getMiSupplementHeight(context);
        }
    }

    private void logMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager == null) {
            return;
        }
        activityManager.getMemoryInfo(memoryInfo);

        // 获取app内存信息
        String memoryClass = "app内存:" + activityManager.getMemoryClass();
        String lowRamDevice = " 低Ram设备:" + activityManager.isLowRamDevice();
        String largeMemoryClass = " app可用最大内存:" + activityManager.getLargeMemoryClass();
        // 获取手机可用内存
        String strAvailMem = Formatter.formatFileSize(context, memoryInfo.availMem);
        boolean lowMemory = memoryInfo.lowMemory;//手机内存是否不足

        Logger.i(memoryClass + lowRamDevice + largeMemoryClass
                + " 手机可用内存:" + strAvailMem
                + " 手机是否低内存:" + lowMemory);
    }

    private void buildUserAgent() {
        StringBuilder sb = new StringBuilder();

        if (context != null) {
            sb.append(" shecare");
            sb.append("/");
            sb.append("7.4.7");
            sb.append(" (").append(Build.MODEL)
                    .append(";").append(" Android ").append(Build.VERSION.RELEASE).append(")");
        }
        userAgent = sb.toString();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    private void checkVersionUpgrade() {
        int newVersion = getVersionCode();
        try {
            int newVersionNew = getPreferenceInt("appVersionCodeNew", 0);
            int oldVersionOld = getPreferenceInt("appVersionCodeOld", 0);
            if (newVersion > newVersionNew) {
                savePreference("appVersionCodeNew", newVersion);
                savePreference("appVersionCodeOld", newVersionNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        instance = null;
    }

    public int getVersionCode() {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            if (packageManager != null) {
                try {
                    packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return packageInfo != null ? packageInfo.versionCode : 0;
            }
        }
        return 0;
    }

    public boolean isAppUpgrade562() {
        int newVersion = getPreferenceInt("appVersionCodeNew", 0);
        int oldVersion = getPreferenceInt("appVersionCodeOld", 0);
        return newVersion >= 562 && oldVersion < 562 && oldVersion > 0;
    }

    public boolean isAppUpgrade563() {
        int newVersion = getPreferenceInt("appVersionCodeNew", 0);
        int oldVersion = getPreferenceInt("appVersionCodeOld", 0);
        return newVersion >= 563 && oldVersion < 563 && oldVersion > 0;
    }

    public boolean isAppUpgrade565() {
        int newVersion = getPreferenceInt("appVersionCodeNew", 0);
        int oldVersion = getPreferenceInt("appVersionCodeOld", 0);
        return newVersion >= 565 && oldVersion < 565 && oldVersion > 0;
    }

    public boolean isAppUpgrade568() {
        int newVersion = getPreferenceInt("appVersionCodeNew", 0);
        int oldVersion = getPreferenceInt("appVersionCodeOld", 0);
        return newVersion >= 568 && oldVersion < 568 && oldVersion > 0;
    }

    private String authToken = null;
    private int status = 0;
    private String ycId = null;
    private String conceiveDate;
    private String nickName;
    private String weChatUnionId = null;
    private String userId = null;
    private String serviceId = null;
    private String userName = null;
    private String userPswd = null;
    private String birthday;
    private String weight;
    private int height;
    private int conditions;
    private String conditionOther;
    private String conditionOtherHusband;
    private int ttc;
    private String ttcOther;
    private String memo;
    private int periodMinLen = 0;//月经周期最小值
    private int periodMaxLen = 0;//月经周期最大值

    private int newVip = 1;
    private int newVip1Type = -1;
    private int newVip1Status = -1;
    private long newVip1EndTime;
    private int scanStatus = -1;

    private int mensesLen = 0;

    private int mensType = 0;

    private String lastPeriodDate = "";

    private String taskIDs;

    private int pregnancyCouchServiceCount = 0;

    private int vipScore;

    public String getIsDataDownloaded() {
        return isDataDownloaded;
    }

    public void setIsDataDownloaded(String isDataDownloaded) {
        this.isDataDownloaded = isDataDownloaded;
    }

    private String isDataDownloaded;

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public StsSecurityTokenInfo getSecurityTokenInfo() {
        return securityTokenInfo;
    }

    public void setSecurityTokenInfo(StsSecurityTokenInfo securityTokenInfo) {
        this.securityTokenInfo = securityTokenInfo;
    }

    private int screenWidth, screenHeight;
    private StsSecurityTokenInfo securityTokenInfo;

    public String getOldMacAddress() {
        return oldMacAddress;
    }

    public void setOldMacAddress(String oldMacAddress) {
        this.oldMacAddress = oldMacAddress;
    }

    private String oldMacAddress;

    //蓝牙设备地址列表
    private ArrayList<String> macAddressList = new ArrayList<>();


    public String getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(String lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    private String lastConnectTime;

    public String getAuthToken() {
        if ("readonly".equals(getBuildType()) || "fam".equals(getBuildType())) {
            return "invaildAuthToken";
        }
        return TextUtils.isEmpty(authToken) ? "" : authToken;
    }

    public String getRealAuthToken() {
        return TextUtils.isEmpty(authToken) ? "" : authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYcId() {
        return ycId;
    }

    public void setYcId(String ycId) {
        this.ycId = ycId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        boolean is = Objects.equals(this.userName, userName);
        this.userName = userName;
        if (is == false) {
            reloadUserStatus();
        }

    }

    public String getUserPswd() {
        return userPswd;
    }

    public void setUserPswd(String userPswd) {
        this.userPswd = userPswd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWeChatUnionId() {
        return weChatUnionId;
    }

    public void setWeChatUnionId(String weChatUnionId) {
        this.weChatUnionId = weChatUnionId;
    }

    private String adminAccount = null;
    private String adminPswd = null;
    private String historyAdminPswdData = null;

    public String getAdminAccount() {
        return adminAccount;
    }

    public void setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
    }

    public String getAdminPswd() {
        return adminPswd;
    }

    public void setAdminPswd(String adminPswd) {
        this.adminPswd = adminPswd;
    }

    private String historyUserName = null;

    public String getHistoryUserName() {
        return historyUserName;
    }

    public void setHistoryUserName(String historyUserName) {
        this.historyUserName = historyUserName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getConditions() {
        return conditions;
    }

    public void setConditions(int conditions) {
        this.conditions = conditions;
    }

    public String getConditionOtherHusband() {
        return conditionOtherHusband;
    }

    public void setConditionOtherHusband(String conditionOtherHusband) {
        this.conditionOtherHusband = conditionOtherHusband;
    }

    public String getConditionOther() {
        return conditionOther;
    }

    public void setConditionOther(String conditionOther) {
        this.conditionOther = conditionOther;
    }

    public int getTtc() {
        return ttc;
    }

    public void setTtc(int ttc) {
        this.ttc = ttc;
    }

    public String getTtcOther() {
        return ttcOther;
    }

    public void setTtcOther(String ttcOther) {
        this.ttcOther = ttcOther;
    }

    /**
     * @return 身高
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return 体重
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * @return 出生年月日
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * @return 个人备注
     */
    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getLoginRegisterDate() {
        return loginRegisterDate;
    }

    public void setLoginRegisterDate(long loginRegisterDate) {
        this.loginRegisterDate = loginRegisterDate;
    }

    private long preProductEndTime;

    public long getPreProductEndTime() {
        return preProductEndTime;
    }

    public void setPreProductEndTime(long preProductEndTime) {
        this.preProductEndTime = preProductEndTime;
    }


    private long preProductStartTime;

    public long getPreProductStartTime() {
        return preProductStartTime;
    }

    public void setPreProductStartTime(long preProductStartTime) {
        this.preProductStartTime = preProductStartTime;
    }

    private long lastCycleEndTime;

    public long getLastCycleEndTime() {
        return lastCycleEndTime;
    }

    public void setLastCycleEndTime(long lastCycleEndTime) {
        this.lastCycleEndTime = lastCycleEndTime;
    }

    /**
     * @return 受孕日期
     */
    public String getConceiveDate() {
        return conceiveDate;
    }

    public void setConceiveDate(String conceiveDate) {
        this.conceiveDate = conceiveDate;
    }

    /**
     * @return 月经长度
     */
    public int getMensesLen() {
        return mensesLen;
    }

    /**
     * @return 月经周期
     */
    public int getPeriodMinLen() {
        return periodMinLen == 0 ? 28 : periodMinLen;
    }

    public void setPeriodMinLen(int periodMinLen) {
        this.periodMinLen = periodMinLen;
    }

    public int getPeriodMaxLen() {
        return periodMaxLen == 0 ? 28 : periodMaxLen;
    }

    public void setPeriodMaxLen(int periodMaxLen) {
        this.periodMaxLen = periodMaxLen;
    }

    /**
     * @return 月经类型
     */
    public int getMensType() {
        return mensType;
    }

    public void setMensType(int mensType) {
        this.mensType = mensType;
    }

    /**
     * @return 最后一次月经日期
     */
    public String getLastPeriodDate() {
        return lastPeriodDate;
    }

    public void setLastPeriodDate(String lastPeriodDate) {
        this.lastPeriodDate = lastPeriodDate;
    }

    public String getTaskIDs() {
        return taskIDs;
    }

    public void setTaskIDs(String taskIDs) {
        this.taskIDs = taskIDs;
    }

    public String getStringUserPreference(String key) {
        if (context != null) {
            if (isUserStatusKey(key)) return getCachedOrDefault(configCache, key, null);
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getString(key, null);
        } else {
            return null;
        }
    }

    public int getIntUserPreference(String key) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getInt(key, 0);
        } else {
            return 0;
        }
    }

    public int getIntUserPreference(String key, int defaultValue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public boolean getBooleanUserPreference(String key) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getBoolean(key, true);
        } else {
            return true;
        }
    }

    public boolean getBooleanUserPreference(String key, boolean defaultValue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public long getLongUserPreference(String key) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getLong(key, 0L);
        } else {
            return 0;
        }
    }

    public long getLongUserPreference(String key, int defaultValue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void saveUserPreference(String key, String value) {
        if (context != null) {
            if (isUserStatusKey(key)) putCached(configCache, key, value);
            else context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public void saveUserPreference(String key, int value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            pref.edit().putInt(key, value).apply();
        }
    }

    public void saveUserPreference(String key, long value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            pref.edit().putLong(key, value).apply();
        }
    }

    public void saveUserPreference(String key, boolean value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            pref.edit().putBoolean(key, value).apply();
        }
    }

    public void saveUserPreference(String key, float value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            pref.edit().putFloat(key, value).apply();
        }
    }

    public float getFloatUserPreference(String key) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getFloat(key, 0f);
        } else {
            return 0f;
        }
    }

    public String getStringUserPreference(String key, String defaultValue) {
        if (context != null) {
            if (isUserStatusKey(key)) return getCachedOrDefault(configCache, key, defaultValue);
            SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
            return pref.getString(key, defaultValue);
        } else {
            return null;
        }
    }

    public int getPreferenceInt(String key) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getInt(key, 0);
        } else {
            return 0;
        }
    }

    public int getPreferenceInt(String key, int defaultValue) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public boolean getPreferenceBoolean(String key) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public boolean getPreferenceBoolean(String key, boolean defaultValue) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public long getPreferenceLong(String key, long defaultValue) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public String getPreference(String key) {
        return context != null ? (legacyCacheKeys.contains(key) ? getCachedOrDefault(contentCache, key, "") : PreferenceManager.getDefaultSharedPreferences(context).getString(key, "")) : "";
    }

    public boolean getPreferenceBoolean(Context context, String key, boolean defaultValue) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void savePreference(String key, int value) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putInt(key, value).apply();
        }
    }

    public void savePreference(String key, long value) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putLong(key, value).apply();
        }
    }

    public void savePreference(String key, String value) {
        if (context != null) {
            if (legacyCacheKeys.contains(key)) putCached(contentCache, key, value);
            else PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
        }
    }

    public void savePreference(String key, Boolean value) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putBoolean(key, value).apply();
        }
    }

    public void saveWebPreference(String key, String value) {
        if (context == null || key == null || key.isEmpty() || key.length() > 128 || value == null || value.length() > 16384 || value.getBytes(StandardCharsets.UTF_8).length > 16384) return;
        if (isPersistentWebKey(key)) saveUserPreference(key, value);
        else if (!webCache.put(key, value, null)) Logger.e("Web preference capacity exceeded; write skipped");
    }

    public String getWebPreference(String key) {
        if (context == null || key == null || key.length() > 128) return "";
        if (isPersistentWebKey(key)) return getStringUserPreference(key, "");
        String value = webCache.get(key);
        return value == null ? "" : value;
    }

    /**
     * 隐藏手机号中间四位
     */
    public String formatUserName() {
        String name = userName;
        if (!TextUtils.isEmpty(name) && name.length() >= 11) {
            name = name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    private String currentLanguage = "zh";

    public void setCurrentLanguate(String currentLanguate) {
        this.currentLanguage = currentLanguate;
    }

    public String getCurrentLanguate() {
        return currentLanguage;
    }

    //剪切板中的内容
    public String getClipboardContent() {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
        } else {
            return null;
        }
        return null;

    }

    /**
     * vip的状态
     */
    private int vipStatus;
    /**
     * vip的结束时间
     */
    private long vipEndTime;

    /**
     * 是否是vip
     *
     * @return
     */
    public boolean isVip() {
        return vipStatus == 1 || vipEndTime > System.currentTimeMillis() / 1000 || status == 3;
    }

    private int regisStatus;

    public int getRegisStatus() {
        return regisStatus;
    }

    public void setRegisStatus(int regisStatus) {
        this.regisStatus = regisStatus;
    }

    public int getPregnancyCouchServiceCount() {
        return pregnancyCouchServiceCount;
    }

    public void setPregnancyCouchServiceCount(int pregnancyCouchServiceCount) {
        this.pregnancyCouchServiceCount = pregnancyCouchServiceCount;
    }

    public int getVipScore() {
        return vipScore;
    }

    public void setVipScore(int vipScore) {
        this.vipScore = vipScore;
    }

    public boolean hasYcThermometer() {
        String deviceType = getInstance().getDevice();
        if (!TextUtils.isEmpty(deviceType)) {
            String[] split = deviceType.split(",");
            return Arrays.asList(split).contains("2");
        }
        return false;
    }

    public boolean hasYcQuanjiatong() {
        String deviceType = getInstance().getDevice();
        if (!TextUtils.isEmpty(deviceType)) {
            String[] split = deviceType.split(",");
            List<String> list = Arrays.asList(split);
            if (list.contains("7") || (list.contains("1") && list.contains("2"))) {
                return true;
            }
        }
        return false;
    }

    public int getNewVip1Type() {
        return newVip1Type;
    }

    public void setNewVip1Type(int newVip1Type) {
        this.newVip1Type = newVip1Type;
    }

    public int getNewVip1Status() {
        return newVip1Status;
    }

    public void setNewVip1Status(int newVip1Status) {
        this.newVip1Status = newVip1Status;
    }

    public long getNewVip1EndTime() {
        return newVip1EndTime;
    }

    public void setNewVip1EndTime(long newVip1EndTime) {
        this.newVip1EndTime = newVip1EndTime;
    }

    public int getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    //是否永久新会员
    public boolean isForeverNewVip1() {
        if (TextUtils.equals("readonly", getInstance().getBuildType())) {
            return true;
        }
        if (newVip1Status != 1 || newVip1EndTime != 0) {
            return false;
        }
        return true;
    }

    /**
     * 新会员是否已过期
     *
     * @return
     */
    public boolean isNewVipExpire() {
        if (newVip1EndTime <= 0 || newVip1EndTime >= System.currentTimeMillis() / 1000L) {
            return false;
        }
        return true;
    }

    public boolean isNewVip1() {
        if (TextUtils.equals("readonly", getInstance().getBuildType())) {
            return true;
        }
        if (newVip1Status == 1 && (newVip1EndTime <= 0 || newVip1EndTime > System.currentTimeMillis() / 1000)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有hcg读取功能
     *
     * @return
     */
    public boolean hasHcgReadFeature() {
        return hcgReadFlag == 1 || isNewVip1();
    }

    public boolean hasOtherPaperFeature() {
        return true;
    }

    public boolean hasHcgBloodTestFeature() {
        return pregUnLockFlag == 1 || isNewVip1() || yunmaGroup == 1;
    }

    public int getMemory_preference_tempType() {
        return memoryTempType;
    }

    public void setMemory_preference_tempType(int type) {
        this.memoryTempType = type;
    }

    public int getMemory_preference_mensesLen() {
        return mensesLen == 0 ? 5 : mensesLen;
    }

    public void setMemory_preference_mensesLen(int mensesLen) {
        this.mensesLen = mensesLen;
    }

    public int getPeriodLen() {
        return periodMinLen;
    }

    public int getPeriodAverageLen() {
        return (periodMaxLen + periodMinLen) / 2;
    }

    public int getAveragePeriodLen() {
        int periodStart = getPeriodMinLen();
        int periodEnd = getPeriodMaxLen() == 0 ? periodStart : getPeriodMaxLen();
        return (periodStart + periodEnd) / 2;
    }

    //获取新增激活码
    public boolean hasNewVipCode() {
        boolean hasNewCode = false;
        String copeUserName = getClipboardContent();
        String lastCopeUserName = getPreference("shecareVipCode");
        if (!TextUtils.isEmpty(copeUserName) && copeUserName.startsWith(context.getString(R.string.vip_code_start))) {
            if (!TextUtils.equals(copeUserName, lastCopeUserName)) {
                hasNewCode = true;
                Logger.d("获取新的vip口令:" + copeUserName);
                savePreference("shecareVipCode", copeUserName);
            }
        }
        return hasNewCode;
    }

    //是否有激活码
    public boolean hasVipCode() {
        String lastCopeUserName = getPreference("shecareVipCode");
        return !TextUtils.isEmpty(lastCopeUserName) && lastCopeUserName.startsWith(context.getString(R.string.vip_code_start));
    }

    public String getHusbandAd() {
        return this.husbandAd;
    }

    public void setHusbandAd(String husbandAd) {
        this.husbandAd = husbandAd;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    private String userAgent;
    private String buildType;
    private String recordToCycleParams;
    private String recordToCycleResult;

    public String getRecordToCycleParams() {
        return recordToCycleParams;
    }

    public void setRecordToCycleParams(String recordToCycleParams) {
        this.recordToCycleParams = recordToCycleParams;
    }

    public String getRecordToCycleResult() {
        return recordToCycleResult;
    }

    public void setRecordToCycleResult(String recordToCycleResult) {
        this.recordToCycleResult = recordToCycleResult;
    }

    public boolean isBindHusbandWechat() {
        return bindHusbandWechat;
    }

    public void setBindHusbandWechat(boolean bindHusbandWechat) {
        this.bindHusbandWechat = bindHusbandWechat;
    }


    public ArrayList<LoginInfoResp.WechatHusbandInfo> getWechatHusbandInfo() {
        return wechatHusbandInfo;
    }

    public void setWechatHusbandInfo(ArrayList<LoginInfoResp.WechatHusbandInfo> wechatHusbandInfo) {
        this.wechatHusbandInfo = wechatHusbandInfo;
    }

    public ArrayList<LoginInfoResp.UserPushSetting> getUserPushSettings() {
        return userPushSettings;
    }

    public void setUserPushSettings(ArrayList<LoginInfoResp.UserPushSetting> userPushSettings) {
        this.userPushSettings = userPushSettings;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }

    public int getActivity_push_switch() {
        return activityPushSwitch;
    }

    public void setActivity_push_switch(int activityPushSwitch) {
        this.activityPushSwitch = activityPushSwitch;
    }

    public boolean isActivityPopMsg() {
        return activityPopMsg;
    }

    public void setActivityPopMsg(boolean activityPopMsg) {
        this.activityPopMsg = activityPopMsg;
    }

    public int getActivity_pop_switch() {
        return activityPopSwitch;
    }

    public void setActivity_pop_switch(int activityPopSwitch) {
        this.activityPopSwitch = activityPopSwitch;
    }

    public int getVipCommentStatus() {
        return vipCommentStatus;
    }

    public void setVipCommentStatus(int vipCommentStatus) {
        this.vipCommentStatus = vipCommentStatus;
    }

    public ArrayList<AppUiConfigResp.VipConfigComment> getVipConfigComments() {
        return vipConfigComments;
    }

    public void setVipConfigComments(ArrayList<AppUiConfigResp.VipConfigComment> vipConfigComments) {
        this.vipConfigComments = vipConfigComments;
    }

    public int getOrder1v1Status() {
        return order1v1Status;
    }

    public void setOrder1v1Status(int order1v1Status) {
        this.order1v1Status = order1v1Status;
    }

    private boolean oadConnectActive = false;

    public boolean isOADConnectActive() {
        return oadConnectActive;
    }

    public void setOADConnectActive(boolean oadConnectActive) {
        this.oadConnectActive = oadConnectActive;
    }

    /**
     * 蓝牙连接状态
     */
    private boolean bluetoothState;
    private boolean thermometerState;
    private boolean paperBoxState;
    private boolean deviceConnectActive = false;
    private boolean bindState = false;
    private boolean bindActivityActive = false;
    private boolean studyTempActivityActive = false;

    public boolean isBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(boolean bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public boolean isThermometerState() {
        return thermometerState;
    }

    public void setThermometerState(boolean thermometerState) {
        this.thermometerState = thermometerState;
    }

    public boolean isPaperBoxState() {
        return paperBoxState;
    }

    public void setPaperBoxState(boolean paperBoxState) {
        this.paperBoxState = paperBoxState;
    }

    public boolean isDeviceConnectActive() {
        return deviceConnectActive;
    }

    public void setDeviceConnectActive(boolean deviceConnectActive) {
        this.deviceConnectActive = deviceConnectActive;
    }

    public boolean isBindState() {
        return bindState;
    }

    public void setBindState(boolean bindState) {
        this.bindState = bindState;
    }

    public boolean isBindActivityActive() {
        return bindActivityActive;
    }

    public void setBindActivityActive(boolean bindActivityActive) {
        this.bindActivityActive = bindActivityActive;
    }

    public boolean isStudyTempActivityActive() {
        return studyTempActivityActive;
    }

    public void setStudyTempActivityActive(boolean studyTempActivityActive) {
        this.studyTempActivityActive = studyTempActivityActive;
    }

    public boolean isIS_ACCESS_SYSTEM_SERVICES() {
        return isAccessSystemServices;
    }

    public void setIS_ACCESS_SYSTEM_SERVICES(boolean flag) {
        this.isAccessSystemServices = flag;
    }

    public boolean isLOCK_ACTIVITY_STARTTED() {
        return lockActivityStarted;
    }

    public void setLOCK_ACTIVITY_STARTTED(boolean flag) {
        this.lockActivityStarted = flag;
    }

    private JPushContextBean showBackViewData;

    public void setShowBackViewData(JPushContextBean showBackViewData) {
        this.showBackViewData = showBackViewData;
    }

    public JPushContextBean getShowBackViewData() {
        return showBackViewData;
    }

    public boolean isMainActivityInBg() {
        return mainActivityInBg;
    }

    public void setMainActivityInBg(boolean mainActivityInBg) {
        this.mainActivityInBg = mainActivityInBg;
    }

    private boolean mainActivityInBg = false;

    private boolean aliServerOk;

    public boolean isAliServerOk() {
        return aliServerOk;
    }

    public void setAliServerOk(boolean aliServerOk) {
        this.aliServerOk = aliServerOk;
    }

    private boolean appAuditMode = true;

    public boolean isAppAuditMode() {
        return appAuditMode;
    }

    public void setAppAuditMode(boolean appAuditMode) {
        this.appAuditMode = appAuditMode;
    }

    private long ovulationDayTimestampInCycle = -1L;
    private int ovulationDayChangeByOperateType = -1;

    public long getOvulationDayTimestampInCycle() {
        return ovulationDayTimestampInCycle;
    }

    public void setOvulationDayTimestampInCycle(long ovulationDayTimestampInCycle) {
        this.ovulationDayTimestampInCycle = ovulationDayTimestampInCycle;
    }

    public int getOvulationDayChangeByOperateType() {
        return ovulationDayChangeByOperateType;
    }

    public void setOvulationDayChangeByOperateType(int ovulationDayChangeByOperateType) {
        this.ovulationDayChangeByOperateType = ovulationDayChangeByOperateType;
    }


    public int getPeriod_push_switch() {
        return periodPushSwitch;
    }

    public void setPeriod_push_switch(int period_push_switch) {
        this.periodPushSwitch = period_push_switch;
    }

    public int getOvulation_push_switch() {
        return ovulationPushSwitch;
    }

    public void setOvulation_push_switch(int ovulation_push_switch) {
        this.ovulationPushSwitch = ovulation_push_switch;
    }

    public int getTemp_push_switch() {
        return tempPushSwitch;
    }

    public void setTemp_push_switch(int temp_push_switch) {
        this.tempPushSwitch = temp_push_switch;
    }

    public int getPaper_push_switch() {
        return paperPushSwitch;
    }

    public void setPaper_push_switch(int paper_push_switch) {
        this.paperPushSwitch = paper_push_switch;
    }

    public int getTeststrip_remind_day_date_switch_fsh() {
        return teststripDaySwitchFsh;
    }

    public void setTeststrip_remind_day_date_switch_fsh(int teststrip_remind_day_date_switch) {
        this.teststripDaySwitchFsh = teststrip_remind_day_date_switch;
    }

    public int getTeststrip_remind_one_date_switch_fsh() {
        return teststripOneSwitchFsh;
    }

    public void setTeststrip_remind_one_date_switch_fsh(int teststrip_remind_one_date_switch) {
        this.teststripOneSwitchFsh = teststrip_remind_one_date_switch;
    }

    public int getTeststrip_remind_day_date_switch_hcg() {
        return teststripDaySwitchHcg;
    }

    public void setTeststrip_remind_day_date_switch_hcg(int teststrip_remind_day_date_switch) {
        this.teststripDaySwitchHcg = teststrip_remind_day_date_switch;
    }

    public int getTeststrip_remind_one_date_switch_hcg() {
        return teststripOneSwitchHcg;
    }

    public void setTeststrip_remind_one_date_switch_hcg(int teststrip_remind_one_date_switch) {
        this.teststripOneSwitchHcg = teststrip_remind_one_date_switch;
    }

    public int getTeststrip_remind_day_date_switch() {
        return teststripDaySwitch;
    }

    public int getBultra_remind_one_date_switch() {
        return bultraOneSwitch;
    }

    public void setBultra_remind_one_date_switch(int bultraOneSwitch) {
        this.bultraOneSwitch = bultraOneSwitch;
    }

    public void setTeststrip_remind_day_date_switch(int teststrip_remind_day_date_switch) {
        this.teststripDaySwitch = teststrip_remind_day_date_switch;
    }

    public int getTeststrip_remind_one_date_switch() {
        return teststripOneSwitch;
    }

    public void setTeststrip_remind_one_date_switch(int teststrip_remind_one_date_switch) {
        this.teststripOneSwitch = teststrip_remind_one_date_switch;
    }

    public int getTemp_remind_day_date_switch() {
        return tempRemindDaySwitch;
    }

    public void setTemp_remind_day_date_switch(int temp_remind_day_date_switch) {
        this.tempRemindDaySwitch = temp_remind_day_date_switch;
    }

    /**
     * 测量体温提醒时间提示
     */
    public String measureTemperatureRemindSwitchTime() {
        String measureTemperatureOpenTips = null;
        if (getTemp_remind_day_date_switch() == 1) {
            long todaySeconds = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
            long measureTemperatureSwitchTime = getMeasureTemperaturePushTime() + todaySeconds;
            if (measureTemperatureSwitchTime < System.currentTimeMillis() / 1000) {
                measureTemperatureSwitchTime = measureTemperatureSwitchTime + 24 * 60 * 60;
            }
            String timeString = DateUtils2.getHourAndMinuteBySeconds(measureTemperatureSwitchTime);
            if (measureTemperatureSwitchTime < 24 * 60 * 60 + todaySeconds) {
                // 当天提醒
                measureTemperatureOpenTips = context.getString(R.string.time_remind_open_tips, timeString);
            } else if (measureTemperatureSwitchTime < todaySeconds + 48 * 60 * 60) {
                measureTemperatureOpenTips = context.getString(R.string.time_remind_open_next_tips, timeString);
            }
        }
        return measureTemperatureOpenTips;
    }

    //B超提醒是否开启
    public boolean bUltraListRemindSwitch() {
        return getBultra_remind_one_date_switch() == 1 && getbUltraSchedulePushTime() > System.currentTimeMillis() / 1000;
    }

    //B超提醒时间提示
    public String bUltraListRemindSwitchTime() {
        String bUltraListRemindSwitchTips = null;
        if (bUltraListRemindSwitch()) {
            long endTime = getbUltraSchedulePushTime();
            long todaySeconds = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
            String timeString = DateUtils2.getHourAndMinuteBySeconds(endTime);
            if (endTime < 24 * 60 * 60 + todaySeconds) {
                // 当天提醒
                bUltraListRemindSwitchTips = context.getString(R.string.time_remind_open_tips, timeString);
            } else if (endTime < todaySeconds + 48 * 60 * 60) {
                bUltraListRemindSwitchTips = context.getString(R.string.time_remind_open_next_tips, timeString);
            }
        }
        return bUltraListRemindSwitchTips;
    }

    //lh试纸提醒是否开启
    public boolean testStripListRemindSwitch() {
        return getTeststrip_remind_day_date_switch() == 1 || getTeststrip_remind_one_date_switch() == 1 && getPaperListSchedulePushTime() > System.currentTimeMillis() / 1000;
    }

    //hcg试纸提醒是否开启
    public boolean testStripListRemindSwitchHcg() {
        return getTeststrip_remind_day_date_switch_hcg() == 1 || getTeststrip_remind_one_date_switch_hcg() == 1
                && getPaperListSchedulePushTimeHcg() > System.currentTimeMillis() / 1000;
    }

    //获取hcg试纸提醒时间
    public String testStripListRemindSwitchHcgTime() {
        String stripPaperRemindSwitchTips = null;
        if (testStripListRemindSwitchHcg()) {
            long endTime = 0;
            long todaySeconds = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
            if (getTeststrip_remind_day_date_switch_hcg() == 1) {
                endTime = todaySeconds + getPaperListScheduleRecurrencePushTimeHcg();
                if (endTime < System.currentTimeMillis() / 1000) {
                    endTime += 86400;
                }
            }
            long paperListSchedulePushTime = 0;
            if (getTeststrip_remind_one_date_switch_hcg() == 1 && getPaperListSchedulePushTimeHcg() > System.currentTimeMillis() / 1000) {
                paperListSchedulePushTime = getPaperListSchedulePushTimeHcg();
            }
            long remindTime;
            if (endTime > 0 && endTime < paperListSchedulePushTime || paperListSchedulePushTime == 0) {
                remindTime = endTime;
            } else {
                remindTime = paperListSchedulePushTime;
            }

            String timeString = DateUtils2.getHourAndMinuteBySeconds(remindTime);
            if (remindTime < 24 * 60 * 60 + todaySeconds) {
                // 当天提醒
                stripPaperRemindSwitchTips = context.getString(R.string.time_remind_open_tips, timeString);
            } else if (remindTime < todaySeconds + 48 * 60 * 60) {
                stripPaperRemindSwitchTips = context.getString(R.string.time_remind_open_next_tips, timeString);
            }
        }
        return stripPaperRemindSwitchTips;
    }

    //获取lh试纸提醒时间
    public String testStripListRemindSwitchLhTime() {
        String stripPaperRemindSwitchTips = null;
        if (testStripListRemindSwitch()) {
            long endTime = 0;
            long todaySeconds = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());

            if (getTeststrip_remind_day_date_switch() == 1) {
                endTime = todaySeconds + getPaperListScheduleRecurrencePushTime();
                if (endTime < System.currentTimeMillis() / 1000) {
                    endTime += 86400;
                }
            }
            long paperListSchedulePushTime = 0;
            if (getTeststrip_remind_one_date_switch() == 1 && getPaperListSchedulePushTime() > System.currentTimeMillis() / 1000) {
                paperListSchedulePushTime = getPaperListSchedulePushTime();
            }
            long remindTime;
            if (endTime > 0 && endTime < paperListSchedulePushTime || paperListSchedulePushTime == 0) {
                remindTime = endTime;
            } else {
                remindTime = paperListSchedulePushTime;
            }

            String timeString = DateUtils2.getHourAndMinuteBySeconds(remindTime);
            if (remindTime < 24 * 60 * 60 + todaySeconds) {
                // 当天提醒
                stripPaperRemindSwitchTips = context.getString(R.string.time_remind_open_tips, timeString);
            } else if (remindTime < todaySeconds + 48 * 60 * 60) {
                stripPaperRemindSwitchTips = context.getString(R.string.time_remind_open_next_tips, timeString);
            }
        }
        return stripPaperRemindSwitchTips;
    }

    //fsh试纸提醒是否开启
    public boolean testStripListRemindSwitchFsh() {
        return getTeststrip_remind_day_date_switch_fsh() == 1 || getTeststrip_remind_one_date_switch_fsh() == 1
                && getPaperListSchedulePushTimeFsh() > System.currentTimeMillis() / 1000;
    }

    //获取fsh试纸提醒时间
    public String testStripListRemindSwitchFshTime() {
        String stripPaperRemindSwitchTips = null;
        if (testStripListRemindSwitchFsh()) {
            long endTime = 0;
            long todaySeconds = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
            if (getTeststrip_remind_day_date_switch_fsh() == 1) {
                endTime = todaySeconds + getPaperListScheduleRecurrencePushTimeFsh();
                if (endTime < System.currentTimeMillis() / 1000) {
                    endTime += 86400;
                }
            }
            long paperListSchedulePushTime = 0;
            if (getTeststrip_remind_one_date_switch_fsh() == 1 && getPaperListSchedulePushTimeFsh() > System.currentTimeMillis() / 1000) {
                paperListSchedulePushTime = getPaperListSchedulePushTimeFsh();
            }
            long remindTime;
            if (endTime > 0 && endTime < paperListSchedulePushTime || paperListSchedulePushTime == 0) {
                remindTime = endTime;
            } else {
                remindTime = paperListSchedulePushTime;
            }
            String timeString = DateUtils2.getHourAndMinuteBySeconds(remindTime);
            if (remindTime < 24 * 60 * 60 + todaySeconds) {
                // 当天提醒
                stripPaperRemindSwitchTips = context.getString(R.string.time_remind_open_tips, timeString);
            } else if (remindTime < todaySeconds + 48 * 60 * 60) {
                stripPaperRemindSwitchTips = context.getString(R.string.time_remind_open_next_tips, timeString);
            }
        }
        return stripPaperRemindSwitchTips;
    }

    public long getPaperListSchedulePushTime() {
        return paperListSchedulePushTime;
    }

    public void setPaperListSchedulePushTime(long paperListSchedulePushTime) {
        this.paperListSchedulePushTime = paperListSchedulePushTime;
    }

    public long getPaperListSchedulePushTimeHcg() {
        return paperListSchedulePushTimeHcg;
    }

    public void setPaperListSchedulePushTimeHcg(long paperListSchedulePushTimeHcg) {
        this.paperListSchedulePushTimeHcg = paperListSchedulePushTimeHcg;
    }

    public long getPaperListScheduleRecurrencePushTime() {
        return paperListScheduleRecurrencePushTime;
    }

    public void setPaperListScheduleRecurrencePushTime(long paperListScheduleRecurrencePushTime) {
        this.paperListScheduleRecurrencePushTime = paperListScheduleRecurrencePushTime;
    }

    public long getPaperListScheduleRecurrencePushTimeHcg() {
        return paperListScheduleRecurrencePushTimeHcg;
    }

    public void setPaperListScheduleRecurrencePushTimeHcg(long paperListScheduleRecurrencePushTimeHcg) {
        this.paperListScheduleRecurrencePushTimeHcg = paperListScheduleRecurrencePushTimeHcg;
    }

    public long getPaperListScheduleRecurrencePushTimeFsh() {
        return paperListScheduleRecurrencePushTimeFsh;
    }

    public void setPaperListScheduleRecurrencePushTimeFsh(long paperListScheduleRecurrencePushTime) {
        this.paperListScheduleRecurrencePushTimeFsh = paperListScheduleRecurrencePushTime;
    }

    public long getPaperListSchedulePushTimeFsh() {
        return paperListSchedulePushTimeFsh;
    }

    public void setPaperListSchedulePushTimeFsh(long paperListSchedulePushTimeFsh) {
        this.paperListSchedulePushTimeFsh = paperListSchedulePushTimeFsh;
    }

    public long getbUltraSchedulePushTime() {
        return bUltraSchedulePushTime;
    }

    public void setbUltraSchedulePushTime(long schedulePushTime) {
        this.bUltraSchedulePushTime = schedulePushTime;
    }

    public long getMeasureTemperaturePushTime() {
        return measureTemperaturePushTime;
    }

    public void setMeasureTemperaturePushTime(long measureTemperaturePushTime) {
        this.measureTemperaturePushTime = measureTemperaturePushTime;
    }

    public boolean selectUseDiluteData() {
        return useDiluteData != 0;
    }
    public boolean isUseDiluteData() {
        return useDiluteData == 1;
    }

    public void setUseDiluteData(int useDiluteData) {
        this.useDiluteData = useDiluteData;
    }

    public int getCourseThermometer() {
        return this.courseThermometer;
    }

    public void setCourseThermometer(int courseThermometer) {
        this.courseThermometer = courseThermometer;
    }

    public int getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(int hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getHardwareVersion() {
        return UserInfoManager.getInstance().getStringUserPreference(UserInfoManager.KEY_FIRMWARE_VERSION, "");
    }

    public boolean isThermometer3HistoryMode() {
        return thermometer3HistoryMode;
    }

    public void setThermometer3HistoryMode(boolean thermometer3HistoryMode) {
        this.thermometer3HistoryMode = thermometer3HistoryMode;
    }

    public void setLastConfirmMens(long mensStart) {
        this.lastConfirmMens = mensStart;
    }

    public void setLastConfirmMenses(long mensEnd) {
        this.lastConfirmMenses = mensEnd;
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height",
                        "dimen", "android"));
    }

    /**
     * 获取内容View高度
     *
     * @param activity
     * @return
     */
    public int getContentViewHeight(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
    }

    public EditorWrapper editPreferences() {
        SharedPreferences sp = context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
        return new EditorWrapper(sp);
    }

    public EditorWrapper editUserPreferences() {
        SharedPreferences sp = context == null ? null : context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
        return new EditorWrapper(sp);
    }


    public long getLastConfirmMens() {
        return lastConfirmMens;
    }

    public long getLastConfirmMenses() {
        return lastConfirmMenses;
    }

    private int activityPushSwitch = 1;
    private int ovulationPushSwitch;
    private int periodPushSwitch;
    private int tempPushSwitch;
    private int paperPushSwitch;
    private boolean activityPopMsg = true;
    private int activityPopSwitch = 1;

    private int vipCommentStatus = -1;
    private ArrayList<AppUiConfigResp.VipConfigComment> vipConfigComments;
    private int order1v1Status;
    private int teststripDaySwitch, teststripOneSwitch, teststripDaySwitchHcg,
            teststripOneSwitchHcg, teststripDaySwitchFsh,
            teststripOneSwitchFsh, bultraOneSwitch, tempRemindDaySwitch;    //监测通知
    private long paperListSchedulePushTime, paperListScheduleRecurrencePushTime,
            paperListSchedulePushTimeHcg, paperListScheduleRecurrencePushTimeHcg,
            paperListSchedulePushTimeFsh, paperListScheduleRecurrencePushTimeFsh,
            measureTemperaturePushTime, bUltraSchedulePushTime;    //试纸、温度以及bUltra计划
    private int courseThermometer;
    private long loginRegisterDate;
    private int hardwareType = 3;
    private int useDiluteData;
    private int memoryTempType = 1;
    private boolean lockActivityStarted = false;
    private boolean isAccessSystemServices = false;
    private boolean thermometer3HistoryMode = false;
    private long lastConfirmMens;
    private long lastConfirmMenses;

    public synchronized void migrateAppScorePreferences() {
        Context context = this.context;
        if (context == null) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getBoolean("popAppScoreMigrated", false)) return;
        String lastPopupDate = preferences.getString("popAppScoreLast", "");
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith("popAppScore")) continue;
            String dateKey = key.substring(11);
            if (!dateKey.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) continue;
            if (Boolean.TRUE.equals(entry.getValue())
                    && (TextUtils.isEmpty(lastPopupDate) || dateKey.compareTo(lastPopupDate) > 0)) {
                lastPopupDate = dateKey;
            }
            editor.remove(key);
        }
        if (!TextUtils.isEmpty(lastPopupDate)) editor.putString("popAppScoreLast", lastPopupDate);
        editor.putBoolean("popAppScoreMigrated", true).apply();
    }
    public void markDaily(String key, String date) {
        if (dailyMarkStore != null) dailyMarkStore.mark(key, date);
    }
    public boolean isDailyMarked(String key, String date) {
        return dailyMarkStore != null && dailyMarkStore.isMarked(key, date);
    }

    public Single<Set<String>> getClockHintHistory(String suffix) {
        return Single.fromCallable(() -> {
            Set<String> shownKeys = new HashSet<>();
            String[] prefixes = {"testTempClockNewPlan", "testTempClockEnd", "testTempClockNearEnd"};
            for (String prefix : prefixes) {
                String hintKey = prefix + suffix;
                if (preferenceMigrator.hasShown("user", hintKey)) {
                    shownKeys.add(hintKey);
                }
            }
            return shownKeys;
        }).subscribeOn(Schedulers.from(ioExecutor));
    }

    public void markClockHint(String key) {
        ioExecutor.execute(() -> {
            try {
                preferenceMigrator.markShown("user", key);
            } catch (RuntimeException exception) {
                Logger.e("Failed to persist clock hint history");
            }
        });
    }

    private boolean testStripCheck;
    private boolean tempCheck;
    private boolean otherCheck;
    private int pregnantIn10CyclesStatus = 0;
    private int pregnantIn10CyclesBabyStatus = 0;
    private int pregnantIn10CyclesBabyPreferentialStatus = 0;
    private int pregnantIn9CyclesStatus = 0;
    private long pregnantIn9CyclesSignTime = 0;
    private int pregnantIn9CyclesRedDotPM = 0;

    private int psychology;
    private boolean openFree9Cycles;

    private boolean showVipView = false;
    private int youyunshiDutuCount;
    private int youyunshiDutuFirstFlag;
    private int pregnantGuideCourseStatus = 0;
    private int pregnantGuideCourseCount = 1380;

    private boolean bindHusbandWechat;

    private boolean packCheck;

    public boolean isShecareVipCode() {
        return shecareVipCode;
    }

    public void setShecareVipCode(boolean shecareVipCode) {
        this.shecareVipCode = shecareVipCode;
    }

    private boolean shecareVipCode;
    private int monitorDeviceMinute = 20;
    private int monitorDeviceStatus = 0;
    private int monitorServiceStatus = 0;
    private boolean monitorServiceDueNear;
    private MonitorInfoResp.ServiceInfo monitorServiceInfo;
    private MonitorInfoResp.DeviceInfo monitorDeviceInfo;
    private int hcgReadFlag;

    private int pregUnLockFlag;
    private int yunmaGroup;
    private int otherPaperUnLockFlag;

    public String getShecarePolycysticTime() {
        return shecarePolycysticTime;
    }

    public void setShecarePolycysticTime(String shecarePolycysticTime) {
        this.shecarePolycysticTime = shecarePolycysticTime;
    }

    private String shecarePolycysticTime;

    public boolean isPackCheck() {
        String packDeviceStr = getInstance().getDevice();
        if (packCheck) {

            return true;
        } else if (!TextUtils.isEmpty(packDeviceStr)) {
            String[] packDeviceTypess = packDeviceStr.split(",");
            List<String> strings = Arrays.asList(packDeviceTypess);
            return strings.contains("5");
        }

        return false;
    }

    public void setPackCheck(boolean packCheck) {
        this.packCheck = packCheck;
    }

    public boolean isOpenFree9Cycles() {
        return openFree9Cycles;
    }

    public void setOpenFree9Cycles(boolean openFree9Cycles) {
        this.openFree9Cycles = openFree9Cycles;
    }

    public void setMonitorServiceInfo(MonitorInfoResp.ServiceInfo monitorServiceInfo) {
        this.monitorServiceInfo = monitorServiceInfo;
    }

    public void setMonitorDeviceInfo(MonitorInfoResp.DeviceInfo monitorDeviceInfo) {
        this.monitorDeviceInfo = monitorDeviceInfo;
    }

    public int getMonitorServiceStatus() {
        return monitorServiceStatus;
    }

    public void setMonitorServiceStatus(int monitorServiceStatus) {
        this.monitorServiceStatus = monitorServiceStatus;
    }

    public int getYouyunshiDutuCount() {
        return youyunshiDutuCount;
    }

    public void setYouyunshiDutuCount(int youyunshiDutuCount) {
        this.youyunshiDutuCount = youyunshiDutuCount;
    }

    public int getYouyunshiDutuFirstFlag() {
        return youyunshiDutuFirstFlag;
    }

    public void setYouyunshiDutuFirstFlag(int youyunshiDutuFirstFlag) {
        this.youyunshiDutuFirstFlag = youyunshiDutuFirstFlag;
    }

    public int getPregnantGuideCourseCount() {
        return pregnantGuideCourseCount;
    }

    public void setPregnantGuideCourseCount(int pregnantGuideCourseCount) {
        this.pregnantGuideCourseCount = pregnantGuideCourseCount;
    }

    public int getPregnantGuideCourseStatus() {
        return pregnantGuideCourseStatus;
    }

    public void setPregnantGuideCourseStatus(int pregnantGuideCourseStatus) {
        this.pregnantGuideCourseStatus = pregnantGuideCourseStatus;
    }

    public boolean isNewFam() {
        return newFam;
    }

    public void setNewFam(boolean newFam) {
        this.newFam = newFam;
    }

    private String husbandAd;

    public int getMonitorDeviceMinute() {
        return monitorDeviceMinute;
    }

    public void setMonitorDeviceMinute(int monitorDeviceMinute) {
        this.monitorDeviceMinute = monitorDeviceMinute;
    }

    public boolean isMonitorServiceDueNear() {
        return monitorServiceDueNear;
    }

    public void setMonitorServiceDueNear(boolean monitorServiceDueNear) {
        this.monitorServiceDueNear = monitorServiceDueNear;
    }

    public MonitorInfoResp.ServiceInfo getMonitorServiceInfo() {
        return monitorServiceInfo;
    }

    public MonitorInfoResp.DeviceInfo getMonitorDeviceInfo() {
        return monitorDeviceInfo;
    }

    public int getMonitorDeviceStatus() {
        return monitorDeviceStatus;
    }

    public void setMonitorDeviceStatus(int vipStatus) {
        this.monitorDeviceStatus = vipStatus;
    }

    public void setOtherCheck(boolean otherCheck) {
        this.otherCheck = otherCheck;
    }

    public boolean isOtherCheck() {
        return otherCheck;
    }

    public int getPregnantIn10CyclesBabyPreferentialStatus() {
        return pregnantIn10CyclesBabyPreferentialStatus;
    }

    public void setPregnantIn10CyclesBabyPreferentialStatus(int pregnantIn10CyclesBabyPreferentialStatus) {
        this.pregnantIn10CyclesBabyPreferentialStatus = pregnantIn10CyclesBabyPreferentialStatus;
    }


    public int getPregnantIn10CyclesBabyStatus() {
        return pregnantIn10CyclesBabyStatus;
    }

    public void setPregnantIn10CyclesBabyStatus(int pregnantIn10CyclesBabyStatus) {
        this.pregnantIn10CyclesBabyStatus = pregnantIn10CyclesBabyStatus;
    }

    public int getPregnantIn10CyclesStatus() {
        return pregnantIn10CyclesStatus;
    }

    public void setPregnantIn10CyclesStatus(int pregnantIn10CyclesStatus) {
        this.pregnantIn10CyclesStatus = pregnantIn10CyclesStatus;
    }

    public int getPsychology() {
        return psychology;
    }

    public void setPsychology(int psychology) {
        this.psychology = psychology;
    }

    private String device;
    private AppConfigInfoResp.UserRight otherPaperUserRight;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public long getAnswerTime() {
        return this.answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public int getHcgReadFlag() {
        return this.hcgReadFlag;
    }

    public void setHcgReadFlag(int hcgReadFlag) {
        this.hcgReadFlag = hcgReadFlag;
    }

    private long answerTime;

    public boolean isShowVipView() {
        return showVipView;
    }

    public void setShowVipView(boolean showVipView) {
        this.showVipView = showVipView;
    }

    public boolean isTempCheck() {
        return tempCheck;
    }

    public void setTempCheck(boolean tempCheck) {
        this.tempCheck = tempCheck;
    }

    public boolean isTestStripCheck() {
        return testStripCheck;
    }

    public void setTestStripCheck(boolean testStripCheck) {
        this.testStripCheck = testStripCheck;
    }

    public boolean isBbtCheck() {
        return bbtCheck;
    }

    public void setBbtCheck(boolean bbtCheck) {
        this.bbtCheck = bbtCheck;
    }

    private boolean bbtCheck = true;

    public boolean isLhCheck() {
        return lhCheck;
    }

    public void setLhCheck(boolean lhCheck) {
        this.lhCheck = lhCheck;
    }

    private boolean lhCheck = true;

    public int getPregnantIn9CyclesRedDotPM() {
        return pregnantIn9CyclesRedDotPM;
    }

    public void setPregnantIn9CyclesRedDotPM(int pregnantIn9CyclesRedDotPM) {
        this.pregnantIn9CyclesRedDotPM = pregnantIn9CyclesRedDotPM;
    }


    public long getPregnantIn9CyclesSignTime() {
        return pregnantIn9CyclesSignTime;
    }

    public void setPregnantIn9CyclesSignTime(long pregnantIn9CyclesSignTime) {
        this.pregnantIn9CyclesSignTime = pregnantIn9CyclesSignTime;
    }

    public int getPregnantIn9CyclesStatus() {
        return pregnantIn9CyclesStatus;
    }

    public void setPregnantIn9CyclesStatus(int pregnantIn9CyclesStatus) {
        this.pregnantIn9CyclesStatus = pregnantIn9CyclesStatus;
    }

    public boolean isPregnantIn9Or10Cycles() {
        return pregnantIn9CyclesStatus == 1;
    }

    public boolean isCycleGuideFinish() {
        String guideCycles = getInstance().getStringUserPreference("pregnant_in_9_cycles_guide_state");
        return TextUtils.equals(guideCycles, "1");
    }

    public boolean isOpenAIPaper() {
        return true;
    }

    public void setOpenAIPaper(boolean openAIPaper) {
        this.openAIPaper = openAIPaper;
    }

    public boolean isOpenLhPaper() {
        return openLhPaper;
    }

    public void setOpenLhPaper(boolean openLhPaper) {
        this.openLhPaper = openLhPaper;
    }

    public int getTestTempClockStatus() {
        return testTempClockStatus;
    }

    public void setTestTempClockStatus(int testTempClockStatus) {
        this.testTempClockStatus = testTempClockStatus;
    }

    public MultySignUpStatusResp.Data getTestTempClockInfo() {
        return testTempClockInfo;
    }

    public void setTestTempClockInfo(MultySignUpStatusResp.Data testTempClockInfo) {
        this.testTempClockInfo = testTempClockInfo;
    }

    private boolean openAIPaper;
    private boolean openLhPaper;
    private int testTempClockStatus = 0;
    private MultySignUpStatusResp.Data testTempClockInfo = null;

    public boolean isOpenPaperTimer() {
        return openPaperTimer;
    }

    public void setOpenPaperTimer(boolean openPaperTimer) {
        this.openPaperTimer = openPaperTimer;
    }

    private boolean openPaperTimer;

    public int getPregUnLockFlag() {
        return pregUnLockFlag;
    }

    public void setPregUnLockFlag(int pregUnLockFlag) {
        this.pregUnLockFlag = pregUnLockFlag;
    }

    public int getYunmaGroup() {
        return yunmaGroup;
    }

    public void setYunmaGroup(int yunmaGroup) {
        this.yunmaGroup = yunmaGroup;
    }

    public AppConfigInfoResp.AppUserFlpVip getAppUserFlpVip() {
        return appUserFlpVip;
    }

    public void setAppUserFlpVip(AppConfigInfoResp.AppUserFlpVip appUserFlpVip) {
        this.appUserFlpVip = appUserFlpVip;
    }

    private AppConfigInfoResp.AppUserFlpVip appUserFlpVip;

    public ArrayList<String> getMacAddressList() {
        if (macAddressList == null) {
            macAddressList = new ArrayList<>();
        }
        return macAddressList;
    }

    ///绑定设备的mac地址
    public void addMacAddressList(String mac) {
        if (macAddressList == null) {
            macAddressList = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(mac) && !macAddressList.contains(mac)) {
            macAddressList.add(mac);
        }
    }

    //绑定设备的mac地址
    public void removeMacAddressList(String mac) {
        if (macAddressList == null) {
            macAddressList = new ArrayList<>();
        }
        if (macAddressList.contains(mac)) {
            macAddressList.remove(mac);
        }
    }

    public void setBaseMasterFlag(int baseMasterFlag) {
        this.baseMasterFlag = baseMasterFlag;
    }

    public void setMasterFlag(int masterFlag) {
        this.masterFlag = masterFlag;
    }

    public void setKefuFlag(int kefuFlag) {
        this.kefuFlag = kefuFlag;
    }

    public void setQwFriendFlag(int qwFriendFlag) {
        this.qwFriendFlag = qwFriendFlag;
    }

    public int getBaseMasterFlag() {
        return baseMasterFlag;
    }

    public int getMasterFlag() {
        return masterFlag;
    }

    public int getKefuFlag() {
        return kefuFlag;
    }

    public int getQwFriendFlag() {
        return qwFriendFlag;
    }

    private int masterFlag;
    private int kefuFlag;
    private int qwFriendFlag;
    private int baseMasterFlag;
    private int beiyunGroup;

    public int getBeiyunGroup() {
        return beiyunGroup;
    }

    public void setBeiyunGroup(int beiyunGroup) {
        this.beiyunGroup = beiyunGroup;
    }

    public int getSalesFlag() {
        return salesFlag;
    }

    public void setSalesFlag(int salesFlag) {
        this.salesFlag = salesFlag;
    }

    private int salesFlag;

    public int getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(int userGroupId) {
        this.userGroupId = userGroupId;
    }

    public int getMasterType() {
        return masterType;
    }

    public void setMasterType(int masterType) {
        this.masterType = masterType;
    }

    private int userGroupId;
    private int masterType;

    public int getNewVip() {
        return newVip;
    }

    public void setNewVip(int newVip) {
        this.newVip = newVip;
    }

    private int openFlp = 0;

    public int getOpenFlp() {
        return openFlp;
    }

    public void setOpenFlp(int openFlp) {
        this.openFlp = openFlp;
    }

    private String permissionAccessToken;
    private long permissionAccessTokenUpdateTime;

    public String getPermissionAccessToken() {
        return permissionAccessToken;
    }

    public void setPermissionAccessToken(String permissionAccessToken) {
        this.permissionAccessToken = permissionAccessToken;
    }

    public long getPermissionAccessTokenUpdateTime() {
        return permissionAccessTokenUpdateTime;
    }

    public void setPermissionAccessTokenUpdateTime(long permissionAccessTokenUpdateTime) {
        this.permissionAccessTokenUpdateTime = permissionAccessTokenUpdateTime;
    }

    // 条码提示是否首次出现，首次时记录并返回true
    public Single<Boolean> claimBarcodeHint(String key) {
        String lhPaperBarcode = "appLhPaperBarcode_" + key;
        return Single.fromCallable(() -> {
            if (preferenceMigrator.hasShown("default", lhPaperBarcode)) {
                return Boolean.FALSE;
            }
            preferenceMigrator.markShown("default", lhPaperBarcode);
            return Boolean.TRUE;
        }).subscribeOn(Schedulers.from(ioExecutor));
    }

    public boolean isInExpectedDateMensEditMode() {
        return inExpectedDateMensEditMode;
    }

    public void setInExpectedDateMensEditMode(boolean inExpectedDateMensEditMode) {
        this.inExpectedDateMensEditMode = inExpectedDateMensEditMode;
    }

    private boolean inExpectedDateMensEditMode;
    private boolean fetalHeartGuide = false;

    public boolean isFetalHeartGuide() {
        return fetalHeartGuide;
    }

    public void setFetalHeartGuide(boolean fetalHeartGuide) {
        this.fetalHeartGuide = fetalHeartGuide;
    }

    public AppConfigInfoResp.UserRight getOtherPaperUserRight() {
        return otherPaperUserRight;
    }

    public void setOtherPaperUserRight(AppConfigInfoResp.UserRight otherPaperUserRight) {
        this.otherPaperUserRight = otherPaperUserRight;
    }

    public int getOtherPaperUnLockFlag() {
        return otherPaperUnLockFlag;
    }

    public void setOtherPaperUnLockFlag(int otherPaperUnLockFlag) {
        this.otherPaperUnLockFlag = otherPaperUnLockFlag;
    }

    public long otherPaperLockTime() {
        if (TextUtils.equals("test", getInstance().getBuildType())) {
            return 1698768000;
        }
        return 1699632000;
    }

    public boolean isNewUser() {
        if (TextUtils.equals("test", getInstance().getBuildType())) {
            return true;
        }
        return loginRegisterDate == 0 || loginRegisterDate > 1690992000;
    }

    private PaperBoxData paperBoxData = null;

    public PaperBoxData getPaperBoxData() {
        return paperBoxData;
    }

    public void setPaperBoxData(PaperBoxData paperBoxData) {
        this.paperBoxData = paperBoxData;
    }

    public boolean isWaitScan() {
        return scanStatus == 0;
    }

    private int pregAlStatus;

    public int getPregAlStatus() {
        return pregAlStatus;
    }

    public void setPregAlStatus(int pregAlStatus) {
        this.pregAlStatus = pregAlStatus;
    }

    private boolean newFam;
    private ArrayList<LoginInfoResp.WechatHusbandInfo> wechatHusbandInfo;
    private String wechatNickname;
    private ArrayList<LoginInfoResp.UserPushSetting> userPushSettings;

    public static int mPCtper = -1;

}
