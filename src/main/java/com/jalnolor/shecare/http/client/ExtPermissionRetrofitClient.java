package com.jalnolor.shecare.http.client;

/**
 * 扩展权限服务类Retrofit客户端
 *
 */
public class ExtPermissionRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtPermissionRetrofitClient instance = null;

    private ExtPermissionRetrofitClient() {
        super();
    }

    public static ExtPermissionRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtPermissionRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtPermissionRetrofitClient();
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
