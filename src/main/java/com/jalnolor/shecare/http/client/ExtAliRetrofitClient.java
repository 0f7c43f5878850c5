package com.jalnolor.shecare.http.client;

/**
 * 扩展阿里IM服务类Retrofit客户端
 *
 */
public class ExtAliRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtAliRetrofitClient instance = null;

    private ExtAliRetrofitClient() {
        super();
    }

    public static ExtAliRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtAliRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtAliRetrofitClient();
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
