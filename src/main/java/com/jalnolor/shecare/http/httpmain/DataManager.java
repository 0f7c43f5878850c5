/*
 * Static entry points that send HTTP requests through the app's Retrofit client singletons, and
 * upload files to Aliyun OSS. Most methods pick a client and return its Call: the basic client,
 * unless a client is passed in or the method name says log, fam, god or ali. File upload runs in
 * three asynchronous stages. aliUploadFile reuses the STS token cached in UserInfoManager or
 * fetches a new one, tokenUploadFile asks the server for a bucket and path, and an OSS client then
 * puts the object. The outcome of every stage reaches the caller's BaseCallback, and OSS results
 * are moved to the Android main thread first.
 */
package com.jalnolor.shecare.http.httpmain;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.BaseRetrofitClient;
import com.jalnolor.shecare.http.client.ExtAliRetrofitClient;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.client.ExtFamRetrofitClient;
import com.jalnolor.shecare.http.client.ExtGodRetrofitClient;
import com.jalnolor.shecare.http.client.ExtLogRetrofitClient;
import com.jalnolor.shecare.http.client.ServerEndpoints;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BigLHResp;
import com.jalnolor.shecare.http.model.CropEnhanceImageResult;
import com.jalnolor.shecare.http.model.FeedBackResp;
import com.jalnolor.shecare.http.model.FileUploadUrlResp;
import com.jalnolor.shecare.http.model.StsSecurityTokenInfo;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.model.UploadResp;
import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.FeedBackUploadReq;
import com.jalnolor.shecare.http.postreq.StsSecurityTokenReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import reactive.RxConsumer;

import java.io.File;
import java.util.Map;

import retrofit2.Call;

/**
 * 数据处理集中类
 *
 */
public class DataManager {

    /**
     *
     * @param urlMap 参数
     * @param file 文件路径
     * @param callback 回调
     */
    public static void aliUploadFile(final Map urlMap, final File file, final BaseCallback<UpLoadFileResp> callback) {
        // These are the STS credentials cached by an earlier refresh. They are null until one has
        // happened.
        StsSecurityTokenInfo securityTokenInfo = UserInfoManager.getInstance().getSecurityTokenInfo();
        // Stays false when there is no token or no expiry string, which forces a refresh.
        boolean isValid = false;
        if(securityTokenInfo != null && !TextUtils.isEmpty(securityTokenInfo.expiration)) {
             // The token counts as valid only if its expiry is more than 60 s ahead, compared in
             // epoch seconds. For expiry 1000 and now 900, 940 > 900, so it is reused. For now
             // 950, 940 > 950 fails and a new token is fetched.
             isValid = DateUtils2.getDateAllToSencond(securityTokenInfo.expiration) - 60L > System.currentTimeMillis() / 1000L;
        }
        // A valid token skips the token request and starts the upload straight away.
        if (isValid) {
            tokenUploadFile(urlMap, file, securityTokenInfo, callback);
        } else {
            // The token is missing, has no expiry, or is near expiry, so a new one is requested
            // from the basic client before uploading.
            DataManager.sendPostHttpRequest("getStsSecurityToken", new StsSecurityTokenReq(), new BaseCallback<StsSecurityTokenInfo>() {

                @Override
                protected void on200Resp(StsSecurityTokenInfo result) {
                    // Cached first, so later uploads can reuse it until it comes within 60 s of
                    // expiry.
                    UserInfoManager.getInstance().setSecurityTokenInfo(result);
                    tokenUploadFile(urlMap, file, result, callback);
                }

                @Override
                protected void onFailure(Throwable t) {
                    // Base handling runs before the caller is told about the network failure.
                    super.onFailure(t);
                    callback.onRespError(t);
                }

                @Override
                protected void onNon200Resp(StsSecurityTokenInfo result) {
                    super.onNon200Resp(result);
                    // Only the status code is carried over from the token response. The caller's
                    // onRespFail receives a result with no message or data set.
                    UpLoadFileResp errorResult = new UpLoadFileResp();
                    if (result != null) {
                        errorResult.setCode(result.getCode());
                    }
                    callback.onRespFail(errorResult);
                }
            });
        }

    }

    /**
     * Always goes through the basic client. How the file is saved and reported is defined there.
     */
    public static void downLoadFileByUrl(String url, String fileFullName, BaseRetrofitClient.IDownloadEvent callback) {
        ExtBasicRetrofitClient.getInstance().downLoadFileByUrl(url,fileFullName,callback);
    }
    /**
     * The generic wrappers that take a client let the same call shape work for any
     * BaseRetrofitClient singleton.
     */
    public static <T, E extends BaseModel> Call<E> put(BaseRetrofitClient baseRetrofitClient, String httpIp, String urlSuffix, T req,BaseCallback<E> callback) {
        return baseRetrofitClient.put(httpIp, urlSuffix, req, callback);
    }

