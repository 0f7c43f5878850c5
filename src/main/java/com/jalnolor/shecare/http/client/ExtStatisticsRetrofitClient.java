package com.jalnolor.shecare.http.client;

/**
 * 扩展统计数据采集类Retrofit客户端
 *
 */
public class ExtStatisticsRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtStatisticsRetrofitClient instance = null;

    private ExtStatisticsRetrofitClient() {
        super();
    }

    public static ExtStatisticsRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtStatisticsRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtStatisticsRetrofitClient();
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
