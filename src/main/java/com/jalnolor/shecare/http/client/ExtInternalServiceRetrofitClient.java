/*
 * Keeps one lazily created client for the internal service. initBaseUrl hands the base URL
 * directly to the inherited initRetrofitClient, so callers must set it before sending requests.
 */
package com.jalnolor.shecare.http.client;

/**
 * 扩展内部服务Retrofit客户端
 *
 */
public class ExtInternalServiceRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtInternalServiceRetrofitClient instance = null;

    private ExtInternalServiceRetrofitClient() {
        super();
    }

    /**
     * Only the first caller creates the instance, inside the class lock. Later callers return at
     * the unlocked check.
     */
    public static ExtInternalServiceRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtInternalServiceRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtInternalServiceRetrofitClient();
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
