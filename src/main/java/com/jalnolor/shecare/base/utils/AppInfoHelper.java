/*
 * Lazily created singleton that reads this app's own package data (version code, version name and
 * the build channel from manifest meta-data) through a Context supplied by init, plus static
 * helpers that need no instance state. The instance methods depend on init having run first;
 * before that they return 0, an empty string or null without querying anything. The static helpers
 * take their own Context or read Build fields, so they work without init. A typical path reads the
 * channel with getChannelName, maps it with getChannelMarketPkg to a store package and activity,
 * and checks that package with isAvilible or isInstalled.
 */
package com.jalnolor.shecare.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppInfoHelper {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AppInfoHelper instance = null;
    /**
     * Set only by init and read by every instance method; it stays referenced for the lifetime of
     * the singleton.
     */
    private Context context;

    private AppInfoHelper() {

    }

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static AppInfoHelper getInstance() {
        if (instance == null) {
            synchronized (AppInfoHelper.class) {
                if (instance == null) {
                    instance = new AppInfoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any instance method; a later call replaces the stored Context.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Returns the manifest version code, or 0 when init has not run or the package lookup throws,
     * so callers cannot tell either case from a real code of 0.
     */
    public int getVersionCode() {
        if (null == context) {
            return 0;
        }
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Without init this yields an empty string, not null.
     */
    public String getVersion() {
        if (null == context) {
            return "";
        }
        String version = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pi.versionName;
        return version;
    }

    /**
     * Reads the channel entry from this app's manifest meta-data. Returns null when init has not
     * run, the meta-data bundle is absent or any exception is caught. If the bundle exists but
     * lacks the key, Bundle.get returns null and String.valueOf(Object) turns it into the
     * four-letter text "null", not a null reference.
     */
    public String getChannelName() {
        if (null == context) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        channelName = String.valueOf(
                                metaData.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Passes the Context given to init to DeviceIdUtils unchanged.
     */
    public String serialId() {
        return DeviceIdUtils.id(context);
    }

    // 渠道包名/渠道主界面包名
    public final static String xiaomiMarketPackage = "com.xiaomi.market";
    public final static String xiaomiDetailActivity = "com.xiaomi.market.ui.AppDetailActivity";
    public final static String meizuStorePackage = "com.meizu.mstore";
    public final static String meizuMainActivity = "com.meizu.flyme.appcenter.activitys.AppMainActivity";
    public final static String bbkAppStorePackage = "com.bbk.appstore";
    public final static String bbkAppStoreTabActivity = "com.bbk.appstore.ui.AppStoreTabActivity";
    public final static String oppoMarketPackage = "com.oppo.market";
    public final static String oppoMarketActivity = "a.a.a.aoz";
    public final static String huaweiAppMarketPackage = "com.huawei.appmarket";
    public final static String huaweiThirdApiActivity = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
    public final static String zteMarketPackage = "zte.com.market";
    public final static String zteDrainTrafficActivity = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";
    public final static String qihooAppStorePackage = "com.qihoo.appstore";
    public final static String qihooDistributionActivity = "com.qihoo.appstore.distribute.SearchDistributionActivity";
    public final static String coolapkMarketPackage = "com.coolapk.market";
    public final static String coolapkAppViewActivity = "com.coolapk.market.activity.AppViewActivity";
    public final static String tencentDownloaderPackage = "com.tencent.android.qqdownloader";
    public final static String tencentLinkProxyActivity = "com.tencent.pangu.link.LinkProxyActivity";
    public final static String ppAssistantPackage = "com.pp.assistant";
    public final static String ppAssistantMainActivity = "com.pp.assistant.activity.MainActivity";
    public final static String wandoujiaPhoenixPackage = "com.wandoujia.phoenix2";
    public final static String ppAssistantPpMainActivity = "com.pp.assistant.activity.PPMainActivity";
    public final static String baiduAppSearchPackage = "com.baidu.appsearch";
    public final static String googlePlayPackage = "com.android.vending";

    // 渠道信息
    private final static String XIAOMI = "xiaomi";
    private final static String C360 = "c360";
    private final static String ALI = "ali";
    private final static String BAIDU = "baidu";
    private final static String YINGYONGBAO = "yingyongbao";
    private final static String GOOGLEPLAY = "GooglePlay";
    private final static String HUAWEI = "huawei";
    private final static String OPPO = "oppo";
    private final static String VIVO = "vivo";

    /**
     * Maps a channel name to a two-slot array of market package name at [0] and activity class
     * name at [1], compared case-sensitively with TextUtils.equals. BAIDU and GOOGLEPLAY fill only
     * [0], leaving [1] null; an unknown or null name returns an array whose slots are both null,
     * never a null array.
     */
    public static String[] getChannelMarketPkg(String channelName) {
        String[] marketChannels = new String[2];
        if (TextUtils.equals(channelName, C360)) {
            marketChannels[0] = qihooAppStorePackage;
            marketChannels[1] = qihooDistributionActivity;
        } else if (TextUtils.equals(channelName, XIAOMI)) {
            marketChannels[0] = xiaomiMarketPackage;
            marketChannels[1] = xiaomiDetailActivity;
        } else if (TextUtils.equals(channelName, ALI)) {
            marketChannels[0] = wandoujiaPhoenixPackage;
            marketChannels[1] = ppAssistantPpMainActivity;
        } else if (TextUtils.equals(channelName, BAIDU)) {
            marketChannels[0] = baiduAppSearchPackage;
        } else if (TextUtils.equals(channelName, YINGYONGBAO)) {
            marketChannels[0] = tencentDownloaderPackage;
            marketChannels[1] = tencentLinkProxyActivity;
        } else if (TextUtils.equals(channelName, GOOGLEPLAY)) {
            marketChannels[0] = googlePlayPackage;
        } else if (TextUtils.equals(channelName, HUAWEI)) {
            marketChannels[0] = huaweiAppMarketPackage;
            marketChannels[1] = huaweiThirdApiActivity;
        } else if (TextUtils.equals(channelName, OPPO)) {
            marketChannels[0] = oppoMarketPackage;
            marketChannels[1] = oppoMarketActivity;
        } else if (TextUtils.equals(channelName, VIVO)) {
            marketChannels[0] = bbkAppStorePackage;
            marketChannels[1] = bbkAppStoreTabActivity;
        }
        return marketChannels;
    }

    /**
     * Builds a list of every installed package name and checks for an exact match, unlike
     * isInstalled, which asks for the one package directly. A null or empty name returns false
     * before any query.
     */
    public static boolean isAvilible(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE

    }

    /**
     * True only when Build.MANUFACTURER equals the brand string, ignoring case; any other
     * manufacturer gives false.
     */
    public static boolean isMIUI() {

        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {// 这里仅作了小米品牌的检查，有需要可以酌情添加
            return true;
        }
        return false;

    }

    /**
     * Returns the brand reported by the build, which is a different field from the manufacturer
     * checked by isMIUI.
     */
    public static String getPhoneProducer() {// 手机商家，获取商家所请参照Android开发文档

        return Build.BRAND;

    }

    public static String getPhoneModel() {// 手机型号

        return Build.MODEL;

    }

    /**
     * 小米手机虚拟按钮适配
     */
    public static int getMiSupplementHeight(Context activity) {
        // Returns the navigation bar height in pixels only when isMIUI is true and the global
        // setting force_fsg_nav_bar is nonzero; a missing setting defaults to 0 and counts as off.
        // The height comes from the platform's navigation_bar_height dimension looked up by name,
        // and a lookup that finds nothing (id 0) also gives 0.
        boolean isMIUI = isMIUI();
        if (isMIUI && Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            Resources resources = activity.getResources();
            int rid = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            int height = 0;
            if (rid > 0) {
                height = resources.getDimensionPixelSize(rid);
            } else {
                height = 0;
            }
            return height;
        }
        return 0;
    }

    /**
     * 检测指定包名的应用是否已安装
     */
    public static boolean isInstalled(Context context, String payPackageName) {
        // Asks the package manager for this single package and treats NameNotFoundException as not
        // installed. GET_UNINSTALLED_PACKAGES also matches apps that were removed but kept their
        // data.
        if (payPackageName == null || "".equals(payPackageName))
            return false;

        try {
            context.getPackageManager().getApplicationInfo(payPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
