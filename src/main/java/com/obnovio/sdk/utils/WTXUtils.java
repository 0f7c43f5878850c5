package com.obnovio.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request helpers of the monitor server: query strings, form lists, the Auth/Partner headers and
 * the sign of the PHP endpoints.
 */
public class WTXUtils {
    public static final String PARTNER = "YOUR_PARTNER_CODE";
    public static final String API_CODE = "YOUR_API_CODE";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static long lastClickTime;

    /**
     * Appends the parameters to the URL as a query, after "?" or, when the URL has one, after "&".
     */
    public static String jointUrl(LinkedHashMap<String, String> params, String url) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static List<NameValuePair> mapToList(LinkedHashMap<String, String> params) {
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * MD5 over the parameters in insertion order as "k=v&...", the partner and the api code.
     */
    public static String getWTXAuth(LinkedHashMap<String, String> params, Context context) {
        return Md5Utils.MD5(joinParams(params) + "&partner=" + getWTXPartner(context) + "&code=" + API_CODE);
    }

    public static String getWTXPartner(Context context) {
        return PARTNER;
    }

    /**
     * Sign of the PHP endpoints: MD5 of the parameters in insertion order as "k=v&..." followed by
     * "&key=" and the sign key.
     */
    public static String getSignUpPhp(LinkedHashMap<String, String> params) {
        return Md5Utils.MD5(joinParams(params) + "&key=" + SIGN_KEY);
    }

    /**
     * Chart length in minutes for a recorded duration in ms: 20 up to 20 minutes, above that the
     * duration rounded up to whole tens of minutes.
     */
    public static int monitorType(int duration) {
        int minutes = (duration + 59999) / 60000;
        if (minutes <= 20) {
            return 20;
        }
        return (minutes + 9) / 10 * 10;
    }

    /**
     * Whether the monitor with this serial number has a contraction (toco) probe. Every serial
     * bound to a monitor of this SDK sends the status packet with a toco value, so any non-empty
     * serial counts.
     */
    public static boolean isToco(String sn) {
        return !TextUtils.isEmpty(sn);
    }

    /**
     * True for a second click within 1 s of the last one.
     */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < 1000;
        lastClickTime = now;
        return isDouble;
    }

    private static String joinParams(LinkedHashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
