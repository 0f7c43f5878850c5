/*
 * Builds two Retrofit clients and wraps SCService calls, so callers pass a method name and its
 * arguments; the method is found by reflection and enqueued with a BaseCallback. Every request on
 * either client goes through TokenInterceptor, which adds User-Agent, Device-Token and authToken
 * headers and reads the JSON "code" of each response. On code 201 it refreshes the token with a
 * blocking login on the login client, then replays the request once. Other codes post EventBus
 * messages that ask for a new sign-in. Until initRetrofitClient has run, the service fields are
 * null, so each helper fails inside its try block and returns null.
 */
package com.jalnolor.shecare.http.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.ReLoginMsg;
import com.jalnolor.shecare.common.eventbusmsg.SignInOtherDeviceMsg;
import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BigLHResp;
import com.jalnolor.shecare.http.model.CropEnhanceImageResult;
import com.jalnolor.shecare.http.model.FeedBackResp;
import com.jalnolor.shecare.http.model.GodLoginInfo;
import com.jalnolor.shecare.http.model.MyLoginInfo;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.model.UploadResp;
import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.FeedBackUploadReq;
import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.db.RecordDao2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络服务基类
 *
 */
public abstract class BaseRetrofitClient {

    private RecordDao2 dbManager;

    /**
     * Main client and its service proxy. They are built on the first baseUrl given to
     * initRetrofitClient and used by every request helper and upload method below.
     */
    protected Retrofit retrofit;
    protected SCService service;

    /**
     * Login client, pinned to WebUrls.getBaseUrlPath() and used only by setNewToken. Its OkHttp
     * client also carries a TokenInterceptor, so the refresh login itself has its response code
     * inspected.
     */
    protected Retrofit loginRetrofit;
    protected SCService loginService;

    public abstract void initBaseUrl(String baseUrl);

    /**
     * 创建Retrofit及ApiService实例
     *
     * @param baseUrl
     */
    protected void initRetrofitClient(String baseUrl) {
        // Only the first call builds the clients. Later calls with a different baseUrl have no
        // effect. loginRetrofit always uses WebUrls.getBaseUrlPath(), whatever baseUrl is passed.
        // Both go through ServerEndpoints, which may swap their host for the configured server.
        if (retrofit == null) {
            // Each builder gets its own OkHttpClient from getOkHttpClient and its own Gson, so the
            // two clients share no interceptor instances.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerEndpoints.base(baseUrl))
                    .addConverterFactory(GsonConverterFactory.create(RetrofitGson.buildGson()))
                    .client(getOkHttpClient())
                    .build();

            service = retrofit.create(SCService.class);

            loginRetrofit = new Retrofit.Builder()
                    .baseUrl(ServerEndpoints.base(WebUrls.getBaseUrlPath()))
                    .addConverterFactory(GsonConverterFactory.create(RetrofitGson.buildGson()))
                    .client(getOkHttpClient())
                    .build();
            loginService = loginRetrofit.create(SCService.class);
        }
    }

    /**
     * Finds a public method whose parameter types exactly match the runtime classes of the
     * arguments. A String[] of two items therefore finds only name(String, String), and a method
     * that declares Object or CharSequence parameters is not found. A null element throws
     * NullPointerException at getClass. The cast to T is unchecked, so a wrong return type
     * surfaces only where the caller uses the result.
     */
    private<T> T invokeMethod(Object o,String methodName,Object[] array)throws Exception{
        Class ownerClass = o.getClass();
        Class[] argsClass = new Class[array.length];
        for (int i = 0, j = array.length; i < j; i++) {
            argsClass[i] = array[i].getClass();
        }
        Method method = ownerClass.getMethod(methodName,argsClass);
        return (T)method.invoke(o,array);
    }

    /**
     * Returns null until initRetrofitClient has built the clients.
     */
    public SCService requestHttp() {
        return service;
    }

    public SCService requestLoginHttp() {
        return loginService;
    }

