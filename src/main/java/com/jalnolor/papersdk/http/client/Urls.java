package com.jalnolor.papersdk.http.client;

import com.jalnolor.papersdk.Config;

/**
 * 云端服务地址，Config 未指定 baseUrl 时使用
 */
public class Urls {

    public static final String BASE_URL = "https://paper-sdk.example/";

    public static final String TEST_BASE_URL = "https://test.paper-sdk.example/";

    public static String getBaseUrlPath() {
        return Config.isTestServer() ? TEST_BASE_URL : BASE_URL;
    }
}
