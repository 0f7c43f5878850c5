package com.jalnolor.papersdk.http.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Retrofit 解析响应用的 Gson
 */
public class RetrofitGson {

    public static Gson buildGson() {
        return new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }
}