    /**
     * Token拦截器
     */
    protected class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The user agent is read on every request, so a change in UserInfoManager takes effect
            // on the next call.
            String userAgent = UserInfoManager.getInstance().getUserAgent();
            Request oriRequest = chain.request();
            // The old User-Agent is removed first so only the stored one is sent. The token is
            // read at request time, not when the call was created.
            Request request = oriRequest.newBuilder()
                    .removeHeader("User-Agent")//移除旧的
                    .addHeader("User-Agent", userAgent)//添加真正的头部
                    .addHeader("Device-Token", DeviceInfo.getDeviceId())
                    .addHeader("authToken", UserInfoManager.getInstance().getAuthToken())
                    .method(oriRequest.method(), oriRequest.body())
                    .build();
            Response response;
            response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            // A response with no content type skips all code checks. Its body is rebuilt from raw
            // bytes at the end.
            MediaType mediaType = responseBody.contentType();
            String context = null;
            try {
                if (mediaType != null) {
                    // Only the subtype is compared. "application/json; charset=utf-8" matches, but
                    // a type such as "problem+json" does not and passes through unread.
                    if (TextUtils.equals(mediaType.subtype(), "json")) {
                        RequestBody requestBody = request.body();
                        String requestBodyStr = null;
                        // string() consumes and closes the original body. This is why a new body
                        // is built from context before the response is returned.
                        context = response.body().string();
                        JSONObject jsonObject = new JSONObject(context);
                        // isNull is true both when "code" is absent and when it is JSON null.
                        // Either way the response is returned unchanged apart from the rebuilt
                        // body.
                        if (!jsonObject.isNull("code")) {
                            // 有些接口的返回数据没有code字段
                            int respCode = jsonObject.getInt("code");
                            Logger.info("拦截到接口respCode:" + respCode);
                            // The request body is only serialized when code is not 200. Writing it
                            // into a Buffer reads it a second time; for a file-backed body that
                            // means reading the file again.
                            if (respCode != 200) {
                                if (requestBody != null) {
                                    Buffer buffer = new Buffer();
                                    requestBody.writeTo(buffer);
                                    requestBodyStr = buffer.readString(Charset.forName("UTF-8"));

                                }
                                Logger.info(request + "\n" + filterFileLog(requestBodyStr) + "\n" + context);
                            }
                            // 201为token过期,需要重新获取token
                            if (respCode == 201) {
                                setNewToken();
                                // requestBodyStr is always filled here, because 201 is not 200.
                                // Only JSON bodies have their "authToken" field rewritten. Form
                                // and multipart bodies are resent as they were. For example,
                                // {"authToken":"old","id":3} becomes {"authToken":"new","id":3}.
                                if ((requestBody != null) && TextUtils.equals(requestBody.contentType().subtype(), "json") && !TextUtils.isEmpty(requestBodyStr)) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(requestBodyStr);
                                        jsonObj.put("authToken", UserInfoManager.getInstance().getAuthToken());
                                        requestBodyStr = jsonObj.toString();
                                    } catch (Exception ex) {
                                        ex.getMessage();
                                        Logger.info(request + " " + context);
                                        Logger.info("TokenInterceptor出现异常:" + ex.getMessage());
                                    }
                                    // This runs even when the JSON parse above failed, so the
                                    // unmodified string is resent with the original content type.
                                    requestBody = RequestBody.create(request.body().contentType(), requestBodyStr);
                                }
                                HttpUrl httpUrl = request.url();
                                HttpUrl modifiedUrl = httpUrl;
                                // The query parameter is replaced only when the URL already has
                                // one and the new token is not empty. For example,
                                // ?authToken=old&page=2 becomes ?authToken=new&page=2. A URL
                                // without it is reused as is.
                                String oldAuthToken = httpUrl.queryParameter("authToken");
                                if (!TextUtils.isEmpty(oldAuthToken) && !TextUtils.isEmpty(UserInfoManager.getInstance().getAuthToken())) {
                                    modifiedUrl = request.url().newBuilder().setQueryParameter("authToken", UserInfoManager.getInstance().getAuthToken()).build();
                                }
                                // 获取最新的token后再次发起请求
                                Request req = new Request.Builder()
                                        .addHeader("User-Agent", userAgent)
                                        .addHeader("Device-Token", DeviceInfo.getDeviceId())
                                        .addHeader("authToken", UserInfoManager.getInstance().getAuthToken())
                                        .method(request.method(), requestBody).url(modifiedUrl)
                                        .build();
                                // The retry is built from scratch, so it carries only the three
                                // headers set above and none of the other headers of the original
                                // request.
                                return chain.proceed(req);
                            } else if (respCode == 215) {
                                Logger.info("215在其它设备登录,通知用户重新登录");
                                // The 215 response is still returned to the caller. The event only
                                // signals that a new sign-in is needed.
                                EventBus.getDefault().post(new SignInOtherDeviceMsg());
                            } else if ((respCode == 202 || respCode == 10003) && !App.context.getResources().getString(R.string.buildType).equals("readonly")) {
                                //用户无此token 直接重新登录
                                Logger.info("无效用户,通知用户重新登录");
                                // This is skipped when the build type is "readonly". 202 and 10003
                                // are the only codes handled this way in this branch.
                                EventBus.getDefault().post(new ReLoginMsg());
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or logging is swallowed, for example a body labelled
                // JSON that is not valid JSON. The original response is still passed on, and no
                // refresh or event happens.
                Logger.info(request + " " + context);
                Logger.info("TokenInterceptor出现异常:" + e.getMessage());
            }
            //因为上面response.body().string()之后流已关闭，需要重新声明一个response
            ResponseBody body = context == null ? ResponseBody.create(mediaType, responseBody.bytes()) : ResponseBody.create(mediaType, context);
            // Returning the rebuilt body lets the Gson converter downstream read the content again
            // after the interceptor consumed it.
            return response.newBuilder().body(body).build();
        }
    }

