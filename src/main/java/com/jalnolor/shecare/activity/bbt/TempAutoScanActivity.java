/*
 * Runs an automatic thermometer-reading scan: once camera permission is granted, each preview
 * frame is cropped to the on-screen guide box, turned into a half-size grayscale copy and passed
 * to ML Kit text recognition. The isProcessing flag lets one frame through at a time; it is set
 * when a frame is taken and cleared only by the recognition callbacks, by an error in the frame
 * pipeline, or by resetScan. TextRecognitionSuccessListener reads and writes this activity's
 * package-private fields (recognizedTemps, startTime, isProcessing, scanContainerLayout) to
 * collect readings and decide whether to keep scanning, show the retry dialog or finish with a
 * result. Camera setup runs from onResume and teardown in onStop, so the camera helper is rebuilt
 * each time the screen comes back.
 */
package com.jalnolor.shecare.activity.bbt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.CameraHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.AutoScanTempLayout;
import com.jalnolor.shecare.common.baseview.ScanTempContainerLayout;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

@Route(path = "/app/bbt/record/auto_scan")
public class TempAutoScanActivity extends BaseActivity {
    private static final int SCAN_TIMEOUT_SECONDS = 60;         // 扫描超时时间
    private static final int MIN_SCAN_SECONDS = 5;              // 最小扫描时间

    private TopBar topBar;
    private CameraView cameraView;
    /**
     * Package-private so that TextRecognitionSuccessListener and both runnables can read the guide
     * box and draw on it.
     */
    ScanTempContainerLayout scanContainerLayout;
    private TextView flashLightText;
    /**
     * onStop stops the camera and nulls this field, and initCameraDelayed creates it again, so the
     * other uses check for null first.
     */
    private CameraHelper cameraUtil;

    private TextRecognizer textRecognizer;
    private Bitmap croppedBitmap;

    private byte[] previewFrameData;

    /**
     * Posts the delayed camera start; onStop empties its queue so that a start still pending
     * cannot run after the camera is released.
     */
    private final Handler cameraHandler = new Handler();

    /**
     * 控制停止和返回温度
     */
    int requiredResults = 1;
    /**
     * requiredResults is both the cap on recognizedTemps and the number of readings needed to
     * finish in the first 5 seconds; after 5 seconds of scanning this count is enough instead.
     * With both at 1, the first frame that holds a valid reading ends the scan.
     */
    int requiredResultsAfterDelay = 1;

