package com.jalnolor.papersdk.http.client;

/**
 * 基础接口（下载模型、上传文件）的请求客户端（单例），PaperAnalysiserClient.init 时设置 BaseUrl
 */
public class ExtBasicRetrofitClient extends BaseRetrofitClient {

    private static volatile ExtBasicRetrofitClient instance;

    private ExtBasicRetrofitClient() {
    }

    public static ExtBasicRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (ExtBasicRetrofitClient.class) {
                if (instance == null) {
                    instance = new ExtBasicRetrofitClient();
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
