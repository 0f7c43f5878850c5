package com.jalnolor.shecare.http.client;

/**
 * 扩展上帝模式工作台类Retrofit客户端
 *
 */
public class ExtGodRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtGodRetrofitClient instance = null;

    private ExtGodRetrofitClient() {
        super();
    }

    public static ExtGodRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtGodRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtGodRetrofitClient();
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
