/*
 * Reads the "status@@@payload" strings that NetsUtils sends to its Handler, where status "1" marks
 * success, and turns JSON text into objects with Gson. checkoutData and parser test the status,
 * getData takes the payload, and fromJson and fromJsonObj return null instead of throwing.
 */
package com.obnovio.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnovio.sdk.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 功能：数据解析类
 */

public class ParserNetsData {
    /*
     * 检查data数据是否正常
     * @param strData
     * @return boolean
     */
    public static boolean checkoutData(Context context, String strData) {
        if (!TextUtils.isEmpty(strData)) {
            // Example: "0@@@链接超时" splits to ["0","链接超时"], so it returns false and toasts 链接超时;
            // "abc" has one part, so it returns false with no toast.
            String[] data = strData.split("@@@");

            if ("1".equals(String.valueOf(data[0]))) {
                return true;
            } else if (data.length > 1) {
                ToastUtil.show(context, String.valueOf(data[1]));
            }
        }
        return false;
    }

    public static <T> T fromJson(String strData,
                                 Class<T> classOfT) {
        if (strData == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(strData, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJsonObj(JSONObject strData,
                                    Class<T> classOfT) {
        if (strData == null) {
            return null;
        }
        return fromJson(strData.toString(), classOfT);
    }

    /**
     * 得到返回的data
     */
    public static String getData(String strData) {
        // Expects text after a first "@@@"; a payload that itself holds "@@@" comes back cut, e.g.
        // "1@@@a@@@b" yields "a".
        String[] data = strData.split("@@@");
        return data[1];
    }

    public static String parser(Context context, String strData) {
        try {
            if (!TextUtils.isEmpty(strData)) {
                String[] data = strData.split("@@@");
                // Exactly two parts are required, so "1@@@a@@@b" splits into three and gives null
                // even though its status is 1.
                if (data.length == 2) {
                    String strState = data[0];
                    String strResult = data[1];
                    if ("1".equals(strState)) {
                        return strResult;
                    }
                }
            } else {
                ToastUtil.show(context, "空数据");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
