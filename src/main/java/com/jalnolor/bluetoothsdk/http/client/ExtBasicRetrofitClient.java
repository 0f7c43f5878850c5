package com.jalnolor.bluetoothsdk.http.client;

/**
 * SDK 云端接口的请求客户端（单例），ScPeripheralManager.init 时设置 BaseUrl
 */
public class ExtBasicRetrofitClient extends BaseRetrofitClient {

    private static volatile ExtBasicRetrofitClient instance;

    private ExtBasicRetrofitClient() {
    }

    public static ExtBasicRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (ExtBasicRetrofitClient.class) {
                if (instance == null) {
                    instance = new ExtBasicRetrofitClient();
                }
            }
        }
        return instance;
    }

    @Override
    public void initBaseUrl(String baseUrl) {
        initRetrofitClient(baseUrl);
    }
}