    /**
     * GET and DELETE on the basic client take positional params as a String array.
     */
    public static <E extends BaseModel> Call<E> sendGetHttpRequest(String urlSuffix, String[] param, BaseCallback<E> callback) {
        return ExtBasicRetrofitClient.getInstance().get(urlSuffix, param, callback);
    }

    /**
     * The map variants take named params instead of an array and run on whichever client is passed
     * in.
     */
    public static <T, E extends BaseModel> Call<E> sendGetUrlHttpRequestURLMap(BaseRetrofitClient baseRetrofitClient, String urlSuffix, Map<String, String> param, BaseCallback<E> callback) {
        return baseRetrofitClient.getUrl(urlSuffix, param, callback);
    }

    public static <T, E extends BaseModel> Call<E> sendPostHttpRequestURLMap(BaseRetrofitClient baseRetrofitClient, String httpIp, Map<String, String> param, T req, BaseCallback<E> callback) {
        return baseRetrofitClient.postUrl(httpIp, param, req, callback);
    }

    public static <T, E extends BaseModel> Call<E> sendPutHttpRequestURLMap(BaseRetrofitClient baseRetrofitClient, String httpIp, Map<String, String> param, T req, BaseCallback<E> callback) {
        return baseRetrofitClient.putUrl(httpIp, param, req, callback);
    }

    public static <T, E extends BaseModel> Call<E> sendHttp(BaseRetrofitClient baseRetrofitClient, String urlSuffix, T req, BaseCallback<E> callback) {
        return baseRetrofitClient.post(urlSuffix, req, callback);
    }

    /**
     * The default POST goes to the basic client. The four methods after it differ only in which
     * singleton sends the request.
     */
    public static <T, E extends BaseModel> Call<E> sendPostHttpRequest(String urlSuffix, T req, BaseCallback<E> callback) {
        return ExtBasicRetrofitClient.getInstance().post(urlSuffix, req, callback);
    }

    /**
     * Goes to the log client, which also serves uploadFileLog below.
     */
    public static <T, E extends BaseModel> Call<E> sendLogPostHttpRequest(String urlSuffix, T req, BaseCallback<E> callback) {
        return ExtLogRetrofitClient.getInstance().post(urlSuffix, req, callback);
    }

    public static <T, E extends BaseModel> Call<E> sendFamPostHttpRequest(String urlSuffix, T req, BaseCallback<E> callback) {
        return ExtFamRetrofitClient.getInstance().post(urlSuffix, req, callback);
    }

    public static <T, E extends BaseModel> Call<E> sendGodPostHttpRequest(String urlSuffix, T req, BaseCallback<E> callback) {
        return ExtGodRetrofitClient.getInstance().post(urlSuffix, req, callback);
    }

    public static <T, E extends BaseModel> Call<E> sendAliPostHttpRequest(String urlSuffix, T req, BaseCallback<E> callback) {
        return ExtAliRetrofitClient.getInstance().post(urlSuffix, req, callback);
    }

    public static <E extends BaseModel> Call<E> sendDeleteHttpRequest(String urlSuffix, String[] param, BaseCallback<E> callback) {
        return ExtBasicRetrofitClient.getInstance().delete(urlSuffix, param, callback);
    }

    /**
     * upload, uploadFeedback, uploadTextIn and uploadBigLHImg all run on the basic client and
     * return its Call.
     */
    public static Call<UploadResp> upload(File file, BaseCallback<UploadResp> callback) {
        return ExtBasicRetrofitClient.getInstance().upload(file, callback);
    }
    public static Call<FeedBackResp> uploadFeedback(FeedBackUploadReq feedBackUploadReq, BaseCallback<FeedBackResp> callback) {
        return ExtBasicRetrofitClient.getInstance().uploadFeedBack(feedBackUploadReq, callback);
    }

    public static Call<CropEnhanceImageResult> uploadTextIn(String imageType, byte[] base64imgBytes, BaseCallback<CropEnhanceImageResult> callback) {
        return ExtBasicRetrofitClient.getInstance().uploadTextIn(imageType, base64imgBytes, callback);
    }

    //日志上传
    public static Call<UploadResp> uploadFileLog(File file, BaseCallback<UploadResp> callback) {
        return ExtLogRetrofitClient.getInstance().uploadFileLog(file, callback);
    }

    public static Call<BigLHResp> uploadBigLHImg(BigLHReq bigLHReq, BaseCallback<BigLHResp> baseCallback) {
        return ExtBasicRetrofitClient.getInstance().uploadBigLHImg(bigLHReq, baseCallback);
    }

    /**
     * 通过阿里云OSS上传文件，结果经回调返回，始终返回null
     */
    public static Call<UpLoadFileResp> uploadFile(final Map urlMap,final File file, final BaseCallback<UpLoadFileResp> aliUploadFile) {
        // The result arrives only through the callback, after up to three chained async steps:
        // token, upload path and OSS put.
        aliUploadFile(urlMap, file, aliUploadFile);
        return null;
    }

