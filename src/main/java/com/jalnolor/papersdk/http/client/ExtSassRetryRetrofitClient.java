/*
 * Process-wide singleton variant of the base client whose OkHttpClients allow twice Config's
 * network timeout. Interceptors, trust setup and host name checking are the same as the base.
 * initBaseUrl must be called before any request, and only the first URL is used, because
 * initRetrofitClient ignores later calls.
 */
package com.jalnolor.papersdk.http.client;

import com.jalnolor.papersdk.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ExtSassRetryRetrofitClient extends BaseRetrofitClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ExtSassRetryRetrofitClient instance;

    private ExtSassRetryRetrofitClient() {

    }

    public static ExtSassRetryRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (ExtSassRetryRetrofitClient.class) {
                if (instance == null) { // 在此作判空二次校验
                    instance = new ExtSassRetryRetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Doubles each timeout, so a configured 30 gives 60 seconds for connect, write and read; the
     * rest matches the base builder.
     */
    protected OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builderTrust = new OkHttpClient.Builder()
                .connectTimeout(Config.getNetTimeOut() * 2, TimeUnit.SECONDS)
                .writeTimeout(Config.getNetTimeOut() * 2, TimeUnit.SECONDS)
                .readTimeout(Config.getNetTimeOut() * 2, TimeUnit.SECONDS);
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        builderTrust.addInterceptor(tokenInterceptor).addInterceptor(getHttpLoggingInterceptor());
        X509TrustManager trustManager = null;
        try {
            TrustManager[] trustManagers = getTrustManager();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];
            builderTrust.sslSocketFactory(getSSLSocketFactory(), trustManager);
        } catch (Exception e) {
            String ex_msg = e.getMessage();
        }
        builderTrust.hostnameVerifier(getHostnameVerifier());
        return builderTrust.build();
    }

    /**
     * Builds both Retrofits on the first call; later calls with another URL have no effect.
     */
    public void initBaseUrl(String sa) {
        initRetrofitClient(sa);
    }
}
