package com.jalnolor.papersdk.http.client;

/**
 * SaaS 分析接口的请求客户端（单例），超时取 Config.getNetTimeOut()；PaperAnalysiserClient.init 时设置 BaseUrl
 */
public class ExtSassRetrofitClient extends BaseRetrofitClient {

    private static volatile ExtSassRetrofitClient instance;

    private ExtSassRetrofitClient() {
    }

    public static ExtSassRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (ExtSassRetrofitClient.class) {
                if (instance == null) {
                    instance = new ExtSassRetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * 与 initRetrofitClient 一样，只有第一次设置的地址生效
     */
    @Override
    public void initBaseUrl(String baseUrl) {
        initRetrofitClient(baseUrl);
    }
}