    public static void tokenUploadFile(final Map urlMap, final File file, StsSecurityTokenInfo result, final BaseCallback<UpLoadFileResp> callback) {
        // Copied into finals so the anonymous callbacks below can read them after this method has
        // returned.
        final String AccessKeyId = result.getAccessKeyId();
        final String AccessKeySecret = result.getAccessKeySecret();
        final String SecurityToken = result.getSecurityToken();
        //获取上传路径及bucketName
        DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "getFileUploadUrl", urlMap, new BaseCallback<FileUploadUrlResp>() {
            @Override
            protected void on200Resp(FileUploadUrlResp result) {
                // The server reply names the target bucket and folder. data is used without a null
                // check, so a 200 reply must include it.
                final FileUploadUrlResp.Data data = result.getData();
                final String bucketName = data.getBucketName();//上传文件的目标Bucket名称
                final String path = data.getPath();//上传文件的目标路径
                final String uploadFilePath = file.getPath();//待上传的文件所在本地路径
                // 使用STS鉴权模式
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
                //该配置类如果不设置，会有默认配置，具体可看该类
                ClientConfiguration conf = new ClientConfiguration();
                // Both timeouts are in milliseconds, so 60 * 1000 is 60 s.
                conf.setConnectionTimeout(60 * 1000); // 连接超时
                conf.setSocketTimeout(60 * 1000); // socket超时
                conf.setMaxConcurrentRequest(5); // 最大并发请求数
                conf.setMaxErrorRetry(2); // 失败后最大重试次数
                // A new OSS client is built for each upload, bound to the Beijing endpoint and to
                // the STS credentials captured above.
                OSS oss = new OSSClient(App.context, ServerEndpoints.base("https://oss-cn-beijing.aliyuncs.com"), credentialProvider, conf);
                // 构造上传请求
                final String objectKey = path + "/" + file.getName();
                // The SDK reads the file from its local path.
                PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // 上传成功则返回文件地址
                        String objUrl = String.format("https://%s.oss-cn-beijing.aliyuncs.com/%s", bucketName, objectKey);
                        Logger.d("UploadSuccess ETag:" + result.getETag() + " RequestId:" + result.getRequestId() + " url:" + objUrl);
                        final String url = objUrl;
                        // A one-item Observable whose only job is to move the success result onto
                        // the Android main thread before the caller sees it. It never calls
                        // onComplete.
                        Observable.create(new ObservableOnSubscribe<UpLoadFileResp>() {
                            @Override
                            public void subscribe(ObservableEmitter<UpLoadFileResp> e) throws Exception {
                                UpLoadFileResp successResult = new UpLoadFileResp();
                                successResult.setCode(200);
                                successResult.setData(url);
                                // Emission is skipped if the subscriber has already been disposed.
                                if (!e.isDisposed()) {
                                    e.onNext(successResult);
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RxConsumer<UpLoadFileResp>() {
                                    @Override
                                    public void accept(UpLoadFileResp baseModel) throws Exception {
                                        callback.onRespSuccess(baseModel);
                                    }
                                }, new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Errors that reach this consumer are only logged, and the
                                        // caller's callback is not invoked.
                                        Logger.i("出现异常:" + throwable.getMessage());
                                    }
                                });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        // The server-side error code, request id and host id are logged for
                        // diagnosis.
                        if (serviceException != null) {
                            // 服务异常
                            Logger.e("ErrorCode:" + serviceException.getErrorCode() + " RequestId:" + serviceException.getRequestId() + " HostId:" + serviceException.getHostId() + " RawMessage:" + serviceException.getRawMessage());
                        }
                        // 仅有服务异常时也需回调错误
                        final Throwable error = clientExcepion != null ? clientExcepion : serviceException;
                        // The same main-thread hop as on success. It carries the client exception
                        // if there is one, otherwise the service exception.
                        Observable.create(new ObservableOnSubscribe<Throwable>() {
                            @Override
                            public void subscribe(ObservableEmitter<Throwable> e)
                                    throws Exception {
                                if (!e.isDisposed()) {
                                    e.onNext(error);
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable baseModel) throws Exception {
                                        // An upload failure is reported through onRespError, not
                                        // onRespFail.
                                        callback.onRespError(baseModel);
                                    }
                                }, new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Logger.i("出现异常:" + throwable.getMessage());
                                    }
                                });
                    }
                });
            }
            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // A network failure while fetching the upload path ends the flow here, and OSS is
                // never contacted.
                callback.onRespError(t);
            }
            @Override
            protected void onNon200Resp(FileUploadUrlResp result) {
                super.onNon200Resp(result);
                // Unlike the token step, both the code and the message are copied into the failure
                // result.
                UpLoadFileResp errorResult = new UpLoadFileResp();
                if (result != null) {
                    errorResult.setCode(result.getCode());
                    errorResult.setMessage(result.getMessage());
                }
                callback.onRespFail(errorResult);
            }
        });
    }
}
