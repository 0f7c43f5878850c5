/*
 * Builds the Retrofit/OkHttp stack for the SDK's cloud calls and dispatches requests to ScService
 * methods by name through reflection. initRetrofitClient must run first. It builds an OkHttpClient
 * and stores the Retrofit instance and ScService proxy in protected fields that every request
 * helper reads. The client has 60 s timeouts, a header-rewriting TokenInterceptor, a logging
 * interceptor, and platform-default certificate and hostname checks. The get, getUrl, post,
 * postUrl, postUrlFileForm and put helpers find an ScService method matching a name and parameter
 * types, invoke it, and enqueue the returned Call with the caller's BaseCallback.
 * downLoadFileByUrl streams a response body to disk and reports through IDownloadEvent.
 */
package com.jalnolor.bluetoothsdk.http.client;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.http.respmodel.BaseModel;
import com.jalnolor.bluetoothsdk.SdkContext;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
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

/**
 * 请求客户端
 */

public abstract class BaseRetrofitClient {
    /**
     * 初始化BaseUrl
     */
    public abstract void initBaseUrl(String baseUrl);

    /**
     * Null until initRetrofitClient runs; every request helper and downLoadFileByUrl dereference
     * it.
     */
    protected Retrofit retrofit;
    /**
     * Proxy from retrofit.create, handed out by requestHttp as the target for every reflective
     * invoke.
     */
    protected ScService service;

