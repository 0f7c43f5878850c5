package com.jalnolor.shecare.http.client;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one server setting of the app. Every base URL of the app's Retrofit clients, the login
 * client and the downloads goes through {@link #base(String)}.
 * <p>
 * OVERRIDE comes from the system property "shecare.server" (default http://127.0.0.1:8080/).
 * An empty property, or OVERRIDE set to null, keeps the real hosts.
 */
public final class ServerEndpoints {

    public static final String PROPERTY = "shecare.server";

    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /**
     * Read when a URL is built or a request is sent, so a test may set it before it starts the
     * app or the stand-in server.
     */
    public static volatile String OVERRIDE = readSetting();

    /**
     * Rewrites the scheme, host and port of every request for OVERRIDE and keeps the path and
     * query. Used where a client is handed full URLs (downloads by @Url).
     */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = rewrite(request.url());
            if (url == request.url()) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    private ServerEndpoints() {
    }

    private static String readSetting() {
        String value = System.getProperty(PROPERTY, DEFAULT_SERVER);
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Keeps the path of the real base URL and takes scheme, host and port from OVERRIDE, e.g.
     * "https://api.vendor.example/ThermometerV2/" gives "http://127.0.0.1:8080/ThermometerV2/".
     * Returns the URL unchanged when OVERRIDE is null or either URL cannot be parsed.
     */
    public static String base(String realBaseUrl) {
        if (realBaseUrl == null) {
            return null;
        }
        HttpUrl real = HttpUrl.parse(realBaseUrl);
        if (real == null) {
            return realBaseUrl;
        }
        HttpUrl url = rewrite(real);
        return url == real ? realBaseUrl : url.toString();
    }

    /**
     * Returns the same instance when nothing is to be changed.
     */
    public static HttpUrl rewrite(HttpUrl real) {
        String override = OVERRIDE;
        if (real == null || override == null || override.isEmpty()) {
            return real;
        }
        HttpUrl target = HttpUrl.parse(override);
        if (target == null) {
            return real;
        }
        if (real.scheme().equals(target.scheme()) && real.host().equals(target.host()) && real.port() == target.port()) {
            return real;
        }
        return real.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
    }
}
