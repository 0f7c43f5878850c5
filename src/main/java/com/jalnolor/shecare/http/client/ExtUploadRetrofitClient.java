/*
 * Keeps a single upload client whose OkHttpClient replaces the base one. It uses longer timeouts,
 * the base token and logging interceptors, and the SSL socket factory, trust manager and hostname
 * verifier from the base class. initBaseUrl forwards the URL to initRetrofitClient like the other
 * clients do.
 */
package com.jalnolor.shecare.http.client;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ExtUploadRetrofitClient extends BaseRetrofitClient {

    private volatile static ExtUploadRetrofitClient instance = null;

    private ExtUploadRetrofitClient() {
        super();
    }

    public static ExtUploadRetrofitClient getInstance() {
        if (null == instance) {
            synchronized (ExtUploadRetrofitClient.class) {
                if (null == instance) {
                    instance = new ExtUploadRetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Timeouts are 60 s to connect, 120 s for each write and 60 s for each read. Interceptors run
     * in the order added, token first, then logging.
     */
    @Override
    protected OkHttpClient getOkHttpClient() {
        //设置超时
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS);
        // header token
        builder.addInterceptor(new BaseRetrofitClient.TokenInterceptor())
                .addInterceptor(getHttpLoggingInterceptor());
        // The custom SSL pair is installed only when getTrustManager returns exactly one
        // X509TrustManager. Any other array, or an exception from either getter, leaves the
        // builder on OkHttp's default SSL settings.
        final X509TrustManager trustManager;
        final SSLSocketFactory sslSocketFactory;
        try {
            TrustManager[] trustManagers = ExtUploadRetrofitClient.this.getTrustManager();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];
            sslSocketFactory = ExtUploadRetrofitClient.this.getSSLSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception e) {
            // SSL配置失败时忽略，继续使用默认配置
            e.getMessage();
        }
        // Set outside the try, so the custom hostname verifier applies even when the SSL step
        // above fell back to defaults.
        builder.hostnameVerifier(ExtUploadRetrofitClient.this.getHostnameVerifier());
        return builder.build();
    }

    @Override
    public void initBaseUrl(String baseUrl) {
        initRetrofitClient(baseUrl);
    }
}