    /**
     * Formatted readings from the current scan, oldest first; the listener removes index 0 before
     * adding once the cap is reached, and resetScan empties the list.
     */
    List<String> recognizedTemps = new ArrayList<>();
    boolean isProcessing;
    /**
     * Epoch seconds of the first frame taken in this scan, 0 until then; the listener measures its
     * 5 s and 60 s limits from this value.
     */
    long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_scan_temp);
        Logger.debug("初始化Camera");
        cameraUtil = new CameraHelper();
        cameraUtil.setHoldCameraHigh(true);
        // initView must run before initData, because initData attaches the flash listener to
        // flashLightText, which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so permission is checked and the camera started again each time
        // the activity returns after onStop released it.
        init();
    }

    /**
     * 处理请求权限的响应
     */
    private void init() {
        // Granting schedules the camera start; denial shows a toast and finishes the activity, and
        // cancel is handled as a denial reported with R.string.photo_permission.
        PermissionUtils.showRequestCameraPermissionDialog(this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                initCameraDelayed();
            }

            @Override
            public void onDenied(Context context, int description, boolean askAgain) {
                PermissionUtils.showPermissionToast(context, context.getString(description));
                finish();
            }

            @Override
            public void onCancel() {
                onDenied(TempAutoScanActivity.this, R.string.photo_permission, false);
            }
        });
    }

    private void initData() {
        // One recognizer per activity instance, closed in onDestroy.
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        flashLightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("cameraUtil == null   " + (cameraUtil == null));
                if (cameraUtil == null) {
                    return;
                }
                Logger.debug("cameraUtil.isOpenFlashLight()   " + cameraUtil.isOpenFlashLight());
                // The label and icon are switched together with the flash and show the action the
                // next tap will take, so the open label appears while the flash is off.
                if (cameraUtil.isOpenFlashLight()) {
                    Logger.debug("关闭闪光灯");
                    flashLightText.setText(getText(R.string.paper_open_flashlight));
                    flashLightText.setTextColor(getResources().getColor(R.color.white));
                    flashLightText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                    cameraUtil.closeFlashLight();
                } else {
                    Logger.debug("打开闪光灯");
                    flashLightText.setText(getText(R.string.paper_close_flashlight));
                    flashLightText.setTextColor(0xfff4f400);
                    flashLightText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_open, 0, 0);
                    cameraUtil.openFlashLight();
                }
            }
        });
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });

        // Returning true consumes every touch, so the scroll view around the camera never scrolls
        // under the user's finger.
        findViewById(R.id.camera_scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cameraView = findViewById(R.id.cameraView);
        scanContainerLayout = findViewById(R.id.temp_scan_content_view);
        flashLightText = findViewById(R.id.paper_flash_tv);

        // The guide box appears as soon as the views are bound, before the camera starts.
        showScanGuide();
    }

    private void initCameraDelayed() {
        // The start runs 200 ms later on the main thread; onStop removes it if the activity stops
        // first.
        cameraHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug("初始化Camera");
                // onStop nulls the helper, so a restart after it builds a fresh helper with the
                // same setting as onCreate.
                if (cameraUtil == null) {
                    cameraUtil = new CameraHelper();
                    cameraUtil.setHoldCameraHigh(true);
                }
                cameraUtil.initCenterCamera(TempAutoScanActivity.this, cameraView, cameraCallback);
                // 重置闪光灯状态
                if (flashLightText != null) {
                    flashLightText.setText(getText(R.string.paper_open_flashlight));
                    flashLightText.setTextColor(getResources().getColor(R.color.white));
                    flashLightText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                }
                cameraUtil.startCamera();
            }
        }, 200);
    }

    /**
     * Receives camera output; both preview overloads end in the byte-array handler, which does all
     * the work, and captured pictures are ignored.
     */
    private CameraView.PictureCallback cameraCallback = new CameraView.PictureCallback() {
        @Override
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {


        }

        @Override
        public void onPreviewFrame(CameraView cameraView, Image image) {
            // Checked before conversion, so frames dropped during recognition cost no YUV copy.
            if (isProcessing) {
                return;
            }
            // Converted to NV21 bytes so that this path reuses the byte-array handler below.
            byte[] bytes = CameraHelper.YUV_420_888toNV21(image);
            onPreviewFrame(cameraView, bytes);
        }

        @Override
        public void onPreviewFrame(final CameraView cameraView, final byte[] data) {
            // Frames are dropped while one is in flight or before the container view exists;
            // setting the flag here is what admits only one frame.
            if (isProcessing || scanContainerLayout == null) {
                return;
            }
            isProcessing = true;

            // Only the first accepted frame of a scan sets the start time; resetScan puts it back
            // to 0.
            if (startTime == 0) {
                startTime = System.currentTimeMillis() / 1000L;
            }

            // Cropping and recognition run on the io scheduler. The emission follows as soon as
            // recognizeText has started the asynchronous ML Kit task, so results arrive through
            // its listeners and not through this stream. Any exception thrown here reaches the
            // error consumer, which clears isProcessing so that later frames are taken again.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    Bitmap temp = null;
                    final CameraHelper util = cameraUtil;

                    // 拿到的图片和控件显示出来的大小不符, 将拿到的图片后进行裁剪和缩放
                    float divide = 1.0f;
                    if (cameraView.getWidth() != cameraView.getPreviewHeight()) {
                        // Ratio of view width to preview height: for example a width of 1080 and a
                        // height of 720 give a divide of 1.5; equal sizes keep 1.0 and skip
                        // scaling.
                        divide = cameraView.getWidth() / (float) cameraView.getPreviewHeight();
                    }

                    Bitmap b = cameraView.getBitmap();
                    Bitmap finalBitmap = null;
                    // The bitmap the view can supply is preferred; when there is none, the raw
                    // NV21 frame is converted using the preview size, the display rotation and the
                    // divide factor.
                    if (b != null) {
                        // The helper's light fix sets the crop, or 0 when the helper has already
                        // been released.
                        temp = ImageUtil.cropBitmap(cameraView.getBitmap(), util != null ? util.getLightFix() : 0);
                        if (temp != null && divide != 1.0f) {
                            croppedBitmap = temp;
                            finalBitmap = ImageUtil.bitMapScale(croppedBitmap, divide);
                        } else {
                            croppedBitmap = null;
                            finalBitmap = temp;
                        }
                    } else {
                        // Here the light fix is divided by the factor, so 300 with a divide of 1.5
                        // becomes 200, and the factor itself goes into the config.
                        temp = ImageUtil.convertFrameToBitmap(data
                                , new ImageUtil.ImageCutConfig(
                                cameraView.getPreviewWidth(),
                                cameraView.getPreviewHeight(),
                                CameraHelper.getDegree(TempAutoScanActivity.this),
                                util != null ? (int) (util.getLightFix() / divide) : 0,
                                divide));
                        if (temp != null && divide != 1.0f) {
                            previewFrameData = data;
                        } else {
                            previewFrameData = null;
                        }
                        finalBitmap = temp;
                    }

                    // 按引导框裁剪
                    AutoScanTempLayout.ScanData guideData = scanContainerLayout.getCardAutoSmartPaperMeasureData();
                    // Only when the layout reports a guide box is the bitmap cut to its inner
                    // rectangle; otherwise the whole frame bitmap is recognized.
                    if (guideData != null) {
                        finalBitmap = ImageUtil.cropBitmap(finalBitmap, guideData.innerLeft, guideData.innerTop, guideData.innerWidth, guideData.innerHeight);
                    }

                    // recognizeText only starts the ML Kit task and returns, so the emission after
                    // it does not wait for the recognition result.
                    recognizeText(finalBitmap);
                    e.onNext(true);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Logger.info("出现异常:" + throwable.getMessage());
                            isProcessing = false;
                        }
                    });
        }
    };

    /**
     * Builds a half-size grayscale copy for ML Kit but hands the unscaled bitmap to the success
     * listener, which doubles the reported corner points back to its scale and saves that bitmap
     * as the result image.
     */
    private void recognizeText(Bitmap originBitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        // A scale of 0.5 halves each side, so 800x400 becomes 400x200; filter false turns off
        // bilinear filtering.
        final Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, false);

        Mat imageMat = new Mat();
        Utils.bitmapToMat(bitmap, imageMat);

        // 转灰度
        Mat grayMat = new Mat();
        Imgproc.cvtColor(imageMat, grayMat, Imgproc.COLOR_BGRA2GRAY);
        // 灰度图转RGBA
        Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_GRAY2RGBA);

        // The RGBA bitmap made from the gray Mat is what ML Kit reads; the colour bitmaps are only
        // used for display and saving.
        final Bitmap rbgaBitmap = ImageUtil.getBitmapByMat(grayMat);

        // Rotation 0 tells ML Kit to read the bitmap upright as given.
        InputImage image = InputImage.fromBitmap(rbgaBitmap, 0);
        // TextRecognitionSuccessListener handles success; on failure the flag is cleared so that
        // the next frame is taken, and this frame is not tried again.
        textRecognizer.process(image)
                .addOnSuccessListener(new TextRecognitionSuccessListener(this, originBitmap))
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                isProcessing = false;
                            }
                        });
    }


    /**
     * Starts a new scan: it clears the timing, the collected readings and the busy flag so that
     * frames are accepted again, then redraws the guide. The camera is restarted only when asked;
     * the retry dialog passes false and leaves the running camera alone.
     */
    private void resetScan(boolean needReSetCamera) {
        startTime = 0;
        recognizedTemps.clear();
        isProcessing = false;
        showScanGuide();
        if (needReSetCamera) {
            initCameraDelayed();
        }
    }

    /**
     * 显示引导框
     */
    private void showScanGuide() {
        if (scanContainerLayout != null) {
            scanContainerLayout.showAutoSmartPaperMeasure();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Removes a pending delayed start before the helper is released, so that it cannot start
        // the camera again after the stop.
        cameraHandler.removeCallbacksAndMessages(null);
        Logger.debug("cameraUtil != null  " + (cameraUtil != null));
        if (cameraUtil != null) {
            Logger.debug("cameraUtil.isOpenFlashLight()  " + cameraUtil.isOpenFlashLight());
            // The button is reset to its off look only while the flash is on; initCameraDelayed
            // resets it again on the next start.
            if (cameraUtil != null && cameraUtil.isOpenFlashLight()) {
                try {
                    flashLightText.setText(getText(R.string.paper_open_flashlight));
                    flashLightText.setTextColor(getResources().getColor(R.color.white));
                    flashLightText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("cameraUtil.stopCamera() start= " + cameraUtil.isOpenFlashLight());
            // After stopping, the helper is nulled, so initCameraDelayed builds a new one on the
            // next resume and the flash button does nothing in the meantime.
            cameraUtil.stopCamera();
            Logger.debug("cameraUtil.stopCamera() end= " + cameraUtil.isOpenFlashLight());
            //释放相机
            cameraUtil = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed only on destroy, matching its single creation in initData.
        if (textRecognizer != null) {
            textRecognizer.close();
        }
    }

    /**
     * Reached through ShowRetryDialogRunnable after 60 s without enough readings. isProcessing is
     * still set at that point, so frames are ignored until a button is chosen: cancel finishes the
     * activity and retry calls resetScan(false).
     */
    final void showRetryDialog(final Bitmap bitmap) {
        // Shows the given frame in the container with no coordinate box.
        scanContainerLayout.showAutoSmartPaperMeasure(null, bitmap);
        new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt), getResources().getColor(R.color.app_primary_light_color))
                .setMsg("未找到体温计上的体温数值\n请调整到清晰的温度计的结果页面以获得温度读数")
                .setNegativeButton("取消录入", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setPositiveButton("调整重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetScan(false);
                    }
                })
                .show();
    }

    /**
     * Returns a new Mat with every bit of each pixel flipped, so an 8-bit value of 200 becomes 55;
     * the input is left unchanged.
     */
    private Mat invertMat(Mat mat) {
        //反色
        Mat rgbaInvertMat = new Mat();
        Core.bitwise_not(mat, rgbaInvertMat);
        return rgbaInvertMat;
    }

    // 膨胀图片
    public static void dilation(Mat sourceMat, Mat resultMat) {//膨胀处理的原始图片
        // A 3x3 element anchored at its centre; dilate writes the maximum of each pixel's
        // neighbourhood into resultMat, so bright areas grow by one pixel on each side.
        Mat ele = Imgproc.getStructuringElement(0, new Size(3,3), new Point(1, 1));
        // 获得蒙板模板,使用自定义模板
        Imgproc.dilate(sourceMat, resultMat, ele);
    }

    // 输入列表，返回其中出现次数最多的元素
    public static String getMostFrequentString(List<String> inputList) {
        if (inputList == null || inputList.isEmpty()) {
            return null;
        }
        Map<String, Integer> counter = new HashMap<>();
        for (String str : inputList) {
            Integer count = counter.get(str);
            if (count == null) {
                count = 0;
            }
            counter.put(str, count + 1);
        }
        // Starts from the last element with a count of 1, and only a strictly higher count
        // replaces it. So ["36.50","36.52"] returns "36.52", the latest, while
        // ["36.50","36.52","36.50"] returns "36.50". Between values tied above 1, the iteration
        // order of the HashMap decides.
        String mostFrequentString = inputList.get(inputList.size() - 1);
        int highestCount = 1;
        for (Map.Entry<String, Integer> entry : counter.entrySet()) {
            if (entry.getValue() > highestCount) {
                highestCount = entry.getValue();
                mostFrequentString = entry.getKey();
            }
        }
        return mostFrequentString;
    }


    /**
     * Dilates three times in a row, each pass taking the maximum of the neighbourhood: first over
     * a 2x1 horizontal rectangle, then over a 1x2 vertical rectangle, then over a 3x3 cross.
     * Bright strokes thicken and small gaps between nearby bright pixels close, and a new Mat is
     * returned with the input unchanged.
     */
    public Mat enhanceLcdDigits(Mat image) {
        // 定义结构元素
        Size seSize = new Size(2, 1);
        Size verticalSeSize = new Size(1, 2);
        Size diagonalSeSize = new Size(3, 3);

        Mat structuringElement = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, seSize);
        Mat verticalStructuringElement = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, verticalSeSize);
        Mat diagonalStructuringElement = Imgproc.getStructuringElement(Imgproc.MORPH_CROSS, diagonalSeSize);

        // 依次膨胀，增强数码管笔画的连接
        Mat verticalEroded = new Mat();

        Mat dilated = new Mat();
        Imgproc.dilate(image, verticalEroded, structuringElement);
        Imgproc.dilate(verticalEroded, dilated, verticalStructuringElement);

        Mat morphologyEx = new Mat();
        Imgproc.dilate(dilated, morphologyEx, diagonalStructuringElement);

        return morphologyEx;
    }
}
