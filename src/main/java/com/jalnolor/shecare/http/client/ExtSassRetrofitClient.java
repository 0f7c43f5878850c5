package com.jalnolor.shecare.http.client;

/**
 * 扩展SaaS服务类Retrofit客户端
 *
 */
public class ExtSassRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtSassRetrofitClient instance = null;

    private ExtSassRetrofitClient() {
        super();
    }

    public static ExtSassRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtSassRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtSassRetrofitClient();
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
