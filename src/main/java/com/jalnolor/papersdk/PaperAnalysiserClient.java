/*
 * Turns test-strip images from camera frames, album photos and user-drawn crop boxes into cropped
 * strip results, handing the actual cutting to PaperAnalysiserSdk and routing each outcome to the
 * caller's event callbacks, a PaperResultDialog and image uploads. Live camera frames pass through
 * a gate (obtainPreviewFrame), a run timer, counters of consecutive successes and errors, and a
 * retained "best so far" result, chosen by blur value, that these methods share as fields. When
 * the config asks for barcode checks, each cut strip is decoded and judged by
 * PaperTypeUtil.checkPaperType before a result is shown. One of the init paths must run first (the
 * constructors do this), then setCameraDataCallback before frames are fed; reset() clears run
 * state, stop() makes the next frame end the run as cancelled, and closeSession() releases the
 * session.
 */
package com.jalnolor.papersdk;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.facebook.device.yearclass.YearClass;
import com.google.zxing.Result;
import com.jalnolor.papersdk.event.IAnalysisResultEvent;
import com.jalnolor.papersdk.event.IBaseAnalysisEvent;
import com.jalnolor.papersdk.event.IBitmapAnalysisEvent;
import com.jalnolor.papersdk.event.ICameraAnalysisEvent;
import com.jalnolor.papersdk.event.ICycleAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleBUltraAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.event.IPaperBlurAnalysisResultEvent;
import com.jalnolor.papersdk.event.IPaperTypeAnalysisResultEvent;
import com.jalnolor.papersdk.event.IScanBarcodeResultEvent;
import com.jalnolor.papersdk.event.ISp10AnalysisResultEvent;
import com.jalnolor.papersdk.event.ITmzpAnalysisResultEvent;
import com.jalnolor.papersdk.event.InitCallback;
import com.jalnolor.papersdk.http.client.ExtBasicRetrofitClient;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.client.ExtSassRetryRetrofitClient;
import com.jalnolor.papersdk.http.client.Urls;
import com.jalnolor.papersdk.http.reqmodel.AnalysisImgReq;
import com.jalnolor.papersdk.http.reqmodel.FeedbackReq;
import com.jalnolor.papersdk.http.reqmodel.PaperCycleAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperBlurAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.SaasConfigResp;
import com.jalnolor.papersdk.model.ColorBarData;
import com.jalnolor.papersdk.model.PaperAnalysisResult;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.model.PaperResult;
import com.jalnolor.papersdk.model.ScanResult;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.ArUcoTools;
import com.jalnolor.papersdk.util.DateUtil;
import com.jalnolor.papersdk.util.FileUtil;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.papersdk.util.PaperTypeUtil;
import com.jalnolor.papersdk.util.QRCodeUtil;
import com.jalnolor.papersdk.util.XAppInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;

import reactive.RxConsumer;

/**
 * 拍摄与相册裁剪图片+自动分析裁剪+手动编辑裁剪
 */
public class PaperAnalysiserClient {

    /**
     * Source values are passed on as the source argument of checkPaperType, of the result dialog
     * and of uploads, and are stored on saved results; camera frames always use SOURCE_CAMERA.
     */
    public static final int SOURCE_PHOTO_ALBUM = 1;   // 相册
    public static final int SOURCE_CAMERA = 2;        // 相机
    /**
     * Operation values: the two manual values make the dialog open with isCut 1, and the card
     * variants get fixed test and control line positions when the brand is
     * PAPER_BRAND_YC_CARD_MUL; getAutoOperate picks between the two automatic values.
     */
    public static final int OPERATE_AUTO = 1;         // 自动裁剪
    public static final int OPERATE_MANUAL = 2;       // 手动裁剪
    public static final int OPERATE_CARD_AUTO = 3;    // 卡片自动裁剪
    public static final int OPERATE_CARD_MANUAL = 4;  // 卡片手动裁剪

    /**
     * Incremented on every frame that cuts successfully and set to 0 by any failing frame, so it
     * counts an unbroken run of successes that is compared with the configured success count.
     */
    private int currentAnalysisSuccessCount; // 抠图连续成功次数
    /**
     * Set back to 0 whenever the error code changes before being incremented, so it counts
     * consecutive failures with the same code; for example codes 11, 11, 5 leave it at 1.
     */
    private int currentAnalysisErrorCount; // 抠图连续失败次数
    private int blurErrorCount; // 抠图模糊失败次数
    /**
     * Code of the most recent failed frame; 0 after a success. The timeout path reports it
     * together with errorOriginSquareBitmap.
     */
    private int preAnalysisErrorCode; // 连续失败的错误原因
    /**
     * 0 means the run has not started, -1 (set by stop()) makes the next frame end the run as
     * cancelled, and any other value is the epoch millis when the first frame result arrived.
     */
    private long startAnalysisTime = 0; // AI识别抠图开始计时
    /**
     * Start of the barcode scan window in scanBarcodeClipBitmap, with the same 0 and -1 meanings
     * as startAnalysisTime.
     */
    private long startScanBarcodeTime; // 扫码开始计时
    private Config mConfig;
    /**
     * Frame gate: set to true when a frame is accepted and set back to false by the result
     * callbacks, so any frame that arrives while one is still being analysed is dropped without
     * work.
     */
    private boolean obtainPreviewFrame; // Camera 是否获取帧:避免重复获取
    private PaperResultDialog paperResultDialog;
    private Context mContext;
    private PaperAnalysiserSdk paperAnalysiserSdk;
    /**
     * setCameraDataCallback registers the orientation and gyroscope listeners only when this flag
     * is true.
     */
    private boolean isSensorOpen; // 开启传感器检测
    private SensorManager sensorManager;
    /**
     * Written by the sensor listener and restored to its default by reset(): true while the phone
     * lies flat, false once it moves.
     */
    private boolean isHorizontal = true;
    private boolean isMove = false;

    /**
     * Best result of the current run together with its clip and source bitmaps; these three are
     * replaced as a group, and the bitmaps being replaced are recycled first, so callers must not
     * keep using a bitmap after it has been superseded.
     */
    private PaperCoordinatesData lastPaperCoordinatesData; // 连续抠图最后一次结果
    private Bitmap lastClipPaperBitmap;
    private String lastBarcode;
    private String lastBarcodePoints;

    /**
     * Frame of the latest failure, or the retained clip after a blur failure; handed to
     * analysisEnd or analysisCancel when the run times out or is stopped.
     */
    private Bitmap errorOriginSquareBitmap;
    private Bitmap lastOriginSquareBitmap;
    /**
     * Fetched from the sdk the first time initPaperAnalysisConfig needs it and then cached;
     * blurConfig stays null until the server blur analysis returns usable data.
     */
    private SaasConfigResp.SaasConfig saasConfig; // 配置信息
    private PaperBlurAnalysisResp.Data blurConfig; // 试纸条模糊配置
    /**
     * Non-null while a blur-config request is in flight or has succeeded; initPaperAnalysisConfig
     * only starts a request while it is null, and the failure paths clear it so a later frame can
     * try again.
     */
    private IPaperBlurAnalysisResultEvent iPaperBlurAnalysisResultEvent;

    /**
     * Receiver for live-frame results; when it is null the frame callbacks only reopen the gate
     * and report nothing.
     */
    ICameraAnalysisEvent iCameraAnalysisEvent;      // 摄像头抠图结果回调

    /**
     * Keeps isHorizontal and isMove current from the orientation and gyroscope sensors once
     * setCameraDataCallback has registered it.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float[] values = sensorEvent.values;
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) { // 方向传感器 判断手机是否水平放置
                // Orientation values are azimuth, pitch and roll in degrees; the phone counts as
                // flat when both pitch and roll are within 10 degrees, e.g. pitch 5 and roll -8 is
                // flat, pitch 12 is not.
                if (Math.abs(values[1]) < 10 && Math.abs(values[2]) < 10) {
                    isHorizontal = true;
                } else {
                    isHorizontal = false;
                }
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) { // 陀螺仪 判断手机是否晃动
                // Gyroscope values are angular speeds in rad/s; the phone counts as still only
                // while all three axes stay below 0.1.
                if (Math.abs(values[0]) < 0.1 && Math.abs(values[1]) < 0.1 && Math.abs(values[2]) < 0.1) {
                    isMove = false;
                } else {
                    isMove = true;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    /**
     * Each constructor delegates to the six-argument init, passing null for the config and
     * callback it does not take; init then substitutes a default Config.
     */
    public PaperAnalysiserClient(Context context, String appId, String appSecret, String unionId) {
        init(context, appId, appSecret, unionId, null, null);
    }

    public PaperAnalysiserClient(Context context, String appId, String appSecret, String unionId, Config mConfig) {
        init(context, appId, appSecret, unionId, mConfig, null);
    }

    public PaperAnalysiserClient(Context context, String appId, String appSecret, String unionId, Config mConfig, InitCallback callback) {
        init(context, appId, appSecret, unionId, mConfig, callback);
    }

