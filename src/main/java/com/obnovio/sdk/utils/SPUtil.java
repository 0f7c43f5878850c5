package com.obnovio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnovio.sdk.model.BindMobileBean;

/**
 * The monitor user's data, stored in its own preferences file. Like SPUtils the preferences are
 * opened on the first call and reused, so later calls ignore their Context argument.
 */
public class SPUtil {
    public static final String USER_CONFIG = "obnovio_user";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String USER_IMG = "userImg";
    public static final String REMEMBER_NUMBER = "rememberNumber";
    public static final String YU_CHAN_QI = "yuChanQi";
    public static final String MONITOR_LOCATION = "monitorLocation";
    public static final String CURRENT_USER_INFO = "currentUserInfo";

    public static SharedPreferences sp;

    public static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(USER_CONFIG, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void saveUserId(Context context, String userId) {
        getSp(context).edit().putString(USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return getSp(context).getString(USER_ID, "");
    }

    public static void saveUserName(Context context, String userName) {
        getSp(context).edit().putString(USER_NAME, userName).apply();
    }

    public static String getUserName(Context context) {
        return getSp(context).getString(USER_NAME, "");
    }

    public static void saveUserImg(Context context, String userImg) {
        getSp(context).edit().putString(USER_IMG, userImg).apply();
    }

    public static void saveRememberNumber(Context context, String number) {
        getSp(context).edit().putString(REMEMBER_NUMBER, number).apply();
    }

    /**
     * The due date as sent by the server, e.g. "2024年05月01日".
     */
    public static void saveYuChanQi(Context context, String yuChanQi) {
        getSp(context).edit().putString(YU_CHAN_QI, yuChanQi).apply();
    }

    public static String getYuChanQi(Context context) {
        return getSp(context).getString(YU_CHAN_QI, "");
    }

    /**
     * true: the monitoring takes place inside the hospital.
     */
    public static void setMoniotrLocation(Context context, boolean inside) {
        getSp(context).edit().putBoolean(MONITOR_LOCATION, inside).apply();
    }

    public static boolean getMoniotrLocation(Context context) {
        return getSp(context).getBoolean(MONITOR_LOCATION, false);
    }

    public static void setCurrentUserInfo(Context context, BindMobileBean.UserModelBean userInfo) {
        getSp(context).edit().putString(CURRENT_USER_INFO, new Gson().toJson(userInfo)).apply();
    }

    /**
     * @return the stored user, or null when none was stored
     */
    public static BindMobileBean.UserModelBean getCurrentUserInfo(Context context) {
        String json = getSp(context).getString(CURRENT_USER_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, BindMobileBean.UserModelBean.class);
    }
}
