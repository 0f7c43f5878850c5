/*
 * Keeps one lazily created client for the mall service. Its base URL is set through initBaseUrl,
 * which forwards it to initRetrofitClient.
 */
package com.jalnolor.shecare.http.client;

/**
 * 扩展商城业务Retrofit客户端
 *
 */
public class ExtMallRetrofitClient extends BaseRetrofitClient {

    /**
     * Volatile, so the unlocked null check in getInstance reads a fully constructed object.
     */
    private volatile static ExtMallRetrofitClient instance = null;

    private ExtMallRetrofitClient() {
        super();
    }

    public static ExtMallRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtMallRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtMallRetrofitClient();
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
