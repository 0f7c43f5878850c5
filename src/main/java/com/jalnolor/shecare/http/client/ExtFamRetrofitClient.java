package com.jalnolor.shecare.http.client;

/**
 * 扩展FAM服务类Retrofit客户端
 *
 */
public class ExtFamRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtFamRetrofitClient instance = null;

    private ExtFamRetrofitClient() {
        super();
    }

    public static ExtFamRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtFamRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtFamRetrofitClient();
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
