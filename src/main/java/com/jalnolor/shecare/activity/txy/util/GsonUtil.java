/*
 * Static helpers around one shared Gson instance that turn JSON text into objects, and objects or
 * lists back into JSON, returning null for null input.
 */
package com.jalnolor.shecare.activity.txy.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson工具类
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    /**
     * 将json字符串转成Bean对象
     *
     * @param jsonStr 要转化的Json字符串
     * @return 需要的Bean对象
     */
    public static <T> T getJsonData(String jsonStr, Object obj) {

        T t;
        // A Class is itself a Type, so Class arguments take this branch as well, as do generic
        // types such as a TypeToken's getType() result.
        if (obj instanceof Type) {
            t = gson.fromJson(jsonStr, (Type) obj);
        } else {
            t = gson.fromJson(jsonStr, (Class<T>) obj);
        }

        return t;
    }

    /**
     * 将List<Bean> 转化成String字符
     *
     * @param list bean的集合
     * @return 转化后的string
     */
    public static String toJson(List list) {
        if (list != null) {
            return gson.toJson(list);
        }
        return null;
    }

    /**
     * 将Bean 转化成String字符
     */
    public static String toJson(Object object) {
        if (object != null) {
            return gson.toJson(object);
        }
        return null;
    }
}
