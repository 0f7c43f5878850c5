package com.jalnolor.shecare.http.client;

/**
 * 扩展日志采集类Retrofit客户端
 *
 */
public class ExtLogRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtLogRetrofitClient instance = null;

    private ExtLogRetrofitClient() {
        super();
    }

    public static ExtLogRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtLogRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtLogRetrofitClient();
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
