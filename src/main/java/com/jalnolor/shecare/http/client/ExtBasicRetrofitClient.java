package com.jalnolor.shecare.http.client;

/**
 * 扩展基础接口类Retrofit客户端
 *
 */
public class ExtBasicRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtBasicRetrofitClient instance = null;

    private ExtBasicRetrofitClient() {
        super();
    }

    public static ExtBasicRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtBasicRetrofitClient.class) {
                if (null == instance) {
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
