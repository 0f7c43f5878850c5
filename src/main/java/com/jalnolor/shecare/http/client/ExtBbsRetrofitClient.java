/*
 * Keeps one lazily created client for the forum service. initBaseUrl passes the given base URL
 * unchanged to the inherited initRetrofitClient.
 */
package com.jalnolor.shecare.http.client;

/**
 * 扩展论坛类Retrofit客户端
 *
 */
public class ExtBbsRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtBbsRetrofitClient instance = null;

    private ExtBbsRetrofitClient() {
        super();
    }

    /**
     * Double-checked locking. Because the field is volatile, the unlocked first check never sees a
     * half-built instance.
     */
    public static ExtBbsRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtBbsRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtBbsRetrofitClient();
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
