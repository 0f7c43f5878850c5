package com.jalnolor.shecare.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnolor.shecare.log.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 商城链接跳转：淘宝、天猫、京东、拼多多、有赞的链接优先在其客户端打开；以及微信、微博、支付宝是否安装，
 * 微信客服和小程序的打开。
 */
public class ShopUtil {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String WECHAT_PACKAGE_NAME = WECHAT_PACKAGE;
    public static final String WX_PACKAGE_NAME = WECHAT_PACKAGE;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static final int SHOP_NONE = 0;
    private static final int SHOP_TAOBAO = 1;
    private static final int SHOP_TMALL = 2;
    private static final int SHOP_JD = 3;
    private static final int SHOP_PINDUODUO = 4;
    private static final int SHOP_YOUZAN = 5;

    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String TMALL_PACKAGE = "com.tmall.wireless";
    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final String PINDUODUO_PACKAGE = "com.xunmeng.pinduoduo";

    /**
     * Which shop a link belongs to: one of the SHOP_ constants, SHOP_NONE for any other link.
     */
    public static int handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return SHOP_NONE;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return SHOP_NONE;
        }
        host = host.toLowerCase();
        if (host.endsWith("taobao.com") || host.endsWith("tb.cn")) {
            return SHOP_TAOBAO;
        }
        if (host.endsWith("tmall.com")) {
            return SHOP_TMALL;
        }
        if (host.endsWith("jd.com")) {
            return SHOP_JD;
        }
        if (host.endsWith("yangkeduo.com") || host.endsWith("pinduoduo.com")) {
            return SHOP_PINDUODUO;
        }
        if (host.endsWith("youzan.com")) {
            return SHOP_YOUZAN;
        }
        return SHOP_NONE;
    }

    /**
     * Opens a shop link in the shop's app when it is installed, otherwise in the browser.
     */
    public static void handleShop(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int shop = handleUrl(url);
        String schemeLess = url.replaceFirst("^https?://", "");
        if (shop == SHOP_TAOBAO && isInstalled(context, TAOBAO_PACKAGE)) {
            intent.setData(Uri.parse("taobao://" + schemeLess));
        } else if (shop == SHOP_TMALL && isInstalled(context, TMALL_PACKAGE)) {
            intent.setData(Uri.parse("tmall://" + schemeLess));
        } else if (shop == SHOP_JD && isInstalled(context, JD_PACKAGE)) {
            intent.setData(Uri.parse(url));
            intent.setPackage(JD_PACKAGE);
        } else if (shop == SHOP_PINDUODUO && isInstalled(context, PINDUODUO_PACKAGE)) {
            intent.setData(Uri.parse(url));
            intent.setPackage(PINDUODUO_PACKAGE);
        } else {
            intent.setData(Uri.parse(url));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return AppInfoHelper.isInstalled(context, packageName);
    }

    public static boolean checkPackage(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static boolean isWeiXinAppExist(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isSinaAppExist(Context context) {
        return isInstalled(context, WEIBO_PACKAGE);
    }

    public static boolean isAlipayAppExist(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    /**
     * Opens the notification settings of the app.
     */
    public static void openSetting(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("打开设置失败:" + e.getMessage());
        }
    }

    /**
     * Opens the WeChat customer service chat at url; false when WeChat is missing or too old.
     */
    public static boolean openCustomerServiceChat(Context context, String corpId, String appId, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            return false;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId;
        req.url = url;
        return api.sendReq(req);
    }

    /**
     * Opens a mini program. extInfo is JSON with "path" and, optionally, "mpId" (the mini program
     * to open instead of originalId). The WeChat union id goes along as extData.
     */
    public static boolean openMiniProgram(Context context, String extInfo, String appId, String originalId, boolean isTest, String unionId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        String path = null;
        String userName = originalId;
        if (!TextUtils.isEmpty(extInfo)) {
            try {
                JSONObject json = JSON.parseObject(extInfo);
                path = json.getString("path");
                if (!TextUtils.isEmpty(json.getString("mpId"))) {
                    userName = json.getString("mpId");
                }
            } catch (Exception e) {
                Logger.e("小程序参数错误:" + e.getMessage());
            }
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.extData = unionId;
        req.miniprogramType = isTest ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }
}
