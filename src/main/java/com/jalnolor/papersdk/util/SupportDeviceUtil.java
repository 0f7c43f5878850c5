/*
 * Decides whether the current device is supported, using a server config cached as JSON in shared
 * preferences when one exists and the device's year class otherwise. The config is checked in
 * order: a supported-model list, an unsupported-model list, then minimum CPU core and memory
 * thresholds. Only the unsupported list can return false; missed thresholds or an unreadable
 * config fall through to the year check. The overload with credentials computes the answer first
 * and then starts a config request.
 */
package com.jalnolor.papersdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.device.yearclass.YearClass;
import com.google.gson.Gson;
import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.client.Urls;
import com.jalnolor.papersdk.http.respmodel.SaasConfigResp;
import com.jalnolor.papersdk.presenter.PaperSaaSPresenter;

/**
 * 执行设备适配
 */
public class SupportDeviceUtil {

    /**
     * 设备是否支持在指定 appId , appSecret 的条件下（每次都会去执行 config SaaS 处理）
     * @param context 上下文
     * @param appId 私有ID
     * @param appSecret 私有秘钥
     */
    public static boolean isSupport(Context context, String appId, String appSecret){
        // Support is computed before the fetch starts, so this call's answer uses only config that
        // was already stored.
        boolean support = isSupport(context);
        getSaasConfig(context, appId, appSecret);
        return support;
    }

    public static boolean isSupport(Context context){
        // The empty default means a missing config skips straight to the year check.
        String configStr = context.getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE).getString("KEY_SAAS_CONFIG", "");
        if(!TextUtils.isEmpty(configStr)){
            try {
                Gson gson = new Gson();
                SaasConfigResp.SaasConfig config = gson.fromJson(configStr, SaasConfigResp.SaasConfig.class);
                if(config != null && config.getSupportDevice() != null){
                    SaasConfigResp.SupportDeviceConfig supportDevice = config.getSupportDevice();
                    // 配置了设备清单，由 server 判断
                    if(supportDevice.getSupportList() != null && supportDevice.getSupportList().indexOf(Build.MODEL) > -1){
                        return true;
                    }else if(supportDevice.getNotSupportList() != null && supportDevice.getNotSupportList().indexOf(Build.MODEL) > -1){
                        return false;
                    }
                    // 按配置的最小 cpu 核数和内存检查
                    int numberOfCores = Runtime.getRuntime().availableProcessors();
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
                    long totalMb = 0;
                    if(activityManager != null){
                        activityManager.getMemoryInfo(mem);
                        // totalMem is in bytes and dividing by 1048576 gives MB, e.g.
                        // 3,900,000,000 bytes give 3719; without an ActivityManager totalMb stays
                        // 0, which passes only a minimum of 0 or less.
                        totalMb = mem.totalMem / 1048576L;
                    }
                    // Missing the thresholds does not return false; control falls through to the
                    // year check.
                    if(numberOfCores >= supportDevice.getMinCore() && totalMb >= supportDevice.getMinRam()){
                        return true;
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or any other failure while reading the config is printed and also
                // falls through to the year check.
                e.printStackTrace();
            }
        }
        // 本地默认检查(2015 年及以上设备)
        //noinspection RedundantIfStatement
        if(YearClass.get(context) >= 2015){
            return true;
        }
        return false;
    }

    /**
     * 拉取 config SaaS 配置
     */
    private static void getSaasConfig(Context context, String AppId, String AppKey){
        // The base URL and ScApp are initialized with the credentials before the presenter, built
        // with a null argument, requests config with "1.0".
        ExtSassRetrofitClient.getInstance().initBaseUrl(Urls.getBaseUrlPath());
        ScApp.getInstance().initContext(context, AppId, AppKey);
        PaperSaaSPresenter paperSaaSPresenter = new PaperSaaSPresenter(null);
        paperSaaSPresenter.getConfigSaaS("1.0");
    }
}