    /**
     * 重新获取新的AuthToken
     */
    public void setNewToken() {
        // Blocking. call.execute() runs on the calling thread, which here is an OkHttp worker
        // inside TokenInterceptor. The build type picks the branch: "god" logs in with the admin
        // account, "readonly" and "fam" do nothing, and any other value does a normal login.
        Logger.info("开始设置新的AuthToken");
        String userName = UserInfoManager.getInstance().getUserName();
        String userPswd = UserInfoManager.getInstance().getUserPswd();
        // The local userName is blanked when either credential is empty. For example, name "a"
        // with an empty password gives shecareUsername "". Only the god branch uses this local.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPswd)) {
            userName = "";
        }
        if (App.context.getResources().getString(R.string.buildType).equals("god")) {
            //上帝模式
            GodLoginReq godLoginParame = new GodLoginReq();
            godLoginParame.setUsername(UserInfoManager.getInstance().getAdminAccount());
            godLoginParame.setPassword(UserInfoManager.getInstance().getAdminPswd());
            // A stored YcId takes precedence; otherwise the user is identified by shecareUsername.
            if (!TextUtils.isEmpty(UserInfoManager.getInstance().getYcId())) {
                godLoginParame.setYcId(UserInfoManager.getInstance().getYcId());
            } else {
                godLoginParame.setShecareUsername(userName);
            }

            RequestBody requestBody = getRequestBody(godLoginParame);

            Call<GodLoginInfo> call = requestLoginHttp().rbacGodLogin(requestBody);
            try {
                retrofit2.Response<GodLoginInfo> response = call.execute();
                // A null body or data throws NullPointerException, which the catch below logs,
                // leaving the token unchanged. On success the token is stored in memory and in the
                // "authToken" preference.
                UserInfoManager.getInstance().setAuthToken(response.body().getData().getShecareToken());
                UserInfoManager.getInstance().saveUserPreference("authToken", UserInfoManager.getInstance().getAuthToken());

                Logger.info("上帝版更新AuthToken成功");
            } catch (Exception e) {
                Logger.info("上帝版更新AuthToken出现异常:" + e.getMessage());
            }
        } else if (!App.context.getResources().getString(R.string.buildType).equals("readonly") && !App.context.getResources().getString(R.string.buildType).equals("fam")) {
            LoginReq loginParame = new LoginReq();
            loginParame.setEmailOrPhone(UserInfoManager.getInstance().getUserName());
            // The request sends the current token along with the user name, device id and build
            // type.
            loginParame.setAuthToken(UserInfoManager.getInstance().getRealAuthToken());
            loginParame.setPhoneID(DeviceInfo.getDeviceId());
            loginParame.setBuildType(App.context.getResources().getString(R.string.buildType));
            RequestBody loginBody = getRequestBody(loginParame);

            Call<MyLoginInfo> call = requestLoginHttp().loginInfo(loginBody);
            try {
                retrofit2.Response<MyLoginInfo> response = call.execute();
                MyLoginInfo myLoginInfo = response.body();
                // The token and userId change only when code is 200 and the returned token is not
                // empty. Both are then written in one preference edit.
                if (myLoginInfo != null && myLoginInfo.getCode() == 200 && myLoginInfo.getData() != null) {

                    MyLoginInfo.Data data = myLoginInfo.getData();
                    if (!TextUtils.isEmpty(data.getAuthToken())) {
                        UserInfoManager.getInstance().setAuthToken(data.getAuthToken());
                        UserInfoManager.getInstance().setUserId(data.getUserId());
                        UserInfoManager.getInstance().editUserPreferences().put("authToken", UserInfoManager.getInstance().getAuthToken())
                                .put("userId", UserInfoManager.getInstance().getUserId()).apply();

                        Logger.info("更新AuthToken成功");
                    }
                } else if (myLoginInfo != null && myLoginInfo.getCode() == 10003) {
                    Logger.info("无效用户,通知用户重新登录");
                    EventBus.getDefault().post(new ReLoginMsg());
                }
            } catch (Exception e) {
                Logger.info("更新AuthToken出现异常:" + e.getMessage());
            }
        }
    }

    /**
     * Shortens a log message. Empty text or text that starts with "{" is cut to 1024 characters
     * unless the build type is "test". Other text is rewritten only when it contains a form-data
     * header. In that case it is split on CRLF and read in steps of seven lines, taking the name
     * at i+1, the content type at i+2 and the value at i+6. Text without a form-data header, such
     * as a request line or a header, is returned as is.
     */
    private String filterFileLog(String requestBodyStr) {
        if (TextUtils.isEmpty(requestBodyStr) || requestBodyStr.startsWith("{")) {
            if (!TextUtils.isEmpty(requestBodyStr) && (requestBodyStr.length() > 1024) && !App.getInstance().getAppString(R.string.buildType).equals("test")) {
                requestBodyStr = requestBodyStr.substring(0, 1024);
            }
        } else {
            try {
                StringBuffer sb = new StringBuffer();
                if (requestBodyStr.indexOf("Content-Disposition: form-data") >= 0) {
                    String[] sbSplit = requestBodyStr.split("\r\n");
                    // The loop stops at the first part that lacks any of its seven lines, so
                    // trailing boundary lines are ignored.
                    for (int i = 0, j = sbSplit.length; i < j; i = i + 7) {
                        int nameIndex = i + 1;
                        if (nameIndex >= sbSplit.length) {
                            break;
                        }
                        int typeIndex = i + 2;
                        if (typeIndex >= sbSplit.length) {
                            break;
                        }
                        int valueIndex = i + 6;
                        if (valueIndex >= sbSplit.length) {
                            break;
                        }
                        // File parts keep only their Content-Disposition line, followed by a
                        // marker, instead of the binary data.
                        if (sbSplit[typeIndex].contains("application/octet-stream")) {
                            sb.append(sbSplit[nameIndex]);
                            sb.append("\n---------file data--------\n");
                        } else {
                            if ((nameIndex < sbSplit.length) && !sbSplit[nameIndex].startsWith("Content-Disposition: form-data")) {
                                break;
                            }
                            // The text after "name=" is kept with its quotes. For example,
                            // name="title" with value hi gives "title"=hi. A line without "name="
                            // throws here. The catch then leaves requestBodyStr unassigned, so the
                            // unfiltered text is returned.
                            sb.append(sbSplit[nameIndex].split("name=")[1]);
                            sb.append("=");
                            sb.append(sbSplit[valueIndex]);
                            sb.append("\n");
                        }
                    }
                    requestBodyStr = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("OkHttpMessage:" + e.getMessage());
            }
        }
        return requestBodyStr;
    }

    /**
     * Uses a plain Gson, not RetrofitGson.buildGson, so request fields follow default Gson rules
     * while responses use the configured one. The "json" subtype is what TokenInterceptor checks
     * before it rewrites the token in a retried body.
     */
    public <T> RequestBody getRequestBody(T requestBo) {
        Gson gson = new Gson();
        String queryJson = gson.toJson(requestBo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryJson);//queryJson是上述的JSON格式字符串
        return requestBody;
    }

    /**
     * The HTTP verb comes from the named SCService method; this helper only looks it up and
     * enqueues it. On a lookup or invocation failure it logs, returns null and never calls the
     * callback. An exception thrown by the proxy arrives wrapped in InvocationTargetException.
     */
    public <E extends BaseModel> Call<E> get(String methodName,String[] urlParams,final BaseCallback<E> callback) {
        Call<E> call = null;
        try{
            call = invokeMethod(requestHttp(),methodName,urlParams);
            call.enqueue(callback);
        }catch (Exception ex){
            Logger.info("出现异常:" + methodName +"----"+ ex.getMessage());
        }
        return call;
    }

    /**
     * Works the same way as get; only the SCService method chosen by name decides the request
     * type.
     */
    public <E extends BaseModel> Call<E> delete(String methodName,String[] urlParams,final BaseCallback<E> callback) {
        Call<E> call = null;
        try{
            call = invokeMethod(requestHttp(),methodName,urlParams);
            call.enqueue(callback);
        }catch (Exception ex){
            Logger.info("出现异常:" + methodName + " " + ex.getMessage());
        }
        return call;
    }

    /**
     * Finds name(String, RequestBody) by the runtime class of urlParams. A null urlParams throws
     * at getClass before the try block, so the exception reaches the caller.
     */
    public <T, E extends BaseModel> Call<E> put(String methodName, String urlParams, T requestBo, final BaseCallback<E> callback) {
        Class urlParamsClz = urlParams.getClass();
        RequestBody requestBody = getRequestBody(requestBo);
        Call<E> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod(methodName, urlParamsClz, RequestBody.class);
            call = (Call<E>) method.invoke(requestHttp(), urlParams, requestBody);

            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + methodName + " " + ex.getMessage());
        }
        return call;
    }

    /**
     * getDeclaredMethod matches declared types exactly, so the SCService method must declare a
     * single Map parameter, not a subtype such as HashMap.
     */
    public <T, E extends BaseModel> Call<E> getUrl(String methodName, Map<String, String> urlMap, final BaseCallback<E> callback) {
        Call<E> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod(methodName, Map.class);
            call = (Call<E>) method.invoke(requestHttp(), urlMap);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + methodName + " " + ex.getMessage());
        }

        return call;
    }

    /**
     * Needs an SCService method declared as (Map, RequestBody). The body is serialized before the
     * lookup, even if the lookup then fails.
     */
    public <T, E extends BaseModel> Call<E> putUrl(String methodName, Map<String, String> urlMap, T requestBo, final BaseCallback<E> callback) {
        RequestBody requestBody = getRequestBody(requestBo);
        Call<E> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod(methodName, Map.class, RequestBody.class);
            call = (Call<E>) method.invoke(requestHttp(), urlMap, requestBody);

            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + methodName + " " + ex.getMessage());
        }
        return call;
    }


    /**
     * This is the only generic helper that reports a failed lookup or invocation to the callback,
     * through onFailure with the caught exception.
     */
    public <T, E extends BaseModel> Call<E> post(String methodName, T requestBo, final BaseCallback<E> callback) {
        RequestBody requestBody = getRequestBody(requestBo);

        Call<E> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod(methodName, RequestBody.class);
            call = (Call<E>) method.invoke(requestHttp(), requestBody);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + methodName + " " + ex.getMessage());
            if (callback != null) {
                callback.onFailure(ex);
            }
        }
        return call;
    }

    /**
     * Works like putUrl, looking up (Map, RequestBody); failures are only logged and return null.
     */
    public <T, E extends BaseModel> Call<E> postUrl(String methodName,Map<String, String> urlMap, T requestBo, final BaseCallback<E> callback) {
        RequestBody requestBody = getRequestBody(requestBo);

        Call<E> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod(methodName, Map.class,RequestBody.class);
            call = (Call<E>) method.invoke(requestHttp(), urlMap,requestBody);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + methodName + " " + ex.getMessage());
        }
        return call;
    }

    /**
     * A fresh service proxy is created from retrofit on each call instead of reusing service. It
     * shares the same OkHttp client, so uploads still pass TokenInterceptor. The file is read only
     * when the request body is written, so an unreadable file fails during the call and reaches
     * the callback.
     */
    public Call<UpLoadFileResp> uploadFile(Map urlMap, File file, BaseCallback<UpLoadFileResp> callback) {
        RequestBody requestDesc = RequestBody.create(MediaType.parse("multipart/form-data"), "This is a description");
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<UpLoadFileResp> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod("uploadFile", Map.class, RequestBody.class, MultipartBody.Part.class);
            call = (Call<UpLoadFileResp>) method.invoke(retrofit.create(SCService.class), urlMap, requestDesc, body);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + ex.getMessage());
        }

        return call;
    }

    /**
     * Sends one "file" part whose file and file name come from the request object, with no
     * description part.
     */
    public Call<BigLHResp> uploadBigLHImg(BigLHReq urlMap, BaseCallback<BigLHResp> callback) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), urlMap.getFile());

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", urlMap.getName(), requestFile);
        Call<BigLHResp> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod("uploadBigLhImg", MultipartBody.Part.class);
            call = (Call<BigLHResp>) method.invoke(retrofit.create(SCService.class), body);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("上传LH试纸大图片出现异常:" + ex.getMessage());
        }

        return call;
    }

    /**
     * Every text field becomes its own form-data part. RequestBody.create throws
     * NullPointerException for a null String, and that happens before the try block, so it reaches
     * the caller.
     */
    public Call<FeedBackResp> uploadFeedBack(FeedBackUploadReq feedBackUploadReq, BaseCallback<FeedBackResp> callback) {
        RequestBody authToken = RequestBody.create(MediaType.parse("multipart/form-data"), feedBackUploadReq.getAuthToken());
        RequestBody title = RequestBody.create(MediaType.parse("multipart/form-data"), feedBackUploadReq.getTitle());
        RequestBody feedback = RequestBody.create(MediaType.parse("multipart/form-data"), feedBackUploadReq.getFeedback());
        RequestBody channel = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(feedBackUploadReq.getChannel()));
        RequestBody feedbackSource = RequestBody.create(MediaType.parse("multipart/form-data"), feedBackUploadReq.getFeedbackSource());
        // A null list of video URLs becomes an empty array. The files array is empty when the list
        // is null or empty, so SCService always receives non-null arrays.
        RequestBody[] videoUrls = new RequestBody[feedBackUploadReq.getVideoUrls() != null ? feedBackUploadReq.getVideoUrls().size() : 0];
        for (int i = 0; i < videoUrls.length; i++) {
            videoUrls[i] = RequestBody.create(MediaType.parse("multipart/form-data"), feedBackUploadReq.getVideoUrls().get(i));
        }
        MultipartBody.Part[] listPart = new MultipartBody.Part[feedBackUploadReq.getFiles() != null && !feedBackUploadReq.getFiles().isEmpty() ? feedBackUploadReq.getFiles().size() : 0];
        if (feedBackUploadReq.getFiles() != null && !feedBackUploadReq.getFiles().isEmpty()) {
            List<File> files = feedBackUploadReq.getFiles();
            for (int i = 0; i < listPart.length; i++) {
                File file = files.get(i);
                RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                // Each file is sent under the part name "files" with its own file name.
                listPart[i] = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
            }
        }

        Call<FeedBackResp> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod("feedBackUploadImg", RequestBody.class, RequestBody.class
                    , RequestBody.class, RequestBody.class, RequestBody.class, RequestBody[].class, MultipartBody.Part[].class);
            call = (Call<FeedBackResp>) method.invoke(retrofit.create(SCService.class), authToken, title, feedback, channel, feedbackSource, videoUrls, listPart);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("上传意见反馈出现异常:" + ex.getMessage());
        }

        return call;
    }

    /**
     * Both methods are called on the Android main thread: success after the file is fully written,
     * fail on a network error or a failed write.
     */
    public interface IDownloadEvent {
        void success();

        void fail();
    }

    /*下载第三方文件*/
    public void downLoadFileByUrl(final String filePath, String url, final IDownloadEvent downloadEvent) {
        // This one-off client has no TokenInterceptor, so downloads carry no auth headers and
        // their responses are not inspected. It is built anew on each call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(ServerEndpoints.INTERCEPTOR).addInterceptor(getHttpLoggingInterceptor());
        try {
            // If the default trust managers cannot be used, the error is ignored and OkHttp keeps
            // its own default socket factory.
            TrustManager[] trustAllCerts = getTrustManager();
            if (trustAllCerts.length != 1 || !(trustAllCerts[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustAllCerts));
            }
            X509TrustManager trustManager = (X509TrustManager) trustAllCerts[0];
            builder.sslSocketFactory(getSSLSocketFactory(), trustManager);
        } catch (Exception ex) {
            ex.getMessage();
        }
        builder.hostnameVerifier(getHostnameVerifier());
        OkHttpClient okHttpClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://files.example")
                .client(okHttpClient)
                .build();
        SCService service = retrofit.create(SCService.class);
        // The full target comes from url; the service method downloadFileByUrl receives it
        // unchanged.
        Call<ResponseBody> call = service.downloadFileByUrl(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                // The body is read and written on an io thread; success() or fail() then runs on
                // the main thread, as onFailure does.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Retrofit gives a null body for a non-2xx response. writeToSD then
                        // deletes any existing file, fails on the null body and returns false, so
                        // fail() is called.
                        final boolean written = writeToSD(filePath, response.body());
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
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (downloadEvent != null) {
                    downloadEvent.fail();
                }
            }
        });
    }

    /**
     * 使用系统默认的证书校验
     *
     * @return
     */
    protected TrustManager[] getTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Calls getTrustManager again, so the socket factory holds different manager objects from the
     * one passed to sslSocketFactory, both from the same default store.
     */
    protected SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, getTrustManager(), new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return ssfFactory;
    }

    /**
     * Returns the platform default verifier. Both client builders call it, so a subclass can
     * override it in one place.
     */
    protected HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * 60-second connect, read and write timeouts. TokenInterceptor is added before logging, so it
     * is the outer interceptor. The logger sees the headers it adds, and a 201 retry also passes
     * through the logger.
     */
    protected OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(new TokenInterceptor()).addInterceptor(getHttpLoggingInterceptor());
        try {
            TrustManager[] trustAllCerts = getTrustManager();
            if (trustAllCerts.length != 1 || !(trustAllCerts[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustAllCerts));
            }
            X509TrustManager trustManager = (X509TrustManager) trustAllCerts[0];
            builder.sslSocketFactory(getSSLSocketFactory(), trustManager);
        } catch (Exception ex) {
            ex.getMessage();
        }
        builder.hostnameVerifier(getHostnameVerifier());
        return builder.build();
    }

    /**
     * BODY level logs headers and full bodies. Each message passes through filterFileLog first,
     * which replaces multipart file data and shortens long JSON.
     */
    protected HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
        // 日志拦截器
        HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {  // http 日志拦截器
            @Override
            public void log(String message) {
                message = filterFileLog(message);
                Logger.info(message);
            }
        });
        mLoggingInterceptor.setLevel(logLevel);
        return mLoggingInterceptor;
    }

    /**
     * Works like uploadFile without the map argument, with the file sent under the part name
     * "file".
     */
    public Call<UploadResp> upload(File file, BaseCallback<UploadResp> callback) {
        RequestBody requestDesc = RequestBody.create(MediaType.parse("multipart/form-data"), "This is a description");
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<UploadResp> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod("upload", RequestBody.class, MultipartBody.Part.class);
            call = (Call<UploadResp>) method.invoke(retrofit.create(SCService.class), requestDesc, body);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + ex.getMessage());
        }

        return call;
    }

    public Call<UploadResp> uploadFileLog(File file, BaseCallback<UploadResp> callback) {
        RequestBody requestDesc = RequestBody.create(MediaType.parse("multipart/form-data"), "This is a description");
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", UserInfoManager.getInstance().getUserName() + ".txt", requestFile);
        Call<UploadResp> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod("uploadFileLog", RequestBody.class, MultipartBody.Part.class);
            call = (Call<UploadResp>) method.invoke(retrofit.create(SCService.class), requestDesc, body);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + ex.getMessage());
        }

        return call;
    }

    /**
     * The token is sent in the map, read at call time. The image bytes are held in memory, and the
     * part is named after strMd5 with ".jpg".
     */
    public Call<CropEnhanceImageResult> uploadTextIn(String strMd5, byte[] photoBytes, BaseCallback<CropEnhanceImageResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("authToken", UserInfoManager.getInstance().getAuthToken());
        RequestBody requestDesc = RequestBody.create(MediaType.parse("multipart/form-data"), "This is a description");
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), photoBytes);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", strMd5 + ".jpg", requestFile);
        Call<CropEnhanceImageResult> call = null;
        try {
            Method method = SCService.class.getDeclaredMethod("cropBultraImg", Map.class, RequestBody.class, MultipartBody.Part.class);
            call = (Call<CropEnhanceImageResult>) method.invoke(retrofit.create(SCService.class), map, requestDesc, body);
            call.enqueue(callback);
        } catch (Exception ex) {
            Logger.info("出现异常:" + ex.getMessage());
        }

        return call;
    }

    /**
     * Deletes any existing file first, so a failed download never leaves the old content behind.
     * It returns true only after the whole stream is copied and flushed. If closing throws in
     * finally, that exception replaces the return and the outer catch returns false. A missing
     * parent directory makes FileOutputStream throw, which also returns false.
     */
    private boolean writeToSD(String path, ResponseBody body) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;
            try {
                body.contentLength();
                is = body.byteStream();
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
