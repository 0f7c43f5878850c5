/*
 * Decides whether to upload the local log file, and runs the upload as an RxJava chain.
 * handleLogConfig fetches the server log configuration, and its callback later drives
 * handleLogInfo through LogTrigger events. handleLogInfo picks a summary tag from the event type,
 * the stored config and the LogTrigger flags. Source 3 appends the file to a per-account OSS
 * object using temporary STS credentials: a head request finds the append position, then the
 * append runs. Any other source posts the file through DataManager. Each chain concatenates the
 * file step with a server record of the upload, so the record starts only after the file step
 * completes. A successful upload counts the trigger, resets the trigger flags and empties the
 * local file.
 */
package com.jalnolor.shecare.server;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.LogConfig;
import com.jalnolor.shecare.http.model.StsSecurityTokenInfo;
import com.jalnolor.shecare.http.model.UploadResp;
import com.jalnolor.shecare.http.postreq.LogConfigReq;
import com.jalnolor.shecare.http.postreq.LogFileUploadReq;
import com.jalnolor.shecare.http.postreq.StsSecurityTokenReq;
import com.jalnolor.shecare.http.postreq.UploadLogRecordReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogConfig2;
import com.jalnolor.shecare.log.LogFileManager;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LogUploadHelper {

    /**
     * Lets a 403 from the OSS head request restart the upload once. Only getOssFileLength changes
     * it, and nothing sets it back to true, so the retry happens at most once while this class is
     * loaded.
     */
    private static boolean allowRetry = true;

    /**
     * Holds the subscriptions of the current upload chain and of the append step. handleLogInfo
     * clears it first, which disposes any chain still in flight before a new one starts.
     */
    protected static CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Builds the upload chain for a config-driven trigger, or returns null when
     * LogConfig2.allowLogTrigger refuses, so that handleLogInfo subscribes nothing. The summary is
     * the current millis, then a tag from triggerType, then ERROR or OK from LogTrigger.isTrigger.
     * For example, triggerType 3 with no trigger and a clock reading of 1234 gives
     * 1234_EXCEPTION_OK.
     */
    @Nullable
    private static Observable<Boolean> createTriggeredUpload(int source, int triggerType) {
        if(!LogConfig2.getInstance().allowLogTrigger()){
            Logger.i("当日静默上传日志频次已达上限");
            return null;
        }
        // Type 1 maps to _ALL_BLE_, types 2 and 3 map to _EXCEPTION_, and any other value maps to
        // _LOGSIZE_.
        String uploadDesc;
        if(triggerType==1){
            uploadDesc="_ALL_BLE_";
        }else if(triggerType==2||triggerType==3){
            uploadDesc="_EXCEPTION_";
        }else {
            uploadDesc="_LOGSIZE_";
        }
        String triggerStatus;
        boolean temperatureError = LogTrigger.getInstance().isTrigger();
        if (temperatureError) {
            triggerStatus = "ERROR";
        } else {
            triggerStatus = "OK";
        }
        String summary = System.currentTimeMillis() + uploadDesc + triggerStatus;
        Logger.i(summary);
        Logger.i("账户信息:" + AppSessionState.getInstance().getUserName());
        // Runs while the chain is being built, so it happens before any upload step subscribes and
        // reads the file.
        LogFileManager.getInstance().addEndSummary();
        // Source 3 uses the OSS append path. The record upload is concatenated after the file
        // step, so it starts only once that step calls onComplete.
        if (source == 3) {
            return Observable.concat(createStsOssUpload(), createLogRecordUpload(source, summary));
        } else {
            return Observable.concat(createLogFileUpload(), createLogRecordUpload(source, summary));
        }
    }

    /**
     * Uploads the whole local log file through DataManager on the io scheduler. It emits true and
     * completes only on a 200 response, which is what lets the concatenated record step run. A
     * null file or a failed request emits nothing.
     */
    private static Observable<Boolean> createLogFileUpload() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File file = LogFileManager.getInstance().getFile();
                if (file == null) {
                    Logger.i("上传Log日志检测到文件为空");
                    return;
                }
                Logger.i("uploadLog：开始上传日志 ...!");
                LogFileUploadReq request = new LogFileUploadReq();
                request.setFile(file);
                DataManager.uploadFileLog(file, new BaseCallback<UploadResp>() {
                    @Override
                    protected void on200Resp(UploadResp data) {
                        // The emitter is completed before the reset steps, so the concatenated
                        // record upload can begin at once.
                        emitter.onNext(true);
                        emitter.onComplete();
                        // After a successful upload, the trigger is counted, the trigger flags are
                        // reset and the local file is emptied, so the same lines are not sent
                        // again.
                        LogConfig2.getInstance().logTriggered();
                        LogTrigger.getInstance().reset();
                        LogFileManager.getInstance().clearFileContent();
                        LogManager.getInstance().setAllowWrite(true);
                    }

                    @Override
                    protected void onFailure(Throwable tr) {
                        super.onFailure(tr);
                        Logger.i("uploadFile出现异常:" + tr.getMessage());
                        // Writing is turned back on even after a failure. The reset steps are
                        // skipped, so the content stays for the next attempt.
                        LogManager.getInstance().setAllowWrite(true);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Posts a record of the upload (account, source and summary) to the uploadLogRecord endpoint.
     * It is the last step of every concat chain, and it neither emits nor completes; its outcome
     * is only logged.
     */
    private static Observable<Boolean> createLogRecordUpload(int source, String description) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // 记录上传日志动作
                UploadLogRecordReq logRecordRequest = new UploadLogRecordReq();
                logRecordRequest.setUserAccount(AppSessionState.getInstance().getUserName());
                logRecordRequest.setSource(source);
                logRecordRequest.setDescription(description);
                Logger.i("开始上传日志记录：" + logRecordRequest.getUserAccount());
                DataManager.sendLogPostHttpRequest("uploadLogRecord", logRecordRequest, new BaseCallback<BaseModel>() {
                    @Override
                    protected void on200Resp(BaseModel baseModel) {
                        Logger.i("上传日志记录成功");
                    }

                    @Override
                    protected void onFailure(Throwable tr) {
                        super.onFailure(tr);
                        Logger.i("上传日志记录失败:" + tr.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Source 3 path: requests STS credentials, builds an OSS client with them, reads the object's
     * next append position and appends the local file there. The returned observable emits and
     * completes only when the append succeeds, through the emitter passed to appendToOss. A failed
     * token request emits nothing.
     */
    private static Observable<Boolean> createStsOssUpload() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                DataManager.sendPostHttpRequest("getStsSecurityToken", new StsSecurityTokenReq(), new BaseCallback<StsSecurityTokenInfo>() {
                    @Override
                    protected void on200Resp(StsSecurityTokenInfo data) {

                        String accessKeyId = data.getAccessKeyId();
                        String accessKeySecret = data.getAccessKeySecret();
                        String securityToken = data.getSecurityToken();

                        // With no local file there is nothing to append, so writing is turned back
                        // on and the chain stops without emitting.
                        final File file = LogFileManager.getInstance().getFile();
                        if (file == null) {
                            LogManager.getInstance().setAllowWrite(true);
                            return;
                        }
                        final String filePath = file.getPath();
                        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

                        ClientConfiguration conf = new ClientConfiguration();
                        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
                        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
                        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
                        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

                        final OSS ossClient = new OSSClient(App.context, "https://oss-cn-beijing.aliyuncs.com", provider, conf);
                        // Each account appends to one object named after its user name, so
                        // successive uploads build up in a single remote file.
                        final String objectName = "appAppendLog/" + AppSessionState.getInstance().getUserName() + ".txt";

                        // Each emitted offset starts one append, and that append's subscription is
                        // kept in compositeDisposable. This head subscription is not added to it.
                        getOssFileLength("yunchenglog", objectName, ossClient)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long ossObjectLength) throws Exception {
                                        compositeDisposable.add(appendToOss("yunchenglog", objectName, filePath, ossClient, ossObjectLength, emitter).subscribe());
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Logger.i("ossFileLength出现异常:" + throwable.getMessage());
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Requests the server log configuration for the current account. LogConfigCallback stores it
     * and registers the listener that later calls handleLogInfo with this same source.
     */
    public static void handleLogConfig(int source) {
        LogConfigReq request = new LogConfigReq();
        request.setUserAccount(AppSessionState.getInstance().getUserName());
        request.setSource(source);
        DataManager.sendLogPostHttpRequest("logConfig", request, new LogConfigCallback(source));
    }

    /**
     * Entry point for an upload attempt. eventType 2 always builds a chain with its own summary,
     * while any other eventType consults the stored config. Builds whose buildType string is god
     * or readonly never upload, but the clear before that check still disposes any running chain.
     */
    public static void handleLogInfo(final int source, int eventType) {
        compositeDisposable.clear();
        String uploadType = App.getInstance().getString(R.string.buildType);
        if (TextUtils.equals("god", uploadType) || TextUtils.equals("readonly", uploadType)) {
            return;
        }
        Observable<Boolean> observable = null;
        // For eventType 2, neither the config nor allowLogTrigger is checked. A record conversion
        // error outranks an algorithm error, which outranks the default _USER_BLE_ tag followed by
        // ERROR or OK.
        if(eventType==2){
            String uploadDesc = "";
            boolean temperatureError = LogTrigger.getInstance().isTrigger();
            String triggerStatus;
            if (temperatureError) {
                triggerStatus = "ERROR";
            } else {
                triggerStatus = "OK";
            }
            boolean algorithmError = LogTrigger.getInstance().isAlgorithmError();
            if (algorithmError) {
                // Error tags carry no status; for example, an algorithm error with a clock reading
                // of 1234 gives 1234_ALGORITHM_ERROR_.
                triggerStatus = "";
                uploadDesc = "_ALGORITHM_ERROR_";
            }else{
                uploadDesc = "_USER_BLE_";
            }
            boolean convertError = LogTrigger.getInstance().isRecordConvertError();
            if (convertError) {
                triggerStatus = "";
                uploadDesc = "_RECORD_TRANSFER_ERROR_";
            }
            String summary = System.currentTimeMillis() + uploadDesc + triggerStatus;
            Logger.i(summary);
            Logger.i("账户信息:" + AppSessionState.getInstance().getUserName());
            LogFileManager.getInstance().addEndSummary();
            if (source == 3) {
                observable = Observable.concat(createStsOssUpload(), createLogRecordUpload(source, summary));
            } else {
                observable = Observable.concat(createLogFileUpload(), createLogRecordUpload(source, summary));
            }

        }else{
            // With no stored config, nothing is uploaded for these event types.
            LogConfig data = LogConfig2.getInstance().getLogConfig();
            if (data != null) {
                // Type 0 disables uploads. Type 1 fires on eventType 0. Type 2 fires on eventType
                // 1 when isTrigger is set. Type 3 fires on eventType 3 when
                // isHistoryTempErrorTrigger is set. In every other case the upload fires only if
                // logSizeLegal returns false.
                final int type = data.getData().getType();
                if (type == 0) {// 不处理
                } else if (type == 1 && eventType == 0) {
                    observable = createTriggeredUpload(source, type);
                } else if (type == 2 && eventType == 1 && LogTrigger.getInstance().isTrigger()) {
                    observable = createTriggeredUpload(source, type);
                } else if (type == 3 && eventType == 3 && LogTrigger.getInstance().isHistoryTempErrorTrigger()) {
                    observable = createTriggeredUpload(source, type);
                } else {
                    // The size fallback still passes the config type, so the tag follows that
                    // type. For example, type 2 with eventType 0 and logSizeLegal false yields
                    // _EXCEPTION_, while a type outside 1 to 3 yields _LOGSIZE_.
                    boolean sizeLegal = LogFileManager.getInstance().logSizeLegal();
                    if (!sizeLegal) {
                        observable = createTriggeredUpload(source, type);
                    }
                }
            }
        }
        if(observable!=null){
            // Subscribing here starts the chain. Keeping the Disposable lets the next
            // handleLogInfo call cancel it.
            compositeDisposable.add(observable.subscribe());
        }
    }

    // 查询OSS对象的下次追加位置
    private static Observable<Long> getOssFileLength(final String bucketName, final String objectName, final OSS oss) {
        // Emits one offset and never completes. The offset is the next-append-position header when
        // that header is present and non-empty, otherwise 0. A 404 also gives 0, because a missing
        // object is appended from the start.
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {
                HeadObjectRequest headObject = new HeadObjectRequest(bucketName, objectName);
                oss.asyncHeadObject(headObject, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {

                    @Override
                    public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                        // 响应头
                        long nextAppendPosition = 0l;
                        Map<String, String> responseHeaderMap = result.getResponseHeader();
                        if (responseHeaderMap != null && responseHeaderMap.containsKey("x-oss-next-append-position")) {
                            String strNextAppendPosition = responseHeaderMap.get("x-oss-next-append-position");
                            if (!TextUtils.isEmpty(strNextAppendPosition)) {
                                // For example, a header value of 2048 makes the next append start
                                // at byte 2048.
                                nextAppendPosition = Long.valueOf(strNextAppendPosition);
                            }
                        }
                        String contentmd5 = result.getMetadata().getContentType();
                        Logger.i("object Size: " + nextAppendPosition);
                        Logger.i("object Content Type: " + contentmd5);
                        emitter.onNext(nextAppendPosition);
                    }

                    @Override
                    public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // Writing is turned back on after any head failure. Only 403 and 404 lead
                        // further; other failures end the chain without emitting.
                        LogManager.getInstance().setAllowWrite(true);
                        if (serviceException != null) {
                            // 服务异常
                            Logger.i("OSS--asyncHeadObject--Error--StatusCode:" + serviceException.getStatusCode() +
                                    "ErrorCode:" + serviceException.getErrorCode() + "--RequestId:" +
                                    serviceException.getRequestId() + "--HostId:" + serviceException.getHostId() +
                                    "--RawMessage:" + serviceException.getRawMessage());
                            // A 403 restarts the whole source-3 upload once with eventType 2
                            // through handleLogInfo. That call clears the current subscriptions
                            // and requests fresh STS credentials.
                            if (serviceException.getStatusCode() == 403 && allowRetry) {
                                allowRetry = false;
                                handleLogInfo(3, 2);
                            } else if (serviceException.getStatusCode() == 404) {
                                // 对象不存在，从0开始追加
                                emitter.onNext(0l);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends the local file to the object at the given position. Success is reported through end,
     * the emitter of the outer createStsOssUpload observable, so the record upload runs only after
     * a successful append.
     */
    private static Observable<Boolean> appendToOss(final String bucketName, final String objectName, final String filePath, final OSS oss, final long position, final ObservableEmitter<Boolean> end) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.i("uploadLog：shecare开始上传日志 ...!");
                AppendObjectRequest request = new AppendObjectRequest(bucketName, objectName, filePath);
                // 以本地文件作为追加内容
                ObjectMetadata objectMetadata = new ObjectMetadata();
                objectMetadata.setContentType("text/plain");
                request.setMetadata(objectMetadata);
                // The position must equal the object's current length as read by the head request,
                // so it is 0 for a new object.
                request.setPosition(position);

                oss.asyncAppendObject(request, new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
                    @Override
                    public void onSuccess(AppendObjectRequest request, AppendObjectResult result) {
                        // Same reset as the DataManager path: count the triggered upload, clear
                        // the trigger flags, empty the local file and turn writing back on.
                        LogConfig2.getInstance().logTriggered();
                        LogTrigger.getInstance().reset();
                        LogFileManager.getInstance().clearFileContent();
                        LogManager.getInstance().setAllowWrite(true);
                        Logger.i("UploadSuccess");
                        Logger.i(result.getRequestId());
                        end.onNext(true);
                        end.onComplete();
                    }

                    @Override
                    public void onFailure(AppendObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // On failure the local file keeps its content and end is left open, so the
                        // record upload does not run.
                        LogManager.getInstance().setAllowWrite(true);
                        // 请求异常。
                        if (serviceException != null) {
                            // 服务异常。
                            Logger.i("OSS--asyncAppendObject--Error--ErrorCode:" + serviceException.getErrorCode() +
                                    "--RequestId:" + serviceException.getRequestId() +
                                    "--HostId:" + serviceException.getHostId() +
                                    "--RawMessage:" + serviceException.getRawMessage());
                        }
                    }
                });
            }
        });
    }
}