    /**
     * Final step for one already-cut image: optionally verifies the strip's barcode, then either
     * reports an error and uploads the image, asks the server for the paper type, or opens the
     * result dialog.
     */
    private void analysisBitmapResult(int source, Bitmap originSquareBitmap, IBitmapAnalysisEvent event, PaperCoordinatesData paperCoordinatesData, Bitmap clipBitmap) {
        // Single images are judged against the minimum blur limit rather than the stepped-down
        // threshold used for live frames.
        if (paperAnalysiserSdk != null && mConfig != null) {
            paperAnalysiserSdk.setBlurLimitValue(mConfig.getMinBlurLimitValue());
        }
        // 是否验证二维码
        Bitmap finalClipPaperBitmap = clipBitmap;
        PaperCoordinatesData finalPaperCoordinatesData = paperCoordinatesData;
        Bitmap finalOriginSquareBitmap = originSquareBitmap;
        if (mConfig != null && mConfig.isScanYcBarcode()) {
            // 识别条码
            int barCodeType = 0;
            Result result = null;
            if (clipBitmap != null && paperCoordinatesData != null) {
                // When the cutter produced an ArUco strip image, the barcode type comes from the
                // configured brand and no QR decode is needed.
                if (paperCoordinatesData.getArucoPaperBitmap() != null) {
                    barCodeType = PaperTypeUtil.getBarCodeType(mConfig.getPaperBrand());
                }
                // Otherwise the clip is decoded; a result whose type maps to 0 is discarded so it
                // cannot count as a barcode.
                if (barCodeType == 0) { // 若非ArUco类识别成功 则识别二维码
                    result = QRCodeUtil.decodeImage(clipBitmap);
                    barCodeType = PaperTypeUtil.getBarCodeType(result);
                    if (barCodeType == 0) {
                        result = null;
                    }
                }
            }

            // lastBarcode is only overwritten by a non-empty decode here, so a barcode found on an
            // earlier frame survives frames where none is read.
            if (result != null && !TextUtils.isEmpty(result.getText())) {
                lastBarcode = result.getText();
            }

            // The result is 0 to accept, -99 to fall back to an earlier frame, -1004 to defer to
            // the server paper-type check, or any other value as a reportable error.
            int error = PaperTypeUtil.checkPaperType(mConfig.getPaperType(), mConfig.getPaperBrand(), barCodeType, source, lastBarcode, result);
            if (error == 0) {
                if (mConfig.getPaperBrand() == Config.PAPER_BRAND_YC) {
                    if (result != null && !TextUtils.isEmpty(result.getText())) {
                        // Two result points are copied as two pairs and four as four; any other
                        // count, such as three, leaves barcodePoints null and stores null points.
                        if (result.getResultPoints() != null && result.getResultPoints().length >= 2) {
                            paperCoordinatesData.setBarcode(result.getText());
                            int[][] barcodePoints = null;
                            if (result.getResultPoints().length == 2) {
                                barcodePoints = new int[2][2];
                                barcodePoints[0][0] = (int) result.getResultPoints()[0].getX();
                                barcodePoints[0][1] = (int) result.getResultPoints()[0].getY();

                                barcodePoints[1][0] = (int) result.getResultPoints()[1].getX();
                                barcodePoints[1][1] = (int) result.getResultPoints()[1].getY();
                            } else if (result.getResultPoints().length == 4) {
                                barcodePoints = new int[4][2];
                                barcodePoints[0][0] = (int) result.getResultPoints()[0].getX();
                                barcodePoints[0][1] = (int) result.getResultPoints()[0].getY();

                                barcodePoints[1][0] = (int) result.getResultPoints()[1].getX();
                                barcodePoints[1][1] = (int) result.getResultPoints()[1].getY();

                                barcodePoints[2][0] = (int) result.getResultPoints()[2].getX();
                                barcodePoints[2][1] = (int) result.getResultPoints()[2].getY();

                                barcodePoints[3][0] = (int) result.getResultPoints()[3].getX();
                                barcodePoints[3][1] = (int) result.getResultPoints()[3].getY();
                            }
                            paperCoordinatesData.setPoints(barcodePoints);

                            // 识别ArUco码
                            ColorBarData colorBarData = ArUcoTools.detectStripArUcoToColorBar(clipBitmap);
                            if (colorBarData != null && colorBarData.getErrorCode() == 0) {
                                paperCoordinatesData.setArUcoCode(colorBarData.getArUcoCode());
                                paperCoordinatesData.setArUcoPoints(colorBarData.getArUcoPoints());
                            }
                        }
                    }
                } else if (!mConfig.isPaperBrandYcCard()) {
                    lastBarcode = null;
                }
            } else if (error == -99) {
                if (lastPaperCoordinatesData != null) {
                    LogUtils.e("高清抠图识别条码失败");
                    if (lastPaperCoordinatesData.getBlurValue() > paperCoordinatesData.getBlurValue()) {
                        LogUtils.e("使用上次扣图结果");
                        finalPaperCoordinatesData = lastPaperCoordinatesData;
                        finalOriginSquareBitmap = lastOriginSquareBitmap;
                        finalClipPaperBitmap = lastClipPaperBitmap;
                    } else {
                        // Example: this source 1080 px wide and the retained one 720 px gives
                        // widthPer 1.5, so a retained point (100, 40) becomes (150, 60).
                        float widthPer = originSquareBitmap.getWidth() * 1.0f / lastOriginSquareBitmap.getWidth();

                        paperCoordinatesData.setBarcode(lastPaperCoordinatesData.getBarcode());
                        if (lastPaperCoordinatesData.getPoints() != null) {
                            // The copy is sized from the first row, so every row of the retained
                            // point arrays must have the same length.
                            int points[][] = new int[lastPaperCoordinatesData.getPoints().length][lastPaperCoordinatesData.getPoints()[0].length];
                            for (int i = 0; i < lastPaperCoordinatesData.getPoints().length; i++) {
                                for (int j = 0; j < lastPaperCoordinatesData.getPoints()[i].length; j++) {
                                    points[i][j] = (int) (lastPaperCoordinatesData.getPoints()[i][j] * widthPer);
                                }
                            }
                            paperCoordinatesData.setPoints(points);
                        }

                        paperCoordinatesData.setArUcoCode(lastPaperCoordinatesData.getArUcoCode());
                        if (lastPaperCoordinatesData.getArUcoPoints() != null) {
                            int points[][] = new int[lastPaperCoordinatesData.getArUcoPoints().length][lastPaperCoordinatesData.getArUcoPoints()[0].length];
                            for (int i = 0; i < lastPaperCoordinatesData.getArUcoPoints().length; i++) {
                                for (int j = 0; j < lastPaperCoordinatesData.getArUcoPoints()[i].length; j++) {
                                    points[i][j] = (int) (lastPaperCoordinatesData.getArUcoPoints()[i][j] * widthPer);
                                }
                            }
                            paperCoordinatesData.setArUcoPoints(points);
                        }
                    }
                }
                // The fallback counts as a pass, so control goes on to the dialog below.
                error = 0;
            } else {
                lastBarcode = null;
            }

            // The -1004 case is settled asynchronously by the server paper-type analysis; type 7
            // clears the code and opens the dialog, and any other type or a failure reports -1004
            // or the failure code and uploads the source image.
            if (error == -1004) {
                PaperCoordinatesData typeCoordinatesData = finalPaperCoordinatesData;
                Bitmap typeOriginSquareBitmap = finalOriginSquareBitmap;
                Bitmap typeClipPaperBitmap = finalClipPaperBitmap;
                int finalError = error;
                paperTypeAnalysis(typeClipPaperBitmap, new IPaperTypeAnalysisResultEvent() {
                    @Override
                    public void onSuccessPaperTypeAnalysis(int paperType) {
                        LogUtils.d("Type：" + paperType);
                        if (paperType == 7) { // 通过类型
                            typeCoordinatesData.setCode(0);
                            showPaperResultDialog(source, getAutoOperate(), typeCoordinatesData, typeOriginSquareBitmap, typeClipPaperBitmap, event);
                        } else {
                            event.analysisError(typeCoordinatesData, AiCode.getMessage(finalError), finalError);
                            if (typeOriginSquareBitmap != null) {
                                AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), typeOriginSquareBitmap, finalError, AiCode.getMessage(finalError), 1, 1, typeCoordinatesData != null ? typeCoordinatesData.getScanTime() : 0);
                            }
                        }
                    }

                    @Override
                    public void onFailurePaperTypeAnalysis(int code, String result) {
                        LogUtils.d("Test paper type analysis error code：" + code + " errorResult:" + result);
                        event.analysisError(typeCoordinatesData, AiCode.getMessage(code), code);

                        if (typeOriginSquareBitmap != null) {
                            AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), typeOriginSquareBitmap, code, AiCode.getMessage(code), 1, 1, typeCoordinatesData != null ? typeCoordinatesData.getScanTime() : 0);
                        }
                    }
                });
                return;
            } else if (error != 0) {
                lastBarcode = null;
                event.analysisError(paperCoordinatesData, AiCode.getMessage(error), error);
                if (finalOriginSquareBitmap != null) {
                    AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), finalOriginSquareBitmap, error, AiCode.getMessage(error), 1, 1, finalPaperCoordinatesData != null ? finalPaperCoordinatesData.getScanTime() : 0);
                }
                return;
            }
        }

        showPaperResultDialog(source, getAutoOperate(), finalPaperCoordinatesData, finalOriginSquareBitmap, finalClipPaperBitmap, event);
    }

    /**
     * 手动裁剪
     */
    private void analysisClipBitmap(int source, int operate, Bitmap sourcePaperBitmap, Point pointStart, Point pointEnd, Integer start, Integer end, IBaseAnalysisEvent event) {
        // Manual crop: the user's box is cut from the source bitmap, scored for blur and, when
        // barcode checks are on, the whole source is scanned on a worker thread before the dialog
        // opens.
        if (sourcePaperBitmap == null || sourcePaperBitmap.isRecycled() || pointStart == null || pointEnd == null) {
            LogUtils.e("裁剪图片错误");
            event.saasAnalysisError(AiCode.getMessage(50), 50);
            return;
        }
        // The box size is end minus start, so pointEnd must lie right of and below pointStart; a
        // box that yields no usable bitmap is reported as code 51.
        int clipBitmapWidth = pointEnd.x - pointStart.x;
        int clipBitmapHeight = pointEnd.y - pointStart.y;

        Bitmap bitmap = ImageUtil.cropBitmap(sourcePaperBitmap, pointStart.x, pointStart.y, clipBitmapWidth, clipBitmapHeight);
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            LogUtils.e("裁剪图片宽高比错误");
            event.saasAnalysisError(AiCode.getMessage(51), 51);
            return;
        }
        final Bitmap clipPaperBitmap = bitmap;

        // Without barcode checks a fresh coordinates object carrying only the blur value goes
        // straight to the dialog.
        if (mConfig == null || !mConfig.isScanYcBarcode()) {
            double scale = 0;
            // Sources wider than 1080 px use the high-resolution blur score, which also takes the
            // source width; narrower ones use the plain score.
            if (sourcePaperBitmap.getWidth() > 1080) {  // 大尺寸图像采用高分辨率模糊值计算
                scale = ImageUtil.blurHighLevel2(clipPaperBitmap, sourcePaperBitmap.getWidth());
            } else {
                scale = ImageUtil.blurLevel2(clipPaperBitmap);
            }
            PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
            paperCoordinatesData.setBlurValue(scale);
            LogUtils.i("试纸条模糊值:" + scale);
            showPaperResultDialog(source, operate, paperCoordinatesData, sourcePaperBitmap, clipPaperBitmap, event);
            return;
        }

        // 开启二维码识别
        event.showProgressDialog();
        // The scan runs on the computation scheduler and the consumer runs on the main thread, so
        // the dialog and event calls below happen on the UI thread.
        PaperTypeUtil.scanBarcodeBitmap(sourcePaperBitmap, mConfig.getPaperBrand())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<ScanResult>() {
                    @Override
                    public void accept(ScanResult scanResult) throws Exception {
                        PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
                        int barCodeType = 0;
                        if (scanResult != null && !TextUtils.isEmpty(scanResult.getCode())) {
                            barCodeType = scanResult.getBarCodeType();
                        }
                        // A scan whose code is empty or whose type maps to 0 is treated as no scan
                        // at all.
                        if (barCodeType == 0) {
                            scanResult = null;
                        }

                        // Unlike the camera path, each manual scan overwrites lastBarcode,
                        // clearing it when nothing was read.
                        if (scanResult != null) {
                            lastBarcode = scanResult.getCode();
                        } else {
                            lastBarcode = null;
                        }

                        int error = PaperTypeUtil.checkPaperType(mConfig.getPaperType(), mConfig.getPaperBrand(), barCodeType, source, lastBarcode, scanResult != null ? scanResult.getResult() : null);
                        if (error == 0) {
                            // The ArUco data from the scan is kept unless the YC branch finds a
                            // barcode with points, in which case the markers are detected again on
                            // the user's crop.
                            ColorBarData colorBarData = null;
                            Result result = null;
                            if (scanResult != null) {
                                colorBarData = scanResult.getColorBarData();
                                result = scanResult.getResult();
                            }

                            if (mConfig.getPaperBrand() == Config.PAPER_BRAND_YC) {
                                if (result != null && !TextUtils.isEmpty(result.getText())) {
                                    if (result.getResultPoints() != null && result.getResultPoints().length >= 2) {
                                        paperCoordinatesData.setBarcode(result.getText());
                                        int[][] barcodePoints = null;
                                        if (result.getResultPoints().length == 2) {
                                            barcodePoints = new int[2][2];
                                            barcodePoints[0][0] = (int) result.getResultPoints()[0].getX();
                                            barcodePoints[0][1] = (int) result.getResultPoints()[0].getY();

                                            barcodePoints[1][0] = (int) result.getResultPoints()[1].getX();
                                            barcodePoints[1][1] = (int) result.getResultPoints()[1].getY();
                                        } else if (result.getResultPoints().length == 4) {
                                            barcodePoints = new int[4][2];
                                            barcodePoints[0][0] = (int) result.getResultPoints()[0].getX();
                                            barcodePoints[0][1] = (int) result.getResultPoints()[0].getY();

                                            barcodePoints[1][0] = (int) result.getResultPoints()[1].getX();
                                            barcodePoints[1][1] = (int) result.getResultPoints()[1].getY();

                                            barcodePoints[2][0] = (int) result.getResultPoints()[2].getX();
                                            barcodePoints[2][1] = (int) result.getResultPoints()[2].getY();

                                            barcodePoints[3][0] = (int) result.getResultPoints()[3].getX();
                                            barcodePoints[3][1] = (int) result.getResultPoints()[3].getY();
                                        }
                                        paperCoordinatesData.setPoints(barcodePoints);

                                        // 识别ArUco码
                                        colorBarData = ArUcoTools.detectStripArUcoToColorBar(clipPaperBitmap);
                                    }
                                }
                            } else if (!mConfig.isPaperBrandYcCard()) {
                                lastBarcode = null;
                            }

                            if (colorBarData != null && colorBarData.getErrorCode() == 0) {
                                paperCoordinatesData.setArUcoCode(colorBarData.getArUcoCode());
                                paperCoordinatesData.setArUcoPoints(colorBarData.getArUcoPoints());
                            }
                        } else if (error != -99) {
                            lastBarcode = null;
                        }
                        // The barcode and the caller's card box bounds are stored on the result so
                        // the dialog and the line-position maths can use them.
                        paperCoordinatesData.setLastBarcode(lastBarcode);
                        paperCoordinatesData.setBoxXStart(start);
                        paperCoordinatesData.setBoxXEnd(end);

                        // As in the single-image path, -1004 waits for the server paper type; only
                        // type 7 goes on to score blur and open the dialog.
                        if (error == -1004) {
                            paperTypeAnalysis(clipPaperBitmap, new IPaperTypeAnalysisResultEvent() {
                                @Override
                                public void onSuccessPaperTypeAnalysis(int paperType) {
                                    LogUtils.d("Type：" + paperType);
                                    if (paperType == 7) {  // 通过类型
                                        double scale = 0;
                                        if (sourcePaperBitmap.getWidth() > 1080) {  // 大尺寸图像采用高分辨率模糊值计算
                                            scale = ImageUtil.blurHighLevel2(clipPaperBitmap, sourcePaperBitmap.getWidth());
                                        } else {
                                            scale = ImageUtil.blurLevel2(clipPaperBitmap);
                                        }
                                        paperCoordinatesData.setBlurValue(scale);
                                        LogUtils.i("试纸条模糊值:" + scale);
                                        showPaperResultDialog(source, operate, paperCoordinatesData, sourcePaperBitmap, clipPaperBitmap, event);
                                    } else {
                                        event.dismissProgressDialog();
                                        event.saasAnalysisError(AiCode.getMessage(error), error);
                                    }
                                }

                                @Override
                                public void onFailurePaperTypeAnalysis(int code, String result) {
                                    LogUtils.d("Test paper type analysis error code：" + code + " errorResult:" + result);
                                    event.dismissProgressDialog();
                                    event.saasAnalysisError(AiCode.getMessage(code), code);
                                }
                            });
                            return;
                        }

                        if (error != 0) {
                            event.dismissProgressDialog();
                            event.saasAnalysisError(AiCode.getMessage(error), error);
                            return;
                        }

                        // Accepted scans reach this point and get the same blur scoring as the
                        // no-barcode branch before the dialog opens.
                        double scale = 0;
                        if (sourcePaperBitmap.getWidth() > 1080) {  // 大尺寸图像采用高分辨率模糊值计算
                            scale = ImageUtil.blurHighLevel2(clipPaperBitmap, sourcePaperBitmap.getWidth());
                        } else {
                            scale = ImageUtil.blurLevel2(clipPaperBitmap);
                        }
                        paperCoordinatesData.setBlurValue(scale);
                        LogUtils.i("试纸条模糊值:" + scale);
                        showPaperResultDialog(source, operate, paperCoordinatesData, sourcePaperBitmap, clipPaperBitmap, event);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e("analysisSinglePaper>>>" + throwable.getMessage(), throwable);
                        if (event != null) {
                            event.dismissProgressDialog();
                            event.saasAnalysisError(throwable.getMessage(), -1);
                        }
                    }
                });
    }

    /**
     * 视频流图片抠图分析
     */
    private void analysisImageData(Bitmap originSquareBitmap, Bitmap cardBitmap, int boxXStart, int boxXEnd) {
        // Live-frame analysis: a frame is taken only while the gate is open, checked against the
        // run timeout, then cut by the sdk with the callback below deciding whether the run is
        // finished.
        if (!obtainPreviewFrame) {
            if (originSquareBitmap == null) {
                LogUtils.e("解析视频流出现异常");
                if (iCameraAnalysisEvent != null) {
                    iCameraAnalysisEvent.analysisError(null, AiCode.getMessage(-1001), -1001);
                }
                return;
            }

            // The gate closes before the asynchronous cut starts and reopens only in the
            // callbacks, so at most one frame is in flight.
            obtainPreviewFrame = true;
            // 时间到抛弃结果
            int elapsedSeconds = (int) ((System.currentTimeMillis() - startAnalysisTime) / 1000);
            if (startAnalysisTime != 0 && elapsedSeconds >= mConfig.getAnalysisTime()) {
                if (startAnalysisTime == -1) {
                    // With no failed frame on record the cancel reports code -1 instead of the
                    // last error code.
                    int errorCode = errorOriginSquareBitmap == null ? -1 : preAnalysisErrorCode;
                    // Callbacks must reach the caller on the main thread, so off-main calls are
                    // posted through a main-looper Handler.
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        if (iCameraAnalysisEvent != null) {
                            iCameraAnalysisEvent.analysisCancel(errorOriginSquareBitmap, errorCode, AiCode.getMessage(errorCode));
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (iCameraAnalysisEvent != null) {
                                    iCameraAnalysisEvent.analysisCancel(errorOriginSquareBitmap, errorCode, AiCode.getMessage(errorCode));
                                }
                            }
                        });
                    }
                } else {
                    // On a real timeout the last failed frame is uploaded with its code; a blur
                    // value is attached only when that code is 11 and a retained result exists.
                    LogUtils.d("AI识别抠图已超时" + mConfig.getAnalysisTime() + "s");
                    if (errorOriginSquareBitmap != null) {
                        int blurValue = 0;
                        if (preAnalysisErrorCode == 11 && lastPaperCoordinatesData != null) {
                            blurValue = (int) lastPaperCoordinatesData.getBlurValue();
                        }
                        AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), errorOriginSquareBitmap, preAnalysisErrorCode, AiCode.getMessage(preAnalysisErrorCode), 2, 1, elapsedSeconds, blurValue);

                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            if (iCameraAnalysisEvent != null) {
                                iCameraAnalysisEvent.analysisEnd(errorOriginSquareBitmap, preAnalysisErrorCode, AiCode.getMessage(preAnalysisErrorCode));
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iCameraAnalysisEvent != null) {
                                        iCameraAnalysisEvent.analysisEnd(errorOriginSquareBitmap, preAnalysisErrorCode, AiCode.getMessage(preAnalysisErrorCode));
                                    }
                                }
                            });
                        }
                    } else {
                        // A timeout with no failed frame on record is reported and uploaded as
                        // code 17 with no image.
                        AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), null, 17, AiCode.getMessage(17), 2, 1, elapsedSeconds);

                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            if (iCameraAnalysisEvent != null) {
                                iCameraAnalysisEvent.analysisEnd(null, 17, AiCode.getMessage(17));
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iCameraAnalysisEvent != null) {
                                        iCameraAnalysisEvent.analysisEnd(null, 17, AiCode.getMessage(17));
                                    }
                                }
                            });
                        }
                    }
                }
                // reset() clears counters, timer and retained result but leaves the gate closed,
                // so frames stay dropped until setObtainPreviewFrame(false) is called.
                reset();
                return;
            }

            LogUtils.d("AI识别抠图开始");
            IAnalysisResultEvent iAnalysisResultEvent = new IAnalysisResultEvent() {
                @Override
                public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                    // 扣图成功
                    if (startAnalysisTime == 0) {
                        startAnalysisTime = System.currentTimeMillis(); // 重新计时
                    }
                    currentAnalysisSuccessCount++;
                    if (iCameraAnalysisEvent == null) {
                        setObtainPreviewFrame(false);
                        return;
                    }
                    // Whole seconds since the timer started; it drives the success-count relief,
                    // the ArUco wait and the blur fallback.
                    int scanTime = (int) ((System.currentTimeMillis() - startAnalysisTime) / 1000); // 扫描时间
                    if (paperCoordinatesData != null) {
                        paperCoordinatesData.setScanTime(scanTime);
                    }

                    // 保留模糊值最大的一次扣图结果
                    if (lastPaperCoordinatesData == null || lastClipPaperBitmap == null || mConfig.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL ||
                            (paperCoordinatesData != null && paperCoordinatesData.getBlurValue() > lastPaperCoordinatesData.getBlurValue())) {
                        if (paperCoordinatesData != null && lastPaperCoordinatesData != null) {
                            LogUtils.d("替换最后paperImage模糊值:" + paperCoordinatesData.getBlurValue() + ">" + lastPaperCoordinatesData.getBlurValue());
                        }
                        if (lastPaperCoordinatesData != null) {
                            lastPaperCoordinatesData = null;
                        }
                        if (lastClipPaperBitmap != null) {
                            // If the error frame is the clip about to be recycled, it is dropped
                            // first so a timeout cannot hand a recycled bitmap to the caller.
                            if (errorOriginSquareBitmap == lastClipPaperBitmap) {
                                errorOriginSquareBitmap = null;
                            }
                            lastClipPaperBitmap.recycle();
                        }
                        if (lastOriginSquareBitmap != null) {
                            lastOriginSquareBitmap.recycle();
                        }
                        lastPaperCoordinatesData = paperCoordinatesData;
                        lastClipPaperBitmap = clipPaperBitmap;
                        lastOriginSquareBitmap = originSquareBitmap;
                    }

                    // Longer scans need fewer successes: with a configured 5, a scan of 9 s needs
                    // 4 (5 × 0.8) and one of 13 s needs 2 (5 × 0.4, truncated); card brands keep
                    // the configured number.
                    int analysisSuccessCount = mConfig.getAnalysisSuccessCount(); // 抠图成功次数
                    if (!mConfig.isPaperBrandYcCard()) {
                        // 扫描时间越长 所需成功次数越少
                        if (scanTime >= 12) {
                            analysisSuccessCount *= 0.4f;
                            LogUtils.d(scanTime + " 扫描时间调整成功次数 " + analysisSuccessCount);
                        } else if (scanTime >= 8) {
                            analysisSuccessCount *= 0.8f;
                            LogUtils.d(scanTime + " 扫描时间调整成功次数 " + analysisSuccessCount);
                        }
                        // 所需成功次数不能小于1
                        if (analysisSuccessCount < 1) {
                            analysisSuccessCount = 1;
                        }
                    }

                    // ArUco码不全时 在规定时间的60%内继续扫描
                    if (mConfig != null && mConfig.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL && paperCoordinatesData != null && !paperCoordinatesData.isAllArUcoCode()) {
                        if (scanTime < (mConfig.getAnalysisTime() * 0.6)) {
                            iCameraAnalysisEvent.analysisResult(paperCoordinatesData);
                            setObtainPreviewFrame(false);
                            return;
                        }
                    }
                    // 识别条码
                    if (mConfig != null && mConfig.isScanYcBarcode()) {
                        int barCodeType = 0;
                        // Card brands with an ArUco strip image take their barcode type from the
                        // brand; every other frame decodes the QR code from its clip.
                        if (paperCoordinatesData != null && paperCoordinatesData.getArucoPaperBitmap() != null && mConfig != null && mConfig.isPaperBrandYcCard()) {
                            barCodeType = PaperTypeUtil.getBarCodeType(mConfig.getPaperBrand());
                        }

                        Result result = null;
                        if (barCodeType == 0) {
                            result = QRCodeUtil.decodeImage(clipPaperBitmap);
                            barCodeType = PaperTypeUtil.getBarCodeType(result);
                            if (barCodeType == 0) {
                                result = null;
                            }
                        }

                        if (result != null && !TextUtils.isEmpty(result.getText())) {
                            lastBarcode = result.getText();
                        }

                        int error = PaperTypeUtil.checkPaperType(mConfig.getPaperType(), mConfig.getPaperBrand(), barCodeType, SOURCE_CAMERA, lastBarcode, result);
                        if (error == 0) {
                            if (mConfig.getPaperBrand() == Config.PAPER_BRAND_YC) {
                                if (result != null && !TextUtils.isEmpty(result.getText())) { // 截取的二维码不为空
                                    if (result.getResultPoints() != null && result.getResultPoints().length >= 2) {
                                        // Barcode, points and markers from this frame's clip are
                                        // written onto the retained best result, which can be an
                                        // earlier, sharper frame.
                                        lastPaperCoordinatesData.setBarcode(result.getText());
                                        int[][] barcodePoints = null;
                                        if (result.getResultPoints().length == 2) {
                                            barcodePoints = new int[2][2];
                                            barcodePoints[0][0] = (int) result.getResultPoints()[0].getX();
                                            barcodePoints[0][1] = (int) result.getResultPoints()[0].getY();

                                            barcodePoints[1][0] = (int) result.getResultPoints()[1].getX();
                                            barcodePoints[1][1] = (int) result.getResultPoints()[1].getY();
                                        } else if (result.getResultPoints().length == 4) {
                                            barcodePoints = new int[4][2];
                                            barcodePoints[0][0] = (int) result.getResultPoints()[0].getX();
                                            barcodePoints[0][1] = (int) result.getResultPoints()[0].getY();

                                            barcodePoints[1][0] = (int) result.getResultPoints()[1].getX();
                                            barcodePoints[1][1] = (int) result.getResultPoints()[1].getY();

                                            barcodePoints[2][0] = (int) result.getResultPoints()[2].getX();
                                            barcodePoints[2][1] = (int) result.getResultPoints()[2].getY();

                                            barcodePoints[3][0] = (int) result.getResultPoints()[3].getX();
                                            barcodePoints[3][1] = (int) result.getResultPoints()[3].getY();
                                        }
                                        lastPaperCoordinatesData.setPoints(barcodePoints);

                                        // 识别ArUco码
                                        ColorBarData colorBarData = ArUcoTools.detectStripArUcoToColorBar(clipPaperBitmap);
                                        if (colorBarData != null && colorBarData.getErrorCode() == 0) {
                                            lastPaperCoordinatesData.setArUcoCode(colorBarData.getArUcoCode());
                                            lastPaperCoordinatesData.setArUcoPoints(colorBarData.getArUcoPoints());
                                        }
                                    }
                                }
                            } else if (!mConfig.isPaperBrandYcCard()) {
                                lastBarcode = null;
                            }
                        } else if (error != -99) {
                            lastBarcode = null;
                        }

                        // A failed check is fed into this callback's own analysisError, so it
                        // counts as a failed frame; -1004 instead marks the retained result for a
                        // server type check once enough successes are reached.
                        if (error != 0 && error != -1004) {
                            analysisError(paperCoordinatesData, AiCode.getMessage(error), error);
                            return;
                        } else if (error == -1004) {
                            lastPaperCoordinatesData.setCode(-1004);
                        }
                    }

                    // Only a result without a pending code may trigger the one-time blur config
                    // request.
                    if (lastPaperCoordinatesData.getCode() == 0) {
                        initPaperAnalysisConfig(lastClipPaperBitmap);
                    }

                    // A success breaks any run of failures, so the error counter and last error
                    // code start over.
                    currentAnalysisErrorCount = 0; // 连续扣图失败次数归0
                    preAnalysisErrorCode = 0;
                    // 连续扣图成功次数大于等于设置次数
                    if (currentAnalysisSuccessCount >= analysisSuccessCount) {
                        // 返回连续扣图最后一次结果
                        int code = lastPaperCoordinatesData.getCode();
                        // The -1004 mark defers the outcome to the server paper-type analysis;
                        // type 7 clears the mark and finishes like a normal success, anything else
                        // is treated as a failed frame.
                        if (code == -1004) {
                            paperTypeAnalysis(lastClipPaperBitmap, new IPaperTypeAnalysisResultEvent() {
                                @Override
                                public void onSuccessPaperTypeAnalysis(int paperType) {
                                    LogUtils.d("Type：" + paperType);
                                    if (paperType == 7) {  // 通过类型
                                        lastPaperCoordinatesData.setCode(0);
                                        LogUtils.d("结果paperImage模糊值:" + lastPaperCoordinatesData.getBlurValue());
                                        // analysisSuccess returning true means the caller handles
                                        // the result itself; false makes the client record the
                                        // success count and open the result dialog.
                                        if (!iCameraAnalysisEvent.analysisSuccess(lastPaperCoordinatesData, lastOriginSquareBitmap, lastClipPaperBitmap)) {
                                            if (lastPaperCoordinatesData != null) {
                                                lastPaperCoordinatesData.setContinuousNum(currentAnalysisSuccessCount);
                                            }
                                            showPaperResultDialog(SOURCE_CAMERA, getAutoOperate(), lastPaperCoordinatesData, lastOriginSquareBitmap, lastClipPaperBitmap, iCameraAnalysisEvent);
                                        }
                                    } else {
                                        analysisError(paperCoordinatesData, AiCode.getMessage(code), code);
                                    }
                                }

                                @Override
                                public void onFailurePaperTypeAnalysis(int errorCode, String result) {
                                    LogUtils.d("Test paper type analysis error code：" + errorCode + " errorResult:" + result);
                                    analysisError(paperCoordinatesData, AiCode.getMessage(errorCode), errorCode);
                                }
                            });
                            return;
                        }

                        LogUtils.d("结果paperImage模糊值:" + lastPaperCoordinatesData.getBlurValue());
                        if (!iCameraAnalysisEvent.analysisSuccess(lastPaperCoordinatesData, lastOriginSquareBitmap, lastClipPaperBitmap)) {
                            if (lastPaperCoordinatesData != null) {
                                lastPaperCoordinatesData.setContinuousNum(currentAnalysisSuccessCount);
                            }
                            showPaperResultDialog(SOURCE_CAMERA, getAutoOperate(), lastPaperCoordinatesData, lastOriginSquareBitmap, lastClipPaperBitmap, iCameraAnalysisEvent);
                        }
                    } else {
                        // 预览图片坐标位置
                        iCameraAnalysisEvent.analysisResult(paperCoordinatesData);
                        // 可以继续获取帧
                        setObtainPreviewFrame(false);
                    }
                }

                @Override
                public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                    LogUtils.e("抠图失败:" + code + " " + result);
                    if (startAnalysisTime == 0) {
                        startAnalysisTime = System.currentTimeMillis(); // 重新计时
                    }
                    currentAnalysisSuccessCount = 0; // 抠图成功次数归0
                    if (preAnalysisErrorCode != code) {
                        currentAnalysisErrorCount = 0;
                    }
                    currentAnalysisErrorCount++;
                    preAnalysisErrorCode = code;
                    // This frame is remembered for the timeout report; a blur failure below
                    // replaces it with the retained clip.
                    errorOriginSquareBitmap = originSquareBitmap;

                    if (iCameraAnalysisEvent == null) {
                        setObtainPreviewFrame(false);
                        return;
                    }
                    int scanTime = (int) ((System.currentTimeMillis() - startAnalysisTime) / 1000);
                    if (paperCoordinatesData != null) {
                        paperCoordinatesData.setScanTime(scanTime);
                    }

                    // Code 11 is the blur failure; the sharpest blur-failed cut is kept, with its
                    // clip rebuilt from the imageL Mat when one exists.
                    if (code == 11) {
                        // 保留模糊值最大的一次扣图结果
                        if (lastPaperCoordinatesData == null || lastClipPaperBitmap == null || (paperCoordinatesData != null && paperCoordinatesData.getBlurValue() > lastPaperCoordinatesData.getBlurValue())) {
                            if (paperCoordinatesData != null && lastPaperCoordinatesData != null) {
                                LogUtils.d("替换最后paperImage模糊值:" + paperCoordinatesData.getBlurValue() + ">" + lastPaperCoordinatesData.getBlurValue());
                            }
                            if (lastPaperCoordinatesData != null) {
                                lastPaperCoordinatesData = null;
                            }
                            if (lastClipPaperBitmap != null) {
                                lastClipPaperBitmap.recycle();
                            }
                            if (lastOriginSquareBitmap != null) {
                                lastOriginSquareBitmap.recycle();
                            }

                            Bitmap clipPaperBitmap = null;
                            if (paperCoordinatesData.getImageL() != null) {
                                clipPaperBitmap = ImageUtil.getBitmapByMat(paperCoordinatesData.getImageL());
                            }

                            lastPaperCoordinatesData = paperCoordinatesData;
                            lastClipPaperBitmap = clipPaperBitmap;
                            lastOriginSquareBitmap = originSquareBitmap;
                        }

                        // For blur failures the timeout report shows the retained clip rather than
                        // the whole frame.
                        errorOriginSquareBitmap = lastClipPaperBitmap; // 最后抓取的一张裁剪图

                        initPaperAnalysisConfig(lastClipPaperBitmap);
                    } else {
                        if (lastPaperCoordinatesData != null) {
                            lastPaperCoordinatesData = null;
                        }
                        if (lastClipPaperBitmap != null) {
                            lastClipPaperBitmap.recycle();
                        }
                        if (lastOriginSquareBitmap != null) {
                            lastOriginSquareBitmap.recycle();
                        }
                    }

                    // 连续扣图失败次数大于等于设置次数
                    if (currentAnalysisErrorCount >= mConfig.getAnalysisErrorCount() || code == -1005
                            || code == 106 || code == 107) {
                        // Repeated blur failures lower the sdk's blur threshold step by step until
                        // the configured minimum, see getFixBlurLimitValue.
                        if (code == 11) {
                            // 图像模糊 逐步降低模糊阈值
                            blurErrorCount++; // 抠图模糊失败次数
                            if (mConfig != null && (mConfig.getBlurLimitValue() > mConfig.getMinBlurLimitValue())
                                    && paperAnalysiserSdk != null) {
                                int blurLimitValue = getFixBlurLimitValue(scanTime);
                                paperAnalysiserSdk.setBlurLimitValue(blurLimitValue);
                                LogUtils.e("连续次数:" + currentAnalysisErrorCount + " 抠图时长：" + scanTime + " 自动调整模糊阈值:" + blurLimitValue + " 模糊次数" + blurErrorCount);
                            }
                        }
                        iCameraAnalysisEvent.analysisError(paperCoordinatesData, result, code);
                    }

                    // 可以继续获取帧
                    setObtainPreviewFrame(false);
                }
            };

            // YC card brands use the brand-aware cutter, a supplied card bitmap selects the card
            // cutter with its box bounds, and everything else uses the plain strip cutter.
            if (mConfig != null && mConfig.isPaperBrandYcCard()) { // 卡片AI识别
                paperAnalysiserSdk.getCapturedPaperPic(originSquareBitmap, mConfig.getPaperBrand(), iAnalysisResultEvent);
                return;
            }

            // 卡片抠图
            if (cardBitmap != null) {
                paperAnalysiserSdk.getCardCapturedPaperPic(originSquareBitmap, cardBitmap, boxXStart, boxXEnd, iAnalysisResultEvent);
                return;
            }
            // 常规试纸条抠图
            paperAnalysiserSdk.getCapturedPaperPic(originSquareBitmap, iAnalysisResultEvent);
        }
    }

    /**
     * 动态调整模糊阈值 超过最大时长时不再限制
     */
    private int getFixBlurLimitValue(int time) {
        // The threshold drops by n(n+1) after n blur reports: with a limit of 100 and a minimum of
        // 60, n = 1 gives 98, n = 2 gives 94, n = 3 gives 88, and n = 6 would give 58 but is held
        // at 60. Once the scan time reaches the blur max time, 0 is returned.
        int blur = Math.max(mConfig.getBlurLimitValue() - (blurErrorCount * (blurErrorCount + 1)), mConfig.getMinBlurLimitValue());
        if (time >= mConfig.getBlurMaxTime()) {
            return 0;
        }
        return blur;
    }

    /**
     * 文档抠图-动态调整模糊阈值
     */
    private int getDocFixBlurLimitValue(int time) {
        // Same stepping as getFixBlurLimitValue but without the time cutoff; the time argument is
        // not read.
        return Math.max(mConfig.getBlurLimitValue() - (blurErrorCount * (blurErrorCount + 1)), mConfig.getMinBlurLimitValue());
    }

    /**
     * 记录设备信息
     */
    private void initAvailMemory(Context context) {
        // Collects device class, model, CPU cores, API level and memory figures into one log line;
        // nothing is logged if the activity service is unavailable.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am == null) {
            return;
        }
        am.getMemoryInfo(mi);

        String deviceInfo = "水平: " + YearClass.get(context);
        deviceInfo += "\n机型: " + android.os.Build.MODEL;
        deviceInfo += "\nCPU核数: " + Runtime.getRuntime().availableProcessors();
        deviceInfo += "\nSDK API Level: " + android.os.Build.VERSION.SDK_INT;
        deviceInfo += "\nAndroid 版本号: Android " + android.os.Build.VERSION.RELEASE;
        deviceInfo += "\napp内存:" + am.getMemoryClass();
        deviceInfo += "\n低Ram设备:" + am.isLowRamDevice();
        deviceInfo += "\napp可用最大内存:" + am.getLargeMemoryClass();
        deviceInfo += "\n手机可用内存:" + Formatter.formatFileSize(context, mi.availMem);
        deviceInfo += "\n手机是否低内存:" + mi.lowMemory;
        deviceInfo += "\n手机RAM:" + Formatter.formatFileSize(context, mi.totalMem);
        LogUtils.i(deviceInfo);
    }

    /**
     * 初始化判定试纸条类型以及配置下发
     */
    private void initPaperAnalysisConfig(Bitmap clipPaperBitmap) {
        // Runs at most one server blur-config request at a time and none after a config has been
        // applied, only for a real clip and only for brands that isOtherPaperBrand accepts.
        if (blurConfig == null && iPaperBlurAnalysisResultEvent == null && clipPaperBitmap != null && mConfig.isOtherPaperBrand()) {
            if (saasConfig == null) {
                saasConfig = paperAnalysiserSdk.getConfig();
            }

            // The request is made only when the cached SaaS config has its blur flag set to 1.
            if (saasConfig != null && saasConfig.getBlurFlag() == 1) {
                iPaperBlurAnalysisResultEvent = new IPaperBlurAnalysisResultEvent() {
                    @Override
                    public void onSuccessPaperBlurAnalysis(PaperBlurAnalysisResp.Data data) {
                        LogUtils.d(data);
                        // Null data, paper type 7 or a missing config apply nothing and clear the
                        // listener, which lets a later clip ask again.
                        if (data == null || data.getLhPaperAlType() == 7 || mConfig == null) {
                            iPaperBlurAnalysisResultEvent = null;
                            return;
                        }

                        blurConfig = data;
                        mConfig.setBlurLimitValue(data.getMaxBlur());
                        mConfig.setMinBlurLimitValue(data.getMinBlur());
                        mConfig.setBlurMaxTime(data.getMaxTime());
                        // The current threshold is clamped into the new [min, max] range, e.g. a
                        // current 90 with new max 80 and min 50 becomes 80.
                        paperAnalysiserSdk.setBlurLimitValue(Math.max(mConfig.getMinBlurLimitValue(), Math.min(paperAnalysiserSdk.getBlurLimitValue(), mConfig.getBlurLimitValue())));
                        LogUtils.d("更新模糊阈值：" + mConfig.getMinBlurLimitValue() + " " + mConfig.getBlurLimitValue() + " " + mConfig.getBlurMaxTime() + " " + paperAnalysiserSdk.getBlurLimitValue());
                        // blurErrorCount restarts so the stepping in getFixBlurLimitValue begins
                        // again from the new maximum.
                        blurErrorCount = 0; // 更新配置 重新计算
                    }

                    @Override
                    public void onFailurePaperBlurAnalysis(int code, String result) {
                        LogUtils.d("Test paper type analysis error code：" + code + " errorResult:" + result);
                        iPaperBlurAnalysisResultEvent = null;
                    }
                };

                paperBlurAnalysis(clipPaperBitmap, iPaperBlurAnalysisResultEvent);
            }
        }
    }

    private void showPaperResultDialog(final int source, int operate, PaperCoordinatesData paperCoordinatesData, final Bitmap originSquareBitmap, Bitmap clipPaperBitmap, final IBaseAnalysisEvent event) {
        // For PAPER_BRAND_YC_CARD_MUL with incomplete ArUco codes no dialog opens: a result with
        // value and ratio -1 is saved straight to the caller and the source image is uploaded.
        if (mConfig != null && mConfig.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL && (paperCoordinatesData == null || !paperCoordinatesData.isAllArUcoCode())) { // ArUco码不全
            PaperResult paperResult = new PaperResult();
            paperResult.setPaperId(UUID.randomUUID().toString());
            paperResult.setPaperTime(DateUtil.getDate());
            paperResult.setPaperValue(-1);
            paperResult.setRatioValue(-1);
            paperResult.setPaperBitmap(clipPaperBitmap);
            paperResult.setNoMarginBitmap(clipPaperBitmap);
            paperResult.setSource(source);
            paperResult.setOperation(operate);
            paperResult.setScanTime(paperCoordinatesData != null ? paperCoordinatesData.getScanTime() : 0);

            if (paperCoordinatesData != null) {
                paperResult.setArUcoCode(paperCoordinatesData.getArUcoCode());
                paperResult.setArUcoPoints(paperCoordinatesData.getArUcoPoints());
            }

            // Manual crops get fixed line positions; automatic card crops get the box bounds as
            // fractions of the clip width, e.g. a start of 216 in a 500 px clip gives 0.432.
            if (operate == OPERATE_CARD_MANUAL || operate == OPERATE_MANUAL) {
                paperResult.settLinePos(0.4320000112056732);
                paperResult.setcLinePos(0.5893333554267883);
            } else {
                if (paperCoordinatesData != null && paperCoordinatesData.getBoxXStart() != null && paperCoordinatesData.getBoxXEnd() != null) { // 卡片
                    paperResult.settLinePos(1.0 * paperCoordinatesData.getBoxXStart() / clipPaperBitmap.getWidth());
                    paperResult.setcLinePos(1.0 * paperCoordinatesData.getBoxXEnd() / clipPaperBitmap.getWidth());
                }
            }

            if (event != null) {
                event.dismissProgressDialog();
                event.save(paperResult);
            }

            if (originSquareBitmap != null && !originSquareBitmap.isRecycled()) {
                AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), paperResult.getPaperId(), paperResult.getPaperTime(), originSquareBitmap, 0, null, paperResult.getSource(), paperResult.getOperation(), paperResult.getScanTime());
            }
            return;
        }

        // Manual operations open the dialog with isCut 1; the listener forwards the dialog's
        // outcomes to the caller's event and the upload endpoints.
        paperResultDialog = new PaperResultDialog(mContext, mConfig, paperAnalysiserSdk).builder()
                .setIsCut(operate == OPERATE_MANUAL || operate == OPERATE_CARD_MANUAL ? 1 : 0)
                .setOperation(operate)
                .setOriginSquareBitmap(originSquareBitmap)
                .setPaperCoordinatesData(paperCoordinatesData)
                .setClipBitmap(clipPaperBitmap)
                .setOnPaperResultListener(new PaperResultDialog.OnPaperResultListener() {

                    // Cancelling uploads the source image with code 201 and the dialog's result
                    // text, and only when an event and a live source bitmap exist.
                    @Override
                    public void cancel(String result) {
                        if (event != null) {
                            event.cancel();
                            if (originSquareBitmap == null || originSquareBitmap.isRecycled()) {
                                return;
                            }
                            AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), result, originSquareBitmap, 201, AiCode.getMessage(201), source, operate, paperCoordinatesData == null ? 0 : paperCoordinatesData.getScanTime());
                        }
                    }

                    @Override
                    public void feedback(String paperId, String imgUrl, int source, int operation) {
                        FeedbackReq.feedback(paperAnalysiserSdk.getSessionId(), paperId, imgUrl, source, operation);
                    }

                    // Scan time, blur value and success count from the cut are copied onto the
                    // saved result, and the card line positions are recomputed for
                    // PAPER_BRAND_YC_CARD_MUL before the caller gets it.
                    @Override
                    public void save(PaperResult paperResult) {
                        if (paperCoordinatesData != null) {
                            paperResult.setScanTime(paperCoordinatesData.getScanTime());
                            paperResult.setBlurValue(paperCoordinatesData.getBlurValue());
                            paperResult.setContinuousNum(paperCoordinatesData.getContinuousNum());
                        }

                        if (mConfig != null && mConfig.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL) {
                            if (operate == OPERATE_CARD_MANUAL || operate == OPERATE_MANUAL) {
                                paperResult.settLinePos(0.4320000112056732);
                                paperResult.setcLinePos(0.5893333554267883);
                            } else {
                                if (paperCoordinatesData != null && paperCoordinatesData.getBoxXStart() != null && paperCoordinatesData.getBoxXEnd() != null) { // 卡片
                                    paperResult.settLinePos(1.0 * paperCoordinatesData.getBoxXStart() / clipPaperBitmap.getWidth());
                                    paperResult.setcLinePos(1.0 * paperCoordinatesData.getBoxXEnd() / clipPaperBitmap.getWidth());
                                }
                            }
                        }

                        paperResult.setSource(source);
                        paperResult.setOperation(operate);
                        if (event != null) {
                            event.save(paperResult);
                        }

                        if (originSquareBitmap != null && !originSquareBitmap.isRecycled()) {
                            AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), paperResult.getPaperId(), paperResult.getPaperTime(), originSquareBitmap, 0, null, source, operate, paperResult.getScanTime());
                        }
                    }

                    @Override
                    public void showProgressDialog() {
                        if (event == null) return;
                        event.showProgressDialog();
                    }

                    @Override
                    public void dismissProgressDialog() {
                        if (event == null) return;
                        event.dismissProgressDialog();
                    }

                    @Override
                    public void saasAnalysisError(String message, int code) {
                        event.saasAnalysisError(message, code);
                    }
                });
        // The shown dialog is also handed to the caller, and the field keeps it so
        // stopShowProgressDialog can reach it later.
        paperResultDialog.show();

        event.paperResultDialogShow(paperResultDialog);
    }

    /**
     * 关闭SaaS链接dialog
     */
    private void stopSaaSAnalysis() {
        // Acts only on the most recently created dialog; does nothing when none exists.
        if (paperResultDialog != null) {
            paperResultDialog.stopSaasAnalysis();
        }
    }

    /**
     * 关闭更新SaaS链接dialog
     */
    private void stopUpdateSaaSAnalysis() {
        if (paperResultDialog != null) {
            paperResultDialog.stopUpdateSaaSAnalysis();
        }
    }

    /**
     * Album entry: cuts a photo with the brand-aware cutter, trying square crops for non-square
     * photos, and on success goes through the barcode check and dialog unless the caller handles
     * it.
     */
    public void analysisBitmap(final Bitmap bitmap, final IBitmapAnalysisEvent event) {
        if (bitmap == null) {
            LogUtils.e("解析试纸图片出现异常");
            event.analysisError(null, AiCode.getMessage(-1001), -1001);
            return;
        }

        final long startTime = System.currentTimeMillis();

        if (paperAnalysiserSdk != null && mConfig != null) {
            paperAnalysiserSdk.setBlurLimitValue(mConfig.getMinBlurLimitValue());
        }

        // 非正方形图片依次尝试居中、居上、居底裁剪
        if (bitmap.getWidth() != bitmap.getHeight()) {
            Observable<PaperAnalysisResult> obs1 = Observable.create(new ObservableOnSubscribe<PaperAnalysisResult>() {
                @Override
                public void subscribe(final ObservableEmitter<PaperAnalysisResult> emitter) {
                    final Bitmap originSquareBitmap = ImageUtil.cropBitmap(bitmap);
                    paperAnalysiserSdk.getCapturedPaperPic(originSquareBitmap, mConfig != null ? mConfig.getPaperBrand() : 0, new IAnalysisResultEvent() {
                        @Override
                        public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                            LogUtils.d("居中裁剪识别成功");
                            PaperAnalysisResult result = new PaperAnalysisResult();
                            result.setClipBitmap(clipPaperBitmap);
                            result.setOriginSquareBitmap(originSquareBitmap);
                            result.setPaperCoordinatesData(paperCoordinatesData);
                            emitter.onNext(result);
                        }

                        @Override
                        public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                            LogUtils.d("居中裁剪识别失败 result: " + result);
                            if (code == 11) {
                                PaperAnalysisResult analysisResult = new PaperAnalysisResult();
                                analysisResult.setPaperCoordinatesData(paperCoordinatesData);
                                analysisResult.setOriginSquareBitmap(originSquareBitmap);
                                analysisResult.setResult(result);
                                analysisResult.setCode(code);
                                emitter.onNext(analysisResult);
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
                }
            });
            Observable<PaperAnalysisResult> obs2 = Observable.create(new ObservableOnSubscribe<PaperAnalysisResult>() {
                @Override
                public void subscribe(final ObservableEmitter<PaperAnalysisResult> emitter) throws Exception {
                    final Bitmap originSquareBitmap = ImageUtil.topCropBitmap(bitmap);
                    paperAnalysiserSdk.getCapturedPaperPic(originSquareBitmap, mConfig != null ? mConfig.getPaperBrand() : 0, new IAnalysisResultEvent() {
                        @Override
                        public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                            LogUtils.d("居上裁剪识别失败");
                            PaperAnalysisResult result = new PaperAnalysisResult();
                            result.setClipBitmap(clipPaperBitmap);
                            result.setOriginSquareBitmap(originSquareBitmap);
                            result.setPaperCoordinatesData(paperCoordinatesData);
                            emitter.onNext(result);
                        }

                        @Override
                        public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                            LogUtils.d("居上裁剪识别失败 result: " + result);
                            if (code == 11) {
                                PaperAnalysisResult analysisResult = new PaperAnalysisResult();
                                analysisResult.setPaperCoordinatesData(paperCoordinatesData);
                                analysisResult.setOriginSquareBitmap(originSquareBitmap);
                                analysisResult.setResult(result);
                                analysisResult.setCode(code);
                                emitter.onNext(analysisResult);
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
                }
            });
            Observable<PaperAnalysisResult> obs3 = Observable.create(new ObservableOnSubscribe<PaperAnalysisResult>() {
                @Override
                public void subscribe(final ObservableEmitter<PaperAnalysisResult> emitter) throws Exception {
                    final Bitmap originSquareBitmap = ImageUtil.bottomCropBitmap(bitmap);
                    paperAnalysiserSdk.getCapturedPaperPic(originSquareBitmap, mConfig != null ? mConfig.getPaperBrand() : 0, new IAnalysisResultEvent() {
                        @Override
                        public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                            LogUtils.d("居底裁剪识别成功");
                            PaperAnalysisResult result = new PaperAnalysisResult();
                            result.setClipBitmap(clipPaperBitmap);
                            result.setOriginSquareBitmap(originSquareBitmap);
                            result.setPaperCoordinatesData(paperCoordinatesData);
                            emitter.onNext(result);
                        }

                        @Override
                        public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                            LogUtils.d("居中裁剪识别失败 result: " + result);
                            PaperAnalysisResult analysisResult = new PaperAnalysisResult();
                            analysisResult.setPaperCoordinatesData(paperCoordinatesData);
                            analysisResult.setOriginSquareBitmap(originSquareBitmap);
                            analysisResult.setResult(result);
                            analysisResult.setCode(code);
                            emitter.onNext(analysisResult);
                        }
                    });
                }
            });
            // The cuts run on the computation scheduler and the result is handled on the main
            // thread; scan time is measured from the call, so it covers all crops that were tried.
            Observable.concat(obs1, obs2, obs3).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<PaperAnalysisResult>() {
                @Override
                public void accept(PaperAnalysisResult result) {
                    LogUtils.i("PaperAnalysisResult 出现结果：" + result.getCode() + " " + result.getResult());
                    int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    if (result.getPaperCoordinatesData() != null) {
                        result.getPaperCoordinatesData().setScanTime(scanTime);
                    }

                    // A result whose code is 0 counts as a cut; when the caller does not consume
                    // it, it goes through the album barcode check and dialog, otherwise only the
                    // image is uploaded.
                    if (result.getCode() == 0) {
                        if (!event.analysisSuccess(result.getPaperCoordinatesData(), result.getOriginSquareBitmap(), result.getClipBitmap())) {
                            analysisBitmapResultAlbum(result.getOriginSquareBitmap(), event, result.getPaperCoordinatesData(), result.getClipBitmap());
                        } else {
                            if (result.getOriginSquareBitmap() != null) {
                                AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), result.getOriginSquareBitmap(), 0, null, 1, 1, scanTime);
                            }
                        }
                    } else {
                        event.analysisError(result.getPaperCoordinatesData(), result.getResult(), result.getCode());
                        if (result.getOriginSquareBitmap() != null) {
                            AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), result.getOriginSquareBitmap(), result.getCode(), result.getResult(), 1, 1, scanTime);
                        }
                    }
                }
            }, new RxConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.e("PaperAnalysisResult>>>" + throwable.getMessage(), throwable);
                    event.analysisError(null, throwable.getMessage(), -1);
                }
            });
        } else {
            // Square photos are cut directly with no crop retries.
            paperAnalysiserSdk.getCapturedPaperPic(bitmap, mConfig != null ? mConfig.getPaperBrand() : 0, new IAnalysisResultEvent() {
                @Override
                public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                    // 扣图成功
                    int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    if (paperCoordinatesData != null) {
                        paperCoordinatesData.setScanTime(scanTime);
                    }
                    if (!event.analysisSuccess(paperCoordinatesData, bitmap, clipPaperBitmap)) {
                        analysisBitmapResultAlbum(bitmap, event, paperCoordinatesData, clipPaperBitmap);
                    } else {
                        if (bitmap != null) {
                            AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), bitmap, 0, null, 1, 1, scanTime);
                        }
                    }
                }

                @Override
                public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                    // 扣图失败
                    LogUtils.e("抠图失败:" + code + " " + result);
                    int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    if (paperCoordinatesData != null) {
                        paperCoordinatesData.setScanTime(scanTime);
                    }
                    event.analysisError(paperCoordinatesData, result, code);
                    AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), bitmap, code, result, 1, 1, scanTime);
                }
            });
        }
    }

    public void analysisBitmapResultAlbum(Bitmap originSquareBitmap, IBitmapAnalysisEvent event, PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
        analysisBitmapResult(SOURCE_PHOTO_ALBUM, originSquareBitmap, event, paperCoordinatesData, clipPaperBitmap);
    }

    /**
     * Single high-resolution capture from the camera: cuts the frame and, on failure, falls back
     * to the best result kept from the live run when one exists.
     */
    public void analysisBitmapResultCamera(Bitmap originSquareBitmap, IBitmapAnalysisEvent event) {
        if (originSquareBitmap == null) {
            LogUtils.e("解析试纸图片出现异常");
            event.analysisError(null, AiCode.getMessage(-1001), -1001);
            return;
        }

        final long startTime = System.currentTimeMillis();

        if (paperAnalysiserSdk != null && mConfig != null) {
            paperAnalysiserSdk.setBlurLimitValue(mConfig.getMinBlurLimitValue());
        }

        IAnalysisResultEvent iAnalysisResultEvent = new IAnalysisResultEvent() {
            @Override
            public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                // 扣图成功
                int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (paperCoordinatesData != null) {
                    paperCoordinatesData.setScanTime(scanTime);
                }
                if (!event.analysisSuccess(paperCoordinatesData, originSquareBitmap, clipPaperBitmap)) {
                    analysisBitmapResult(SOURCE_CAMERA, originSquareBitmap, event, paperCoordinatesData, clipPaperBitmap);
                } else {
                    if (originSquareBitmap != null) {
                        AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), originSquareBitmap, 0, null, 1, 1, scanTime);
                    }
                }
            }

            @Override
            public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                // 扣图失败
                LogUtils.e("高清抠图失败:" + code + " " + result);
                int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (paperCoordinatesData != null) {
                    paperCoordinatesData.setScanTime(scanTime);
                }
                // The fallback reuses the retained live result and bitmaps, opening the dialog
                // unless the caller handles them; without one, the failure is reported and
                // uploaded.
                if (lastPaperCoordinatesData != null) {
                    LogUtils.e("使用上次扣图结果");
                    if (!event.analysisSuccess(lastPaperCoordinatesData, lastOriginSquareBitmap, lastClipPaperBitmap)) {
                        showPaperResultDialog(SOURCE_CAMERA, getAutoOperate(), lastPaperCoordinatesData, lastOriginSquareBitmap, lastClipPaperBitmap, event);
                    }
                } else {
                    event.analysisError(paperCoordinatesData, result, code);
                    AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), originSquareBitmap, code, result, 1, 1, scanTime);
                }
            }
        };

        if (mConfig != null && mConfig.isPaperBrandYcCard()) { // 卡片AI识别
            paperAnalysiserSdk.getCapturedPaperPic(originSquareBitmap, mConfig.getPaperBrand(), iAnalysisResultEvent);
            return;
        }
        paperAnalysiserSdk.getCapturedPaperPic(originSquareBitmap, iAnalysisResultEvent);
    }

    /**
     * Wrappers around analysisImageData; only the card variant passes a card bitmap and box
     * bounds, the other two behave identically.
     */
    public void analysisCameraCardData(Bitmap originSquareBitmap, Bitmap cardBitmap, int boxXStart, int boxXEnd) {
        analysisImageData(originSquareBitmap, cardBitmap, boxXStart, boxXEnd);
    }

    public void analysisCameraData(Bitmap originSquareBitmap) {
        analysisImageData(originSquareBitmap, null, 0, 0);
    }

    public void analysisCameraShecareCardData(Bitmap originSquareBitmap) {
        analysisImageData(originSquareBitmap, null, 0, 0);
    }

    /**
     * Card photo analysis; both bitmaps are required, and a successful cut opens the dialog with
     * the album source.
     */
    public void analysisCardBitmap(Bitmap originSquareBitmap, Bitmap cardBitmap, int boxXStart, int boxXEnd, IBitmapAnalysisEvent event) {
        if (originSquareBitmap == null || cardBitmap == null) {
            LogUtils.e("解析试纸图片出现异常");
            event.analysisError(null, AiCode.getMessage(-1001), -1001);
            return;
        }
        final long startTime = System.currentTimeMillis();
        paperAnalysiserSdk.getCardCapturedPaperPic(originSquareBitmap, cardBitmap, boxXStart, boxXEnd, new IAnalysisResultEvent() {
            @Override
            public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                // 扣图成功
                int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (paperCoordinatesData != null) {
                    paperCoordinatesData.setScanTime(scanTime);
                }
                if (!event.analysisSuccess(paperCoordinatesData, originSquareBitmap, clipPaperBitmap)) {
                    showPaperResultDialog(SOURCE_PHOTO_ALBUM, getAutoOperate(), paperCoordinatesData, originSquareBitmap, clipPaperBitmap, event);
                } else {
                    if (originSquareBitmap != null) {
                        AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), originSquareBitmap, 0, null, 1, 1, scanTime);
                    }
                }
            }

            @Override
            public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                // 扣图失败
                LogUtils.e("抠图失败:" + code + " " + result);
                int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (paperCoordinatesData != null) {
                    paperCoordinatesData.setScanTime(scanTime);
                }
                event.analysisError(paperCoordinatesData, result, code);
                AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), originSquareBitmap, code, result, 1, 1, scanTime);
            }
        });
    }

    /**
     * Manual crop wrappers fixing the source and operation; only the card variant passes box
     * bounds, the others pass null.
     */
    public void analysisClipBitmapFromCamera(Bitmap sourcePaperBitmap, Point pointStart, Point pointEnd, IBaseAnalysisEvent event) {
        analysisClipBitmap(SOURCE_CAMERA, OPERATE_MANUAL, sourcePaperBitmap, pointStart, pointEnd, null, null, event);
    }

    public void analysisClipBitmapFromPhoto(Bitmap sourcePaperBitmap, Point pointStart, Point pointEnd, IBaseAnalysisEvent event) {
        analysisClipBitmap(SOURCE_PHOTO_ALBUM, OPERATE_MANUAL, sourcePaperBitmap, pointStart, pointEnd, null, null, event);
    }

    public void analysisClipCardBitmapFromCamera(Bitmap sourcePaperBitmap, Point pointStart, Point pointEnd, Integer start, Integer end, IBaseAnalysisEvent event) {
        analysisClipBitmap(SOURCE_CAMERA, OPERATE_CARD_MANUAL, sourcePaperBitmap, pointStart, pointEnd, start, end, event);
    }

    /**
     * Document cut of one image: the caller's analysisSuccess return value is ignored and the
     * source image is always uploaded after a success.
     */
    public void analysisDocBitmap(Bitmap originSquareBitmap, IBitmapAnalysisEvent event) {
        if (originSquareBitmap == null) {
            LogUtils.e("解析试纸图片出现异常");
            event.analysisError(null, AiCode.getMessage(-1001), -1001);
            return;
        }

        final long startTime = System.currentTimeMillis();

        if (paperAnalysiserSdk != null && mConfig != null) {
            paperAnalysiserSdk.setBlurLimitValue(mConfig.getMinBlurLimitValue());
        }

        // 文档扣图
        paperAnalysiserSdk.getCapturedDocPic(originSquareBitmap, new IAnalysisResultEvent() {
            @Override
            public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                // 扣图成功
                int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (paperCoordinatesData != null) {
                    paperCoordinatesData.setScanTime(scanTime);
                }
                event.analysisSuccess(paperCoordinatesData, originSquareBitmap, clipPaperBitmap);
                if (originSquareBitmap != null) {
                    AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), originSquareBitmap, 0, null, 1, 1, scanTime);
                }
            }

            @Override
            public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                // 扣图失败
                LogUtils.e("抠图失败:" + code + " " + result);
                int scanTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (paperCoordinatesData != null) {
                    paperCoordinatesData.setScanTime(scanTime);
                }
                event.analysisError(paperCoordinatesData, result, code);
                AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), originSquareBitmap, code, result, 1, 1, scanTime);
            }
        });
    }

    /**
     * 视频流文档扣图
     *
     * @param originSquareBitmap 视频帧图片
     */
    public void analysisDocImageData(Bitmap originSquareBitmap) {
        // Live document frames: same gate and timeout logic as analysisImageData, but no barcode
        // checks and no dialog, and the timer starts at the first accepted frame.
        if (!obtainPreviewFrame) {
            if (originSquareBitmap == null) {
                LogUtils.e("解析视频流出现异常");
                if (iCameraAnalysisEvent != null) {
                    iCameraAnalysisEvent.analysisError(null, AiCode.getMessage(-1001), -1001);
                }
                return;
            }

            obtainPreviewFrame = true;
            // Starting the timer here makes the run time include the first frame's cutting time,
            // unlike the strip path.
            if (startAnalysisTime == 0) {
                startAnalysisTime = System.currentTimeMillis();
            }

            // 时间到抛弃结果
            int elapsedSeconds = (int) ((System.currentTimeMillis() - startAnalysisTime) / 1000);
            if (startAnalysisTime != 0 && elapsedSeconds >= mConfig.getAnalysisTime()) {
                if (startAnalysisTime == -1) {
                    int errorCode = errorOriginSquareBitmap == null ? -1 : preAnalysisErrorCode;
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        if (iCameraAnalysisEvent != null) {
                            iCameraAnalysisEvent.analysisCancel(errorOriginSquareBitmap, errorCode, AiCode.getMessage(errorCode));
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (iCameraAnalysisEvent != null) {
                                    iCameraAnalysisEvent.analysisCancel(errorOriginSquareBitmap, errorCode, AiCode.getMessage(errorCode));
                                }
                            }
                        });
                    }
                } else {
                    LogUtils.d("AI识别抠图已超时" + mConfig.getAnalysisTime() + "s");
                    if (errorOriginSquareBitmap != null) {
                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            if (iCameraAnalysisEvent != null) {
                                iCameraAnalysisEvent.analysisEnd(errorOriginSquareBitmap, preAnalysisErrorCode, AiCode.getMessage(preAnalysisErrorCode));
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iCameraAnalysisEvent != null) {
                                        iCameraAnalysisEvent.analysisEnd(errorOriginSquareBitmap, preAnalysisErrorCode, AiCode.getMessage(preAnalysisErrorCode));
                                    }
                                }
                            });
                        }
                        AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), errorOriginSquareBitmap, preAnalysisErrorCode, AiCode.getMessage(preAnalysisErrorCode), 2, 1, elapsedSeconds);
                    } else {
                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            if (iCameraAnalysisEvent != null) {
                                iCameraAnalysisEvent.analysisEnd(null, 17, AiCode.getMessage(17));
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iCameraAnalysisEvent != null) {
                                        iCameraAnalysisEvent.analysisEnd(null, 17, AiCode.getMessage(17));
                                    }
                                }
                            });
                        }
                        AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), null, 17, AiCode.getMessage(17), 2, 1, elapsedSeconds);
                    }
                }
                reset();
                return;
            }

            LogUtils.d("AI识别抠图开始");
            IAnalysisResultEvent iAnalysisResultEvent = new IAnalysisResultEvent() {
                @Override
                public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap) {
                    // 扣图成功
                    currentAnalysisErrorCount = 0; // 连续扣图失败次数归0
                    preAnalysisErrorCode = 0;
                    currentAnalysisSuccessCount++;
                    if (iCameraAnalysisEvent == null) {
                        setObtainPreviewFrame(false);
                        return;
                    }
                    int scanTime = (int) ((System.currentTimeMillis() - startAnalysisTime) / 1000); // 扫描时间
                    if (paperCoordinatesData != null) {
                        paperCoordinatesData.setScanTime(scanTime);
                    }

                    // 保留模糊值最大的一次扣图结果
                    if (lastPaperCoordinatesData == null || lastClipPaperBitmap == null ||
                            (paperCoordinatesData != null && paperCoordinatesData.getBlurValue() > lastPaperCoordinatesData.getBlurValue())) {
                        if (paperCoordinatesData != null && lastPaperCoordinatesData != null) {
                            LogUtils.d("替换最后docImage模糊值:" + paperCoordinatesData.getBlurValue() + ">" + lastPaperCoordinatesData.getBlurValue());
                        }
                        if (lastPaperCoordinatesData != null) {
                            lastPaperCoordinatesData = null;
                        }
                        if (lastClipPaperBitmap != null) {
                            lastClipPaperBitmap.recycle();
                        }
                        if (lastOriginSquareBitmap != null) {
                            // If the error frame is the source bitmap about to be recycled, it is
                            // dropped so a timeout cannot report a recycled bitmap.
                            if (errorOriginSquareBitmap == lastOriginSquareBitmap) {
                                errorOriginSquareBitmap = null;
                            }
                            lastOriginSquareBitmap.recycle();
                        }
                        lastPaperCoordinatesData = paperCoordinatesData;
                        lastClipPaperBitmap = clipPaperBitmap;
                        lastOriginSquareBitmap = originSquareBitmap;
                    }

                    int analysisSuccessCount = mConfig.getAnalysisSuccessCount();
                    // The configured success count is used as is, with no reduction for long
                    // scans.
                    if (currentAnalysisSuccessCount >= analysisSuccessCount) {
                        LogUtils.d("替换最后docImage模糊值:" + lastPaperCoordinatesData.getBlurValue());
                        // The caller's return value is ignored and the gate stays closed, so the
                        // run ends here and the best frame is uploaded.
                        iCameraAnalysisEvent.analysisSuccess(lastPaperCoordinatesData, lastOriginSquareBitmap, lastClipPaperBitmap);
                        if (lastPaperCoordinatesData != null) {
                            lastPaperCoordinatesData.setContinuousNum(currentAnalysisSuccessCount);
                        }
                        if (lastOriginSquareBitmap != null) {
                            AnalysisImgReq.uploadPaperImage(paperAnalysiserSdk.getSessionId(), lastOriginSquareBitmap, 0, null, 2, 1, scanTime);
                        }
                    } else {
                        // 预览图片坐标位置
                        iCameraAnalysisEvent.analysisResult(paperCoordinatesData);
                        // 可以继续获取帧
                        setObtainPreviewFrame(false);
                    }
                }

                @Override
                public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code) {
                    // 扣图失败
                    LogUtils.e("抠图失败:" + code + " " + result);
                    currentAnalysisSuccessCount = 0; // 抠图成功次数归0

                    if (preAnalysisErrorCode != code) {
                        currentAnalysisErrorCount = 0;
                    }
                    currentAnalysisErrorCount++;
                    preAnalysisErrorCode = code;
                    errorOriginSquareBitmap = originSquareBitmap;

                    if (iCameraAnalysisEvent == null) {
                        setObtainPreviewFrame(false);
                        return;
                    }
                    int scanTime = (int) ((System.currentTimeMillis() - startAnalysisTime) / 1000);
                    if (paperCoordinatesData != null) {
                        paperCoordinatesData.setScanTime(scanTime);
                    }

                    // 模糊失败时 保留模糊值最大的一次扣图结果
                    if (code == 11 && (lastPaperCoordinatesData == null || lastClipPaperBitmap == null || (paperCoordinatesData != null && paperCoordinatesData.getBlurValue() > lastPaperCoordinatesData.getBlurValue()))) {
                        if (paperCoordinatesData != null && lastPaperCoordinatesData != null) {
                            LogUtils.d("替换最后paperImage模糊值:" + paperCoordinatesData.getBlurValue() + ">" + lastPaperCoordinatesData.getBlurValue());
                        }
                        if (lastPaperCoordinatesData != null) {
                            lastPaperCoordinatesData = null;
                        }
                        if (lastClipPaperBitmap != null) {
                            lastClipPaperBitmap.recycle();
                        }
                        if (lastOriginSquareBitmap != null) {
                            lastOriginSquareBitmap.recycle();
                        }

                        Bitmap clipPaperBitmap = ImageUtil.getBitmapByMat(paperCoordinatesData.getImageL());
                        lastPaperCoordinatesData = paperCoordinatesData;
                        lastClipPaperBitmap = clipPaperBitmap;
                        lastOriginSquareBitmap = originSquareBitmap;
                    }
                    // 连续扣图失败次数大于等于设置次数
                    if (currentAnalysisErrorCount >= mConfig.getAnalysisErrorCount()) {
                        if (code == 11) {
                            // 图像模糊 逐步降低模糊阈值
                            blurErrorCount++; // 抠图模糊失败次数
                            if (mConfig != null && (mConfig.getBlurLimitValue() > mConfig.getMinBlurLimitValue())
                                    && paperAnalysiserSdk != null) {
                                int blurLimitValue = getDocFixBlurLimitValue(scanTime);
                                paperAnalysiserSdk.setBlurLimitValue(blurLimitValue);
                                LogUtils.e("连续次数:" + currentAnalysisErrorCount + " 抠图时长：" + scanTime + " 自动调整模糊阈值:" + blurLimitValue + " 模糊次数" + blurErrorCount);
                            }
                        }
                        iCameraAnalysisEvent.analysisError(paperCoordinatesData, result, code);
                    }
                    // 可以继续获取帧
                    setObtainPreviewFrame(false);
                }
            };
            paperAnalysiserSdk.getCapturedDocPic(originSquareBitmap, iAnalysisResultEvent);
        }
    }

    /**
     * close
     */
    public void closeSession() {
        // Ends the sdk session and drops the callbacks, so a frame still in flight only reopens
        // the gate; clearing the blur config lets the next run request it again.
        paperAnalysiserSdk.closeSession();
        iCameraAnalysisEvent = null;
        paperResultDialog = null;
        blurConfig = null;
        iPaperBlurAnalysisResultEvent = null;

        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Card brands report the card automatic operation, all others OPERATE_AUTO.
     */
    public int getAutoOperate() {
        if (mConfig.isPaperBrandCard()) {
            return OPERATE_CARD_AUTO;
        }
        return OPERATE_AUTO;
    }

    public String getCardModelVersionName() {
        return paperAnalysiserSdk.getCardModelVersionName();
    }

    public Config getConfig() {
        return mConfig;
    }

    public String getLastBarcode() {
        return lastBarcode;
    }

    public String getModelVersionName() {
        return paperAnalysiserSdk.getModelVersionName();
    }

    public String getSdkVersion() {
        // Reads the version through ScApp's context, so init must have run first.
        XAppInfo appInfo = new XAppInfo(ScApp.getInstance().getContext());
        return appInfo.getVersion();
    }

    public void init(Context context, String appId, String appSecret, String unionId, Config mConfig, InitCallback callback) {
        // ScApp's context is set first because the logging and file-path setup in init(Config,
        // InitCallback) reads it.
        ScApp.getInstance().initContext(context.getApplicationContext(), appId, appSecret, unionId);
        mContext = context;
        String url = Urls.getBaseUrlPath();
        // A base URL in the config overrides the default, and all three Retrofit clients are
        // repointed before any request is made.
        if (mConfig != null && !TextUtils.isEmpty(mConfig.getBaseUrl())) {
            url = mConfig.getBaseUrl();
        }
        // 重置Base url
        ExtBasicRetrofitClient.getInstance().initBaseUrl(url);
        ExtSassRetrofitClient.getInstance().initBaseUrl(url);
        ExtSassRetryRetrofitClient.getInstance().initBaseUrl(url);

        // The config is stored (or defaulted) before the sdk exists, so its initConfig call is
        // skipped there and made explicitly below with the stored config.
        init(mConfig, callback);
        paperAnalysiserSdk = PaperAnalysiserSdk.with(context);
        paperAnalysiserSdk.initConfig(this.mConfig, callback);

        LogUtils.d("初始化信息：\nunionId=" + unionId + "\nsessionId=" + paperAnalysiserSdk.getSessionId());
        // 记录设备信息
        initAvailMemory(context);
    }

    public boolean isObtainPreviewFrame() {
        return obtainPreviewFrame;
    }

    /**
     * 试纸模糊分析
     */
    public void paperBlurAnalysis(Bitmap bitmap, IPaperBlurAnalysisResultEvent event) {
        // Integer division means the strip must be at least five times as wide as it is tall: 500
        // × 100 passes (5), 480 × 100 fails (4) with code 51.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.getWidth() / bitmap.getHeight() < 5) {
            LogUtils.e("试纸条宽高比错误");
            event.onFailurePaperBlurAnalysis(51, AiCode.getMessage(51));
            return;
        }
        // Each request gets a fresh UUID id and a date string, plus the local blur score of the
        // strip.
        String id = UUID.randomUUID().toString();
        String qcRandom = DateUtil.getDate();
        double blurValue = ImageUtil.blurLevelPaper(bitmap);
        paperAnalysiserSdk.paperBlurAnalysis(bitmap, id, qcRandom, blurValue, 0, event);
    }

    /**
     * Cycle analyses are forwarded to the sdk unchanged; no client state is read or written.
     */
    public void paperCycleAnalysis(ArrayList<PaperCycleAnalysisReq.Paper> papers, ICycleAnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperCycleAnalysis(papers, resultEvent);
    }

    public void paperCycleBUltraAnalysis(int analysisMode, PaperCyclesAnalysisReq.CyclePaper paper, ICycleBUltraAnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperCycleBUltraAnalysis(analysisMode, paper, resultEvent);
    }

    public void paperCycleFshAnalysis(int analysisMode, PaperCyclesAnalysisReq.CyclePaper paper, ICycleFshAnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperCycleFshAnalysis(analysisMode, paper, resultEvent);
    }

    public void paperCycleHcgAnalysis(int analysisMode, PaperCyclesAnalysisReq.CyclePaper paper, ICycleHcgAnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperCycleHcgAnalysis(analysisMode, paper, resultEvent);
    }

    public void paperCycleRatioAnalysis(ArrayList<PaperCycleAnalysisReq.Paper> papers, ICycleAnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperCycleRatioAnalysis(papers, resultEvent);
    }

    public void paperCyclesAnalysis(boolean isFullyAutomatic, int analysisMode, ArrayList<PaperCyclesAnalysisReq.CyclePaper> papers, ICyclesAnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperCyclesAnalysis(isFullyAutomatic, analysisMode, papers, resultEvent);
    }

    public void paperSp10Analysis(PaperCyclesAnalysisReq.CyclePaper paper, ISp10AnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperSp10Analysis(paper, resultEvent);
    }

    public void paperTmzpAnalysis(PaperCyclesAnalysisReq.CyclePaper paper, ITmzpAnalysisResultEvent resultEvent) {
        paperAnalysiserSdk.paperTmzpAnalysis(paper, resultEvent);
    }

    /**
     * 试纸类型分析
     */
    public void paperTypeAnalysis(Bitmap bitmap, IPaperTypeAnalysisResultEvent event) {
        // Same aspect check as paperBlurAnalysis; narrow or empty bitmaps fail with code 51
        // without a server call.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.getWidth() / bitmap.getHeight() < 5) {
            LogUtils.e("试纸条宽高比错误");
            event.onFailurePaperTypeAnalysis(51, AiCode.getMessage(51));
            return;
        }
        String id = UUID.randomUUID().toString();
        String qcRandom = DateUtil.getDate();
        double blurValue = ImageUtil.blurLevelPaper(bitmap);
        paperAnalysiserSdk.paperTypeAnalysis(bitmap, id, qcRandom, blurValue, 0, event);
    }

    /**
     * Clears run state and restores the sdk's blur threshold to the configured maximum; the gate,
     * lastBarcode, the error frame and the retained source bitmap are not touched.
     */
    public void reset() {
        blurErrorCount = 0;
        startAnalysisTime = 0;
        startScanBarcodeTime = 0;
        currentAnalysisErrorCount = 0;
        preAnalysisErrorCode = 0;
        currentAnalysisSuccessCount = 0;
        isHorizontal = true;
        isMove = false;
        lastPaperCoordinatesData = null;
        lastClipPaperBitmap = null;

        if (paperAnalysiserSdk != null && mConfig != null) { // 重置模糊阈值
            paperAnalysiserSdk.setBlurLimitValue(mConfig.getBlurLimitValue());
        }
    }

    public void scanBarcodeClipBitmap(int source, int operate, Bitmap sourcePaperBitmap, Point pointStart, Point pointEnd, IScanBarcodeResultEvent event) {
        // Camera 是否获取一帧
        if (obtainPreviewFrame) {
            return;
        }

        obtainPreviewFrame = true;
        if (sourcePaperBitmap == null || sourcePaperBitmap.isRecycled() || pointStart == null || pointEnd == null) {
            LogUtils.e("裁剪图片错误");
            event.scanError(AiCode.getMessage(50), 50);
            obtainPreviewFrame = false;
            return;
        }

        // 已有条码或无需识别条码时直接返回
        if (mConfig == null || !TextUtils.isEmpty(lastBarcode) || !mConfig.isScanYcBarcode() || mConfig.getPaperBrand() == Config.PAPER_BRAND_OTHER || mConfig.getPaperBrand() == Config.PAPER_BRAND_OTHER_CARD) {
            event.scanResult(lastBarcode);
            return;
        }

        int bitmapWidth = pointEnd.x - pointStart.x;
        int bitmapHeight = pointEnd.y - pointStart.y;

        Bitmap bitmap = ImageUtil.cropBitmap(sourcePaperBitmap, pointStart.x, pointStart.y, bitmapWidth, bitmapHeight);
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            LogUtils.e("裁剪图片宽高比错误");
            event.scanError(AiCode.getMessage(51), 51);
            obtainPreviewFrame = false;
            return;
        }
        // Card crops scan the whole source image, other operations only the cut box.
        final Bitmap clipBitmap = operate == OPERATE_CARD_MANUAL ? sourcePaperBitmap : bitmap; // 识别二维码图

        if (startScanBarcodeTime == 0) {
            startScanBarcodeTime = System.currentTimeMillis();
        }
        int scanBarfor = (int) ((System.currentTimeMillis() - startScanBarcodeTime) / 1000);
        // Once the scan window passes, a run not stopped by stop() reports code 17; a stopped run
        // resets silently.
        if (scanBarfor >= mConfig.getScanBarcodeTime()) {
            if (startAnalysisTime != -1) {
                LogUtils.d("抠图扫码已超时" + mConfig.getScanBarcodeTime() + "s");
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (event != null) {
                        event.scanError(AiCode.getMessage(17), 17);
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (event != null) {
                                event.scanError(AiCode.getMessage(17), 17);
                            }
                        }
                    });
                }
            }
            reset();
            return;
        }

        // 识别二维码
        PaperTypeUtil.scanBarcodeBitmap(clipBitmap, mConfig.getPaperBrand())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<ScanResult>() {
                    @Override
                    public void accept(ScanResult scanResult) throws Exception {
                        int barCodeType = 0;
                        if (scanResult != null && !TextUtils.isEmpty(scanResult.getCode())) {
                            barCodeType = scanResult.getBarCodeType();
                        }
                        if (barCodeType == 0) {
                            scanResult = null;
                        }

                        int error = PaperTypeUtil.checkPaperType(mConfig.getPaperType(), mConfig.getPaperBrand(), barCodeType, source, lastBarcode, scanResult != null ? scanResult.getResult() : null);
                        // A passing check stores the code for YC and YC card brands only; -99
                        // keeps the previous barcode and other errors clear it.
                        if (error == 0) {
                            if (scanResult != null) {
                                lastBarcode = scanResult.getCode();
                            }
                            if (mConfig.getPaperBrand() != Config.PAPER_BRAND_YC && !mConfig.isPaperBrandYcCard()) {
                                lastBarcode = null; // 其他类型 不返回
                            }
                        } else if (error != -99) {
                            lastBarcode = null;
                        }

                        if (error == 0) {
                            event.scanResult(lastBarcode);
                        } else { // 识别不到二维码
                            // A failed scan reopens the gate so the next frame can be scanned.
                            event.scanError(AiCode.getMessage(error), error);
                            // 可以继续获取帧
                            setObtainPreviewFrame(false);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e("analysisSinglePaper>>>" + throwable.getMessage(), throwable);
                        if (event != null) {
                            event.scanError(throwable.getMessage(), -1);
                        }

                        setObtainPreviewFrame(false);
                    }
                });
    }

    public void scanBarcodeClipBitmapFromCamera(Bitmap sourcePaperBitmap, Point pointStart, Point pointEnd, IScanBarcodeResultEvent event) {
        scanBarcodeClipBitmap(SOURCE_CAMERA, OPERATE_MANUAL, sourcePaperBitmap, pointStart, pointEnd, event);
    }

    public void scanBarcodeClipCardBitmapFromCamera(Bitmap sourcePaperBitmap, Point pointStart, Point pointEnd, IScanBarcodeResultEvent event) {
        scanBarcodeClipBitmap(SOURCE_CAMERA, OPERATE_CARD_MANUAL, sourcePaperBitmap, pointStart, pointEnd, event);
    }

    public void setCameraDataCallback(ICameraAnalysisEvent iCameraAnalysisEvent) {
        this.iCameraAnalysisEvent = iCameraAnalysisEvent;

        // Each call registers the listener again when sensors are enabled; closeSession
        // unregisters it.
        if (isSensorOpen) { // 开启传感器监测
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE); // 实例化传感器管理器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL); // 注册方向传感器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL); // 陀螺仪
        }
    }

    public void setLastBarcode(String barcode) {
        lastBarcode = barcode;
    }

    public void setObtainPreviewFrame(boolean obtainPreviewFrame) {
        this.obtainPreviewFrame = obtainPreviewFrame;
    }

    public void stop() {
        // The -1 sentinels make the next live frame end the run as cancelled and the next barcode
        // scan reset without reporting.
        startAnalysisTime = -1;
        startScanBarcodeTime = -1;
    }

    /**
     * Stops both SaaS requests of the last shown dialog, if any.
     */
    public void stopShowProgressDialog() {
        stopSaaSAnalysis();
        stopUpdateSaaSAnalysis();
    }

    public void updatePaperValue(int paperValue) {
        paperAnalysiserSdk.updatePaperValue(paperValue);
    }

    public void init(Config mConfig) {
        init(mConfig, null);
    }

    /**
     * Stores the config, defaulting to a built Config when null, and pushes it to the sdk if one
     * exists.
     */
    public void init(Config mConfig, InitCallback callback) {
        this.mConfig = mConfig;
        if (this.mConfig != null) {
            // A custom log writer takes precedence over a log file path; with neither, logging is
            // left as it was.
            if (this.mConfig.getWriter() != null) { // 写日志
                LogUtils.init(this.mConfig.getWriter());
            } else if (!TextUtils.isEmpty(this.mConfig.getLogFilePath())) {
                LogUtils.init(ScApp.getInstance().getContext(), this.mConfig.getLogFilePath());
            }
            if (!TextUtils.isEmpty(this.mConfig.getFilePath())) { // 定义文件存储路径
                FileUtil.initPath(ScApp.getInstance().getContext(), this.mConfig.getFilePath());
            }
        } else {
            this.mConfig = new Config.Builder().build();
        }

        if (paperAnalysiserSdk != null) {
            paperAnalysiserSdk.initConfig(this.mConfig, callback);
        }
    }
}
