/*
 * Builds two Retrofit instances on one base URL, each with its own OkHttpClient, and offers
 * request helpers that run ScService calls through reflection. Each OkHttpClient replaces the
 * User-Agent, adds an X-Forwarded-For header, logs traffic through LogUtils and uses the
 * platform's default trust managers. The get, post, postUrl, postUrlFileForm and put helpers look
 * up a ScService method by the name they are given, call it on the shared service, and enqueue the
 * result with the caller's callback. Any lookup or invocation exception goes to
 * callback.onFailure. A subclass's initBaseUrl must call initRetrofitClient before any request
 * helper, download or upload is used, because until then the Retrofit and service fields are null.
 */
package com.jalnolor.papersdk.http.client;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.http.respmodel.BaseModel;
import com.jalnolor.papersdk.http.respmodel.UpLoadFileResp;
import com.jalnolor.papersdk.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitClient {

    /**
     * Shared Retrofit used by downloads and uploads; it is null until initRetrofitClient runs.
     */
    protected Retrofit retrofit;

    /**
     * Proxy returned by requestHttp and used as the target of every reflective request helper.
     */
    protected ScService service;

    /**
     * Second Retrofit on the same base URL, with its own OkHttpClient and connection pool;
     * requestLoginHttp exposes its service.
     */
    protected Retrofit loginRetrofit;

    protected ScService loginService;

    /**
     * Serialises any object to JSON with a new Gson on each call, so a map {"a":1} becomes the
     * body {"a":1} with type application/json; charset=utf-8; a null body serialises to the text
     * null.
     */
    public static <T> RequestBody getRequestBody(T body) {
        Gson gson = new Gson();
        String strEntity = gson.toJson(body);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
    }

    /**
     * Needs ScApp to hold a context already. The result starts with a space and holds the SDK tag,
     * the device model, the Android release and the host app's package name.
     */
    public static String getUserAgent() {
        String packageName = ScApp.getInstance().getContext().getPackageName();
        return " PaperAnalysiserSdk/1.8.5.7 (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; " + packageName + ")";
    }

    public abstract void initBaseUrl(String url);

    /**
     * Added to every OkHttpClient built here. It removes any User-Agent the caller set before
     * adding its own, so only one remains, and it adds a fixed loopback X-Forwarded-For.
     */
    public static class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            String userAgent = BaseRetrofitClient.getUserAgent();
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder().removeHeader("User-Agent").addHeader("User-Agent", userAgent);
            String ip = "127.0.0.1";
            builder.addHeader("X-Forwarded-For", ip);
            // Rebuilding with the original method and body leaves both unchanged, so the headers
            // are the only difference.
            Request.Builder requestBuilder = builder.method(originalRequest.method(),
                    originalRequest.body());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    /**
     * getMethod matches parameter types exactly against the runtime classes of params, so the
     * String[] from get needs a public ScService method with that many String parameters; a null
     * element or null target throws NullPointerException here.
     */
    private Object invokeMethod(Object target, String methodName, Object[] params) throws Exception {
        Class<?> clazz = target.getClass();
        Class<?>[] classes = new Class[params.length];
        for (int i = 0, len = params.length; i < len; i++) {
            classes[i] = params[i].getClass();
        }
        Method method = clazz.getMethod(methodName, classes);
        return method.invoke(target, params);
    }

    /**
     * Deletes any existing file, then copies the body in 4 KB chunks and logs the bytes copied
     * against the declared length, which OkHttp gives as -1 when unknown. Any exception gives
     * false, including a null body.
     */
    private boolean writeToSD(String outputPath, ResponseBody body) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            long totallenth = body.contentLength();
            is = body.byteStream();
            fos = new FileOutputStream(outputFile);
            long total = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                total += len;
            }
            LogUtils.d(total + "  " + totallenth);
            fos.flush();
            // A failure while closing counts as a failed download
            is.close();
            fos.close();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Uses the shared retrofit, so initRetrofitClient must have run first. fail() for a failed
     * request runs on Retrofit's callback thread, which on Android is the main thread; the body is
     * written to disk on an io thread, where success() or fail() then runs.
     */
    public void downLoadFileByUrl(final String saveFilePath, String url, final IDownloadEvent downloadEvent) {
        // 创建下载接口
        ScService downloadService = retrofit.create(ScService.class);
        // 创建需要请求的路径
        Call<ResponseBody> call = downloadService.downloadFileByUrl(url);
        // 异步执行网络请求
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Retrofit gives a null body for a non-2xx response, so writeToSD fails on
                        // it and fail() is reported.
                        if (writeToSD(saveFilePath, response.body())) {
                            if (downloadEvent != null)
                                downloadEvent.success();
                        } else {
                            if (downloadEvent != null)
                                downloadEvent.fail();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network errors or cancellation, so each download reports success or
                // fail exactly once.
                if (downloadEvent != null)
                    downloadEvent.fail();
            }
        });
    }

    /**
     * GET基类，方法名必须为{methodName}
     *
     * @param methodName
     * @param params
     */
    public <E extends BaseModel> Call<E> get(String methodName, String[] params, final BaseCallback<E> callback) {
        // A returned null means lookup or invocation failed and onFailure has already run. For
        // example, get("x", new String[]{"a","b"}, cb) needs a method x(String, String) on
        // ScService.
        Call<E> call = null;
        try {
            // Before initRetrofitClient the target is null, and the resulting NullPointerException
            // reaches the callback through the catch.
            call = (Call<E>) invokeMethod(requestHttp(), methodName, params);
            call.enqueue(callback);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            LogUtils.i("出现异常:" + msg);
            callback.onFailure(ex);
        }
        return call;
    }

    /**
     * Platform default verifier; subclasses can override it to change host name checking for every
     * client built here.
     */
    protected HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * All three timeouts use Config's value in seconds. The token interceptor is added before
     * logging, so the logs show the rewritten headers.
     */
    protected OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builderTrust = new OkHttpClient.Builder()
                .connectTimeout(Config.getNetTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(Config.getNetTimeOut(), TimeUnit.SECONDS)
                .readTimeout(Config.getNetTimeOut(), TimeUnit.SECONDS);
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        builderTrust.addInterceptor(tokenInterceptor).addInterceptor(getHttpLoggingInterceptor());
        X509TrustManager trustManager = null;
        try {
            TrustManager[] trustManagers = getTrustManager();
            // OkHttp needs exactly one X509TrustManager. If the check or getSSLSocketFactory
            // throws, the catch leaves the builder on OkHttp's default TLS settings.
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
     * Passing null key managers means no client certificate is offered; trust comes from a fresh
     * set of the default trust managers.
     */
    protected SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, getTrustManager(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 系统默认的证书信任管理器
     */
    public TrustManager[] getTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the first call builds anything: once retrofit is set, later calls, including ones with
     * a different base URL, change nothing. Both Retrofits use the Gson from
     * RetrofitGson.buildGson and each gets a separate OkHttpClient.
     */
    protected void initRetrofitClient(String baseurl) {
        if (retrofit == null || service == null) {
            if (retrofit == null) {
                //创建Retrofit
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseurl)
                        .addConverterFactory(GsonConverterFactory.create(RetrofitGson.buildGson()))
                        .client(getOkHttpClient())
                        .build();
                service = retrofit.create(ScService.class);
                loginRetrofit = new Retrofit.Builder()
                        .baseUrl(baseurl)
                        .addConverterFactory(GsonConverterFactory.create(RetrofitGson.buildGson()))
                        .client(getOkHttpClient())
                        .build();
                loginService = loginRetrofit.create(ScService.class);
            }
        }
    }

    public void setNewToken() {
    }

    /**
     * 调试日志打印
     *
     * @return
     */
    protected HttpLoggingInterceptor getHttpLoggingInterceptor() {
        // BODY level passes headers and full bodies to the logger below, which decides what is
        // written.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor
                (new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        try {
                            // Returns before any formatting when both console and file logging are
                            // off.
                            if (!LogUtils.getLogSwitch() && !LogUtils.getLogToFile()) {
                                return;
                            }
                            String OkHttpMessage = message;
                            // Messages starting with "{" are treated as JSON and logged unchanged;
                            // multipart bodies are condensed.
                            if (!TextUtils.isEmpty(message) && !message.startsWith("{")) {
                                StringBuffer logbuffer = new StringBuffer();
                                if (message.indexOf("Content-Disposition: form-data") >= 0) {
                                    String[] split_array = message.split("\r\n");
                                    // Treats each part as seven CRLF lines: from line i+1 it takes
                                    // the text after name= and from line i+6 the value, giving
                                    // lines such as "uid"=7. At the first part whose i+2 line says
                                    // application/octet-stream, it keeps only that part's
                                    // disposition line and stops, so file bytes are not logged.
                                    for (int i = 0; i < split_array.length; i += 7) {
                                        if (split_array[i + 2].contains("application/octet-stream")) {
                                            logbuffer.append(split_array[i + 1]);
                                            break;
                                        }
                                        logbuffer.append(split_array[i + 1].split("name=")[1]);
                                        logbuffer.append("=");
                                        logbuffer.append(split_array[i + 6]);
                                        logbuffer.append("\n");
                                    }
                                    OkHttpMessage = logbuffer.toString();
                                }
                            }
                            LogUtils.d("OkHttpMessage:" + OkHttpMessage);
                        } catch (Exception must) {
                            must.printStackTrace();
                            String ex_message = must.getMessage();
                            LogUtils.d("OkHttpMessage:" + ex_message);
                            LogUtils.d("OkHttpMessage:" + message);
                        }
                    }
                });
        interceptor.setLevel(level);
        return interceptor;
    }

    /**
     * POST 方法同名的基类
     *
     * @param methodName
     * @param body
     */
    public <T, E extends BaseModel> Call<E> post(String methodName, T body, final BaseCallback<E> callback) {
        Call<E> call = null;
        RequestBody requestBody = getRequestBody(body);
        try {
            Class<ScService> clazz = ScService.class;
            Method method = clazz.getDeclaredMethod(methodName, new Class<?>[]{RequestBody.class});
            call = (Call<E>) method.invoke(requestHttp(), requestBody);
            call.enqueue(callback);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            LogUtils.i("出现异常:" + msg);
            callback.onFailure(ex);
        }
        return call;
    }

    /**
     * Same as post, but the ScService method takes (Map, RequestBody) and receives map as its
     * first argument.
     */
    public <T, E extends BaseModel> Call<E> postUrl(String methodName, Map<String, String> map, T body, final BaseCallback<E> callback) {
        Call<E> call = null;
        RequestBody requestBody = getRequestBody(body);
        try {
            Class<ScService> clazz = ScService.class;
            Method method = clazz.getDeclaredMethod(methodName, new Class<?>[]{Map.class, RequestBody.class});
            call = (Call<E>) method.invoke(requestHttp(), map, requestBody);
            call.enqueue(callback);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            LogUtils.i("出现异常:" + msg);
            callback.onFailure(ex);
        }
        return call;
    }

    /**
     * String values become text parts under their keys, and a byte[] becomes a file part named
     * with the current millis plus .jpg. Other types are ignored. Only one Part is kept, so with
     * several byte arrays the one iterated last is sent, and with none the part is null. For
     * example, {"uid":"7","img":bytes} gives requestMap {uid} and one part "img".
     */
    public <T, E extends BaseModel> Call<E> postUrlFileForm(String methodName, Map<String, String> map, Map<String, Object> bodyMap, final BaseCallback<E> callback) {
        Call<E> call = null;
        Map<String, RequestBody> requestMap = new HashMap<>();
        MultipartBody.Part part = null;
        for (String key : bodyMap.keySet()) {
            Object objvalue = bodyMap.get(key);
            if (objvalue instanceof String) {
                String strvalue = (String) objvalue;
                RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), strvalue);
                requestMap.put(key, description);
                continue;
            }
            if (objvalue instanceof byte[]) {
                byte[] bfb = (byte[]) objvalue;
                RequestBody filebody = RequestBody.create(MediaType.parse("application/octet-stream"), bfb);
                part = MultipartBody.Part.createFormData(key, System.currentTimeMillis() + ".jpg", filebody);
            }
        }
        try {
            Class<ScService> clazz = ScService.class;
            Method method = clazz.getDeclaredMethod(methodName, new Class<?>[]{Map.class, Map.class, MultipartBody.Part.class});
            call = (Call<E>) method.invoke(requestHttp(), map, requestMap, part);
            call.enqueue(callback);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            LogUtils.i("出现异常:" + msg);
            callback.onFailure(ex);
        }
        return call;
    }

    /**
     * PUT基类，方法名必须为{methodName}
     *
     * @param methodName
     * @param url
     */
    public <T, E extends BaseModel> Call<E> put(String methodName, String url, T body, final BaseCallback<E> callback) {
        // The parameter type comes from url's runtime class, so url must be a non-null String. A
        // null url throws here, before the try, and skips the callback.
        Class<?> typeClass = url.getClass();
        RequestBody requestBody = getRequestBody(body);
        Call<E> call = null;
        try {
            Class<ScService> clazz = ScService.class;
            Method method = clazz.getDeclaredMethod(methodName, new Class<?>[]{typeClass, RequestBody.class});
            call = (Call<E>) method.invoke(requestHttp(), url, requestBody);
            call.enqueue(callback);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            LogUtils.i("出现异常:" + msg);
            callback.onFailure(ex);
        }
        return call;
    }

    /**
     * Null until initRetrofitClient has run.
     */
    public ScService requestHttp() {
        return service;
    }

    /**
     * Service built on loginRetrofit; null until initRetrofitClient has run.
     */
    public ScService requestLoginHttp() {
        return loginService;
    }

    /**
     * Function：文件上传
     */
    public Call<UpLoadFileResp> uploadFile(Map map, File file, final BaseCallback<UpLoadFileResp> callback) {
        // Builds a new service proxy from retrofit rather than using the service field. It sends a
        // fixed description part and the file under form name "file" with the file's own name; a
        // null retrofit reaches onFailure through the catch.
        Call<UpLoadFileResp> call = null;
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "This is a description");
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        try {
            Class<ScService> clazz = ScService.class;
            Method method = clazz.getDeclaredMethod("uploadFile", new Class<?>[]{Map.class, RequestBody.class, MultipartBody.Part.class});
            ScService service = retrofit.create(ScService.class);
            call = (Call<UpLoadFileResp>) method.invoke(service, map, description, part);
            call.enqueue(callback);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            LogUtils.i("出现异常:" + msg);
            callback.onFailure(ex);
        }
        return call;
    }

    /**
     * Receives one outcome per download; the downLoadFileByUrl comment says which thread each call
     * runs on.
     */
    public interface IDownloadEvent {
        public void success();

        public void fail();
    }

}