    /**
     * 获取信任管理器（系统默认证书校验）
     */
    private TrustManager[] getTrustManager() throws GeneralSecurityException {
        // A null KeyStore makes the factory use the platform's default trusted CA store, so server
        // certificates are checked as the system would check them.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * 获取UA
     */
    public static String getUserAgent() {
        String packageName = SdkContext.getInstance().getContext().getPackageName();
        // Yields a string like " ScBleSdk/1.5.2.9.1 (<model>; Android <release>; <package>)",
        // including the leading space. It needs SdkContext to already hold a Context and is
        // rebuilt on every request by TokenInterceptor.
        return " ScBleSdk/1.5.2.9.1 (" + android.os.Build.MODEL + "; "
                + "Android " + Build.VERSION.RELEASE + "; " + packageName + ")";
    }

    private Object invokeMethod(Object object, String methodName, Object[] params) throws Exception {
        Class owner = object.getClass();
        // Types come from the runtime classes of params, so a lookup matches only a method whose
        // parameter types equal those classes exactly, and every element must be non-null.
        Class[] argsClass = new Class[params.length];
        for (int i = 0, j = params.length; i < j; i++) {
            argsClass[i] = params[i].getClass();
        }
        // getMethod sees public methods, which includes the interface methods implemented by the
        // Retrofit proxy class.
        Method method = owner.getMethod(methodName, argsClass);
        return method.invoke(object, params);
    }

    /**
     * Deletes any existing file at path, then copies the body into it. Returns true once all bytes
     * are flushed and false on any exception, including a null body.
     */
    private boolean writeToSD(String path, ResponseBody body) {
        try {
            File destinationFile = new File(path);
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;
            try {
                body.contentLength();

                is = body.byteStream();
                fos = new FileOutputStream(destinationFile);
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs asynchronously; exactly one of success or fail fires per call, and only when
     * downloadEvent is not null. The body is written on an io thread; on Android success and
     * fail run on the main thread.
     */
    public void downLoadFileByUrl(final String savePath, String url, final IDownloadEvent downloadEvent) {
        retrofit.create(ScService.class).downloadFileByUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                // onResponse fires for any HTTP status, and Retrofit gives a null body for non-2xx
                // responses, so those reach writeToSD and end in fail. The disk write is moved
                // onto an io thread, off the thread Retrofit calls back on.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        final boolean written = writeToSD(savePath, response.body());
                        // Hops back to the main thread so the IDownloadEvent callbacks can touch
                        // UI.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (written) {
                                    if (downloadEvent != null) {
                                        downloadEvent.success();
                                    }
                                } else {
                                    if (downloadEvent != null) {
                                        downloadEvent.fail();
                                    }
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and cancellation go straight to fail on Retrofit's callback
                // thread, without the io hop.
                if (downloadEvent != null) {
                    downloadEvent.fail();
                }
            }
        });
    }

    /**
     * 对域名进行校验
     */
    public HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * 设置请求记录级别
     */
    public HttpLoggingInterceptor getHttpLoggingInterceptor() {
        // BODY logs the headers and bodies of both requests and responses.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Messages are dropped entirely unless one of the two LogUtils switches is on.
                if (LogUtils.getLogSwitch() || LogUtils.getLogToFile()) {
                    try {
                        // Empty messages and lines starting with "{" (JSON bodies) pass through
                        // unchanged; only multipart bodies are condensed.
                        if (!TextUtils.isEmpty(message) && !message.startsWith("{")) {
                            StringBuffer sb = new StringBuffer();
                            if (message.indexOf("Content-Disposition: form-data") >= 0) {
                                // 表单日志按每7行一个字段精简输出，遇到文件字段时停止
                                String[] messageArr = message.split("\r\n");
                                // Indices assume a fixed 7-line block per part: i+1 holds the
                                // Content-Disposition line, i+2 the content type and i+6 the
                                // value. For example, a line containing name="uid" with value 42
                                // appends "uid"=42, quotes included, since split keeps everything
                                // after name=.
                                int count = 7;
                                for (int i = 0; i < messageArr.length; i = i + count) {
                                    // At the first binary part only its Content-Disposition line
                                    // is appended, and the loop stops, so file bytes never reach
                                    // the log.
                                    if (messageArr[i + 2].contains("application/octet-stream")) {
                                        sb.append(messageArr[i + 1]);
                                        break;
                                    } else {
                                        sb.append(messageArr[i + 1].split("name=")[1]);
                                        sb.append("=");
                                        sb.append(messageArr[i + 6]);
                                        sb.append("\n");
                                    }
                                }
                                message = sb.toString();
                            }
                        }
                    } catch (Exception e) {
                        // Index or split errors from a different layout land here. message has not
                        // been reassigned yet, so the raw text is logged below.
                        e.printStackTrace();
                        LogUtils.d("OkHttpMessage:" + e.getMessage());
                    }
                    LogUtils.d("OkHttpMessage:" + message);
                }
            }
        });
        httpLoggingInterceptor.setLevel(level);
        return httpLoggingInterceptor;
    }

    /**
     * 获取OkHttpClient对象
     */
    public OkHttpClient getOkHttpClient() {
        // 60 seconds apply separately to connect, write and read.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        // Interceptors run in the order added, so the logger sees the headers TokenInterceptor has
        // already set.
        builder.addInterceptor(new TokenInterceptor())
                .addInterceptor(getHttpLoggingInterceptor()); // 加一些log日志

        try {
            // 下面设置ssl安全校验设置,主要代码
            final TrustManager[] trustManagers = getTrustManager();
            // OkHttp's sslSocketFactory(factory, trustManager) needs the single X509TrustManager.
            // Any other shape throws, is caught below, and leaves the builder on OkHttp's default
            // TLS setup.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            // getSSLSocketFactory initialises its context from the same default trust managers, so
            // the factory and trustManager agree.
            builder.sslSocketFactory(getSSLSocketFactory(), trustManager);
        } catch (Exception e) {
            e.getMessage();
        }

        // Delegates to the platform default verifier returned by getHostnameVerifier.
        builder.hostnameVerifier(getHostnameVerifier()); // 域名校验
        return builder.build();
    }

    /**
     * Static, so it needs no client instance; the user agent is computed per request.
     */
    public static class TokenInterceptor implements Interceptor {

        public TokenInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            String ua = getUserAgent();

            Request original = chain.request();

            // Replaces any caller-set User-Agent with getUserAgent's value and adds a fixed
            // X-Forwarded-For header. The method and body are carried over unchanged.
            Request.Builder requestBuilder = original.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", ua)
                    .addHeader("X-Forwarded-For", "127.0.0.1")
                    .method(original.method(), original.body());
            Request request = requestBuilder.build();

            return chain.proceed(request);
        }
    }

    /**
     * 转换请求体
     */
    public <T> RequestBody getRequestBody(T request) {
        // Uses a default Gson, not the RetrofitGson.buildGson instance given to the converter, so
        // field naming or date settings in that instance do not apply here.
        String json = new Gson().toJson(request); // 将bean 转json
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    public SSLSocketFactory getSSLSocketFactory() {
        try {
            // Checked exceptions are rethrown as RuntimeException. Inside getOkHttpClient they are
            // caught by its catch block.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, getTrustManager(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 初始化Retrofit
     */
    public void initRetrofitClient(String baseUrl) {
        // Builds only once. While retrofit is set, later calls ignore the baseUrl passed in.
        if (retrofit == null || service == null) {
            if (retrofit == null) {
                // 创建Retrofit
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create(RetrofitGson.buildGson()))
                        .client(getOkHttpClient())
                        .build();
                //创建访问api的请求
                service = retrofit.create(ScService.class);
            }
        }
    }

    /**
     * Returns null before initRetrofitClient has run. The helpers then fail inside their try
     * blocks, and all except getUrl report the failure to the callback.
     */
    public ScService requestHttp() {
        return service;
    }

    /**
     * get请求
     *
     * @param methodName 请求方法
     * @param args       请求参数
     * @param callback   结果回调
     */
    public <E extends BaseModel> Call<E> get(String methodName, String[] args, BaseCallback<E> callback) {
        Call<E> call = null;
        try {
            // The args elements are Strings, so only an ScService method whose parameters are all
            // String can match. A mismatch throws NoSuchMethodException, goes to
            // callback.onFailure, and null is returned.
            call = (Call<E>) invokeMethod(requestHttp(), methodName, args);
            call.enqueue(callback);
        } catch (Exception error) {
            LogUtils.i("出现异常:" + error.getMessage());
            callback.onFailure(error);
        }
        return call;
    }

    /**
     * get请求
     *
     * @param methodName 请求方法
     * @param args       请求参数
     * @param callback   结果回调
     */
    public <T, E extends BaseModel> Call<E> getUrl(String methodName, Map<String, String> args, BaseCallback<E> callback) {
        Call<E> call = null;
        try {
            // Needs a method taking exactly one Map, such as getAllPaperInfo or getPaperDetail.
            // Errors here are only logged: the callback is not called and null is returned.
            Method method = ScService.class.getDeclaredMethod(methodName, Map.class);
            call = (Call<E>) method.invoke(requestHttp(), args);
            call.enqueue(callback);
        } catch (Exception error) {
            LogUtils.i("出现异常:" + methodName + " " + error.getMessage());
        }
        return call;
    }

    /**
     * post请求
     *
     * @param methodName 请求方法
     * @param callback   结果回调
     */
    public <T, E extends BaseModel> Call<E> post(String methodName, T request, BaseCallback<E> callback) {

        Call<E> call = null;
        // Serialised before the try, so a Gson exception propagates to the caller rather than the
        // callback.
        RequestBody body = getRequestBody(request);
        try {
            // Needs an ScService method with a single RequestBody parameter.
            Method method = ScService.class.getDeclaredMethod(methodName, RequestBody.class);
            call = (Call<E>) method.invoke(requestHttp(), body);
            call.enqueue(callback);
        } catch (Exception error) {
            LogUtils.i("出现异常:" + error.getMessage());
            callback.onFailure(error);
        }
        return call;
    }

    /**
     * post请求
     *
     * @param methodName 请求方法
     * @param callback   结果回调
     */
    public <T, E extends BaseModel> Call<E> postUrl(String methodName,Map<String, String> args, T request, BaseCallback<E> callback) {
        Call<E> call = null;
        RequestBody body = getRequestBody(request);
        try {
            // Matches the (Map, RequestBody) signature used by checkAuth, checkFirmwareVersion,
            // getPaperResult and getRatioPaperResult.
            Method method = ScService.class.getDeclaredMethod(methodName,Map.class, RequestBody.class);
            call = (Call<E>) method.invoke(requestHttp(),args,body);
            call.enqueue(callback);
        } catch (Exception error) {
            LogUtils.i("出现异常:" + error.getMessage());
            callback.onFailure(error);
        }
        return call;
    }

    public <T, E extends BaseModel> Call<E> postUrlFileForm(String methodName, Map<String, String> args, Map<String, Object> formArgs, BaseCallback<E> callback) {
        Call<E> call = null;
        Map<String, RequestBody> mapBody = new HashMap<>();
        MultipartBody.Part file = null;
        // String values become text parts in mapBody, including fileExtension itself if it is a
        // String. byte[] or File values become the file part named by their key, and other types
        // are skipped. Each binary entry overwrites file, so only the last one iterated is sent.
        // The filename is the current millis plus "." and fileExtension when present, e.g.
        // 1700000000000.jpg for extension jpg.
        for (String key : formArgs.keySet()) {
            if (formArgs.get(key) instanceof String) {
                mapBody.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), (String) formArgs.get(key)));
            } else {
                if (formArgs.get(key) instanceof byte[]) {
                    // 不管它采用的是什么压缩算法，对于Android，直接用  application/octet-stream 来声明
                    MediaType type = MediaType.parse("application/octet-stream");
                    RequestBody fileBody = RequestBody.create(type, (byte[]) formArgs.get(key));
                    // 后缀一定要与算法对应
                    file = MultipartBody.Part.createFormData(key, System.currentTimeMillis() + (formArgs.containsKey("fileExtension") ? "." + formArgs.get("fileExtension") : ""), fileBody);
                } else if (formArgs.get(key) instanceof File) {
                    // 不管它采用的是什么压缩算法，对于Android，直接用  application/octet-stream 来声明
                    MediaType type = MediaType.parse("application/octet-stream");
                    RequestBody fileBody = RequestBody.create(type, (File) formArgs.get(key));
                    // 后缀一定要与算法对应
                    file = MultipartBody.Part.createFormData(key, System.currentTimeMillis() + (formArgs.containsKey("fileExtension") ? "." + formArgs.get("fileExtension") : ""), fileBody);
                }
            }
        }
        try {
            // Matches saasPaperPanoramaUploadForm and saasFetalHeartRecordForm. file is still null
            // when formArgs holds no byte[] or File.
            Method method = ScService.class.getDeclaredMethod(methodName,Map.class, Map.class, MultipartBody.Part.class);
            call = (Call<E>) method.invoke(requestHttp(),args,mapBody,file);
            call.enqueue(callback);
        } catch (Exception error) {
            LogUtils.i("出现异常:" + error.getMessage());
            callback.onFailure(error);
        }
        return call;
    }

    /**
     * put请求
     *
     * @param methodName 请求方法
     * @param callback   结果回调
     */
    public <T, E extends BaseModel> Call<E> put(String methodName, String params, T request, BaseCallback<E> callback) {
        Call<E> call = null;
        // Always String.class, so the target must take (String, RequestBody). A null params throws
        // before the try and reaches the caller.
        Class<?> paramsCls = params.getClass();
        RequestBody body = getRequestBody(request);

        try {
            Method method = ScService.class.getDeclaredMethod(methodName, paramsCls, RequestBody.class);
            call = (Call<E>) method.invoke(requestHttp(), params, body);
            call.enqueue(callback);
        } catch (Exception error) {
            LogUtils.i("出现异常:" + error.getMessage());
            callback.onFailure(error);
        }
        return call;
    }

    /**
     * Receives the outcome of downLoadFileByUrl on the main thread when the body is written, and
     * fail in every other case.
     */
    public interface IDownloadEvent {
        void success();

        void fail();
    }
}
