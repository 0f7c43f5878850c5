/*
 * Holds the fields of one paper-image upload, and sends such an upload from its static methods.
 * The four shorter uploadPaperImage overloads fill in what is missing and all end in the
 * ten-argument version: a random UUID for lhPaperId, DateUtil.getDate() for lhTime, and 0 for
 * blurValue. That version drops null or recycled bitmaps and skips a repeated -99 error code
 * within 30 seconds, using two static fields shared by every call. It then builds the request on
 * an RxJava io thread and hands it to PaperSaaSPresenter.onSaveAiFailImgToShecareServer, so the
 * caller returns at once.
 */
package com.jalnolor.papersdk.http.reqmodel;

import android.graphics.Bitmap;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.presenter.PaperSaaSPresenter;
import com.jalnolor.papersdk.util.DateUtil;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.papersdk.util.XAppInfo;

import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

/**
 * 文件名称：AnalysisImgReq.java
 * 类   名 ： 用于解决试纸图片上传
 */
public class AnalysisImgReq {
    private String sessionId;
    private String fileExtension;

    private String appId;
    private String unionId;
    /**
     * Set by uploadPaperImage to the bytes from ImageUtil.getCompressBitmapData(bitmap, 2048),
     * worked out on the background thread.
     */
    private byte[] fileWhole;

    private String lhPaperId;
    private String lhTime;

    /**
     * Boxed so it can stay null: uploadPaperImage sets it only for a blur value above zero.
     */
    private Integer blurValue;
    private String phoneModel;

    private String sdkVersion;

    private int errorCode;
    private String message;

    private int source;

    private int operation;
    private int scanTime;


    /**
     * Static, so it is shared by all uploads; it holds the error code of the last upload that was
     * not skipped.
     */
    private static int lastErrorCode;
    /**
     * Seconds since the epoch (currentTimeMillis / 1000), taken when lastErrorCode was last
     * stored.
     */
    private static long lastErrorCodeTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getLhPaperId() {
        return lhPaperId;
    }

    public void setLhPaperId(String lhPaperId) {
        this.lhPaperId = lhPaperId;
    }

    public String getLhTime() {
        return lhTime;
    }

    public void setLhTime(String lhTime) {
        this.lhTime = lhTime;
    }

    public Integer getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(Integer blurValue) {
        this.blurValue = blurValue;
    }

    public byte[] getFileWhole() {
        return fileWhole;
    }

    public void setFileWhole(byte[] fileWhole) {
        this.fileWhole = fileWhole;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getScanTime() {
        return scanTime;
    }

    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }

    /**
     * Uses a new random UUID as lhPaperId and the current DateUtil date as lhTime, so each call
     * counts as a new paper record.
     */
    public static void uploadPaperImage(String sessionId, Bitmap bitmap, int errorCode, String message, int source, int operation, int scanTime) {

        uploadPaperImage(sessionId, UUID.randomUUID().toString(), DateUtil.getDate(), bitmap, errorCode, message, source, operation, scanTime);
    }

    public static void uploadPaperImage(String sessionId, Bitmap bitmap, int errorCode, String message, int source, int operation, int scanTime, int blurValue) {

        uploadPaperImage(sessionId, UUID.randomUUID().toString(), DateUtil.getDate(), bitmap, errorCode, message, source, operation, scanTime, blurValue);
    }

    public static void uploadPaperImage(String sessionId, String lhPaperId, Bitmap bitmap, int errorCode, String message, int source, int operation, int scanTime) {

        uploadPaperImage(sessionId, lhPaperId, DateUtil.getDate(), bitmap, errorCode, message, source, operation, scanTime);
    }

    /**
     * Passes blurValue 0, which the full overload treats as "no blur value" and leaves the field
     * null.
     */
    public static void uploadPaperImage(String sessionId, String lhPaperId, String lhTime, Bitmap bitmap, int errorCode, String message, int source, int operation, int scanTime) {
        uploadPaperImage(sessionId, lhPaperId, lhTime, bitmap, errorCode, message, source, operation, scanTime, 0);
    }

    /**
     * All the other overloads end here, and this is the only place the request is built and sent.
     */
    public static void uploadPaperImage(String sessionId, String lhPaperId, String lhTime, Bitmap bitmap, int errorCode, String message, int source, int operation, int scanTime, int blurValue) {

        // A recycled bitmap can no longer be read, so the call returns before the throttle fields
        // are touched.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Only code -99 twice in a row is throttled. For example, -99 sent at 100 s and -99 again
        // at 120 s gives 20 < 30, so it is dropped. A third -99 at 131 s gives 31, so it is sent.
        // A different code in between resets lastErrorCode, and the next -99 then goes through.
        if(lastErrorCode == errorCode && errorCode == -99){//未找到条码号错误码短时间重复上传
            if((System.currentTimeMillis() / 1000) - lastErrorCodeTime < 30) {
                LogUtils.d("未找到条码号错误码短时间重复上传：" + errorCode);
                return;
            }
        }
        // Both fields are stored before the task is scheduled, so a second call made straight away
        // is throttled even if the first upload has not run yet. A skipped call returns before
        // this, so the 30-second window counts from the last upload that was sent.
        lastErrorCode = errorCode;
        lastErrorCodeTime = System.currentTimeMillis() / 1000;
        // The lambda captures the bitmap and reads it only when the io task runs, so the bitmap
        // has to stay unrecycled until then.
        Schedulers.io().scheduleDirect(() -> {
            PaperSaaSPresenter paperPresenter;
            // A new presenter is made for each upload, with a null constructor argument.
            paperPresenter = new PaperSaaSPresenter(null);
            AnalysisImgReq req = new AnalysisImgReq();
            req.setSessionId(sessionId);
            req.setErrorCode(errorCode);
            req.setMessage(message);
            req.setAppId(ScApp.appId);
            req.setUnionId(ScApp.unionId);
            req.setLhPaperId(lhPaperId);
            req.setLhTime(lhTime);
            req.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion());
            req.setPhoneModel(XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel());
            req.setFileWhole(ImageUtil.getCompressBitmapData(bitmap, 2048));
            req.setSource(source);
            req.setOperation(operation);
            req.setScanTime(scanTime);

            // A value of zero or below leaves blurValue null, so the field carries a value only
            // for a real positive measure.
            if (blurValue > 0) {
                req.setBlurValue(blurValue);
            }

            req.setFileExtension(".jpg");

            paperPresenter.onSaveAiFailImgToShecareServer(req);

        });

    }
}
