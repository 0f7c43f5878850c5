/*
 * Takes a photo from the live camera or an image from the album, locates the paper's four corners
 * with PaperAnalysiserClient, and opens the clip page with the saved image and those corners.
 * Preview frames go to the SDK, and its ICameraAnalysisEvent callbacks draw the outline on
 * paperMeasureLayout or open the clip page on success. The shutter and album paths run through
 * cropAndAnalyze or analyzeBitmap, which also end in openClipPage. analysisState gates the
 * listener: callbacks act only in STATE_SCANNING, and resetAnalysis restores that state after a
 * page returns. The camera is started after the permission check in onResume and dropped in
 * onStop.
 */
package com.jalnolor.shecare.activity.bultra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.Image;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.cameraview.CameraHelper;
import com.google.android.cameraview.CameraView;
import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.http.client.Urls;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.PaperResultDialog;
import com.jalnolor.papersdk.event.ICameraAnalysisEvent;
import com.jalnolor.papersdk.event.SampleBitmapAnalysisEventAdapter;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.model.PaperResult;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.client.ServerEndpoints;
import com.jalnolor.shecare.activity.vip.ScanQRCodeActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.baseview.DocAutoSmartPaperMeasureLayout;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.model.CropEnhanceImageResult;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * B超拍照页面
 *
 */
@Route(path = "/app/b_ultra_uterus/photo")
public class BUltraCameraActivity extends BaseActivity {

    /**
     * analysisState values: only STATE_SCANNING lets the SDK listener draw or open pages;
     * STATE_PICKING_ALBUM is set while the gallery is open.
     */
    private static final int STATE_SCANNING = 0;
    private static final int STATE_STOPPED = 1;
    private static final int STATE_PICKING_ALBUM = 4;
    /**
     * Request code for the gallery picker, matched in onActivityResult; 1001 is used for both the
     * clip and detail pages.
     */
    public static final int PHOTO_REQUEST_GALLERY = 101;
    private TopBar topBar;

    private CameraView cameraView;
    /**
     * Null until startCamera runs and reset to null in onStop, so every use checks for null first.
     */
    private CameraHelper camera;
    private TextView flashTv; // 闪光灯
    private ImageView shutterBtn; // 拍照按钮
    private ImageView albumBtn; // 打开相册选择图片
    private TextView modeSwitchTv; // 智能检测模式切换

    /**
     * Besides drawing the outline, its width and height set the crop box, taken from the top-left
     * corner of every frame and photo.
     */
    DocAutoSmartPaperMeasureLayout paperMeasureLayout;

    private PaperAnalysiserClient paperAnalyser;

    /**
     * An int field starts at 0, which is STATE_SCANNING, so the listener is active from the first
     * frame.
     */
    private int analysisState;
    private boolean photoPending;

    /**
     * Full photos go to cropAndAnalyze; preview frames go to the SDK only while it is not already
     * holding a frame.
     */
    private CameraView.PictureCallback cameraCallback = new CameraView.PictureCallback() {

        @Override
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
            super.onPictureTaken(cameraView, bitmap);
            cropAndAnalyze(bitmap);
        }

        @Override
        public void onPreviewFrame(CameraView view, byte[] data) {
            super.onPreviewFrame(view, data);
            // While isObtainPreviewFrame is true the SDK is busy, so the frame is dropped rather
            // than queued.
            if (!paperAnalyser.isObtainPreviewFrame()) {
                Bitmap result = null;
                //处理获取得图像Bitmap
                if (view.getBitmap() != null) {
                    // The view's ready bitmap is used when present; otherwise the raw bytes are
                    // decoded, with the display rotation from ImageUtil.getDegree applied.
                    result = view.getBitmap();
                } else {
                    //原始回传byte格式帧图像
                    result = ScanQRCodeActivity.convertFrameToBitmap(data, view.getPreviewWidth(), view.getPreviewHeight(), ImageUtil.getDegree(BUltraCameraActivity.this), 0);
                }
                if (result != null) {
                    //保持设备和SDK算法坐标图像统一
                    result = ImageUtil.getScaleBitmap(result, view.getPreviewHeight());
                    //裁剪指定四边形区域
                    result = BitmapUtils.cropBitmap(result, 0, 0, paperMeasureLayout.getWidth(), paperMeasureLayout.getHeight());
                }
                // Checked again because conversion, scaling or cropping may each yield null.
                if (result != null) {
                    //自动抠图
                    paperAnalyser.analysisDocImageData(result);
                }
            }
        }

        @Override
        public void onPreviewFrame(CameraView view, Image data) {
            super.onPreviewFrame(view, data);
            if (paperAnalyser.isObtainPreviewFrame()) return;
            // Camera frames delivered as Image are converted to NV21 bytes and reuse the byte[]
            // path; the early return skips that conversion while the SDK is busy.
            byte[] bytesData = CameraHelper.YUV_420_888toNV21(data);
            onPreviewFrame(view, bytesData);
        }

    };

    /**
     * 分析bitmap
     *
     * @param sourceBitmap
     */
    private void analyzeBitmap(final Bitmap sourceBitmap) {
        // Clears any drawn corners and shows the bitmap being analysed on the overlay.
        paperMeasureLayout.scanPaperCoordinatesData(null, sourceBitmap);
        paperAnalyser.analysisDocBitmap(sourceBitmap, new SampleBitmapAnalysisEventAdapter() {
            @Override
            public void analysisError(PaperCoordinatesData point, String errorMessage, int errorCode) {
                super.analysisError(point, errorMessage, errorCode);
                LogUtils.d("Error in automatic matting of test strips code：" + errorCode + " errorResult:" + errorMessage);
                // On failure the clip page still opens with the source image so the user can crop
                // by hand; if point lacks a corner, no position is sent.
                openClipPage(point, sourceBitmap);
            }

            @Override
            public boolean analysisSuccess(PaperCoordinatesData point, Bitmap papaerBitmap, Bitmap rawBitmap) {
                // The source bitmap is passed on, not the SDK's cut-out, so the clip page receives
                // the whole image plus the detected corners.
                openClipPage(point, sourceBitmap);
                return true;
            }
        });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        ImagePickUtils.choosePhoto(this, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 裁切拍摄的照片区域
     *
     * @param raw 含有无用边框的原始图片
     */
    private void cropAndAnalyze(final Bitmap raw) {
        // 裁剪指定区域，目的是去掉上下左右无用的部分
        Bitmap result = BitmapUtils.cropBitmap(raw, 0, 0, paperMeasureLayout.getWidth(), paperMeasureLayout.getHeight());
        analyzeBitmap(result);
    }

    /**
     * 启动照相机
     */
    private void startCamera() {
        // Runs on the UI thread. An existing helper is reused but re-initialised with the view and
        // callback on every call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    camera = new CameraHelper();
                }
                camera.initCamera(BUltraCameraActivity.this, cameraView, cameraCallback);
                camera.startCamera();
            }
        });
    }

    /**
     * 导航栏标题
     */
    private void initTopBar() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // Opens the same help page as the first-run guide in showGuideDialogIfNeeded.
                RouteNavigator.go("/app/test/paper/help", "url",
                        WebUrls.bultraTakePhotoHelpUrl);
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });
    }

    /**
     * 拍照界面逻辑相关
     */
    private ICameraAnalysisEvent analysisListener = new ICameraAnalysisEvent() {
        // Progress, cancel, SaaS error, dialog and save events are not used by this screen and do
        // nothing.
        @Override
        public void showProgressDialog() {

        }

        @Override
        public void dismissProgressDialog() {

        }

        @Override
        public void cancel() {
        }

        @Override
        public void saasAnalysisError(String errorMessage, int errorCode) {
        }

        // Cancel and end both clear the outline and show the shutter again, which resetAnalysis
        // hides while scanning.
        @Override
        public void analysisCancel(Bitmap bitmap, int code, String errorResult) {
            Logger.d("抠图取消 code：" + code + " errorResult:" + errorResult);
            paperMeasureLayout.scanPaperCoordinatesData(null);
            shutterBtn.setVisibility(View.VISIBLE);
            // Only a scanning session moves to STOPPED and resets the SDK; STATE_PICKING_ALBUM is
            // left untouched.
            if (analysisState == STATE_SCANNING) {
                analysisState = STATE_STOPPED;
                paperAnalyser.reset();
            }
        }

        @Override
        public void analysisEnd(Bitmap bitmap, int code, String errorResult) {
            Logger.d("抠图结束 code：" + code + " errorResult:" + errorResult);
            paperMeasureLayout.scanPaperCoordinatesData(null);
            shutterBtn.setVisibility(View.VISIBLE);
            if (analysisState == STATE_SCANNING) {
                analysisState = STATE_STOPPED;
                paperAnalyser.reset();
            }
        }

        @Override
        public void analysisError(PaperCoordinatesData point, String errorMessage, int errorCode) {
            // Errors after scanning has stopped are ignored, so a late callback cannot redraw the
            // overlay.
            if (analysisState != STATE_SCANNING) return;
            Logger.d("抠图出错 code：" + errorCode + " errorResult:" + errorMessage);
            if (point == null) {
                // A missing point is replaced by empty data so the error code can still be drawn
                // on the overlay.
                point = new PaperCoordinatesData();
            } else {
                // 11：图片模糊，对焦到试纸中心
                if (errorCode == 11) {
                    if (point.getPoint1() != null && point.getPoint3() != null) {
                        // Focuses on the midpoint of opposite corners point1 and point3, using
                        // integer division: (100,200) and (301,600) give (200,400).
                        Point focusPoint = new Point((point.getPoint1().x + point.getPoint3().x) / 2, (point.getPoint1().y + point.getPoint3().y) / 2);
                        Logger.d("模糊自动对焦 " + focusPoint);
                        if (camera != null)
                            camera.focusOnPoint(focusPoint);
                    } else {
                        // Without both diagonal corners there is no centre to aim at, so the
                        // current focus is held instead.
                        if (camera != null)
                            camera.holdFocus();
                    }
                }
            }
            point.setCode(errorCode);
            paperMeasureLayout.scanPaperCoordinatesData(point);
        }

        @Override
        public void analysisResult(PaperCoordinatesData point) {
            // Intermediate corner results are drawn only while scanning.
            if (analysisState != STATE_SCANNING) return;
            Logger.d("自动抠图画线");
            paperMeasureLayout.scanPaperCoordinatesData(point);
        }

        @Override
        public boolean analysisSuccess(PaperCoordinatesData point, Bitmap grayBitmap, Bitmap paperColorBitmap) {
            // Ignored outside scanning, so no second clip page opens after the user has switched
            // to the album.
            if (analysisState != STATE_SCANNING) return false;
            Logger.d("自动抠图成功");
            try {
                // 通知音量不为0时播放拍照声音
                int volumn = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(5);
                if (volumn != 0) {
                    // MediaPlayer.create returns null when the file cannot be loaded; the
                    // completion listener releases the player after one play.
                    MediaPlayer player = MediaPlayer.create(BUltraCameraActivity.this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                    if (player != null) {
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        player.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            paperMeasureLayout.scanPaperCoordinatesData(point, grayBitmap);
            // Unlike the manual paths, the SDK's gray bitmap is saved and sent to the clip page
            // here.
            openClipPage(point, grayBitmap);
            return false;
        }

        @Override
        public void paperResultDialogShow(PaperResultDialog resultDialog) {

        }

        @Override
        public void save(PaperResult resultBean) {

        }
    };

    /**
     * 重置所有状态到最初始
     */
    private void resetAnalysis(boolean restartCamera) {
        // Hides the shutter for automatic scanning; it reappears only after analysisCancel or
        // analysisEnd.
        photoPending = false;
        analysisState = STATE_SCANNING;
        shutterBtn.setVisibility(View.GONE);
        if (paperMeasureLayout != null) {
            paperMeasureLayout.scanPaperCoordinatesData(null);
            // Clearing the flag lets onPreviewFrame start feeding frames to the SDK again.
            if (paperAnalyser.isObtainPreviewFrame())
                paperAnalyser.setObtainPreviewFrame(false);
            paperAnalyser.reset();
        }
        // onActivityResult passes false because returning to this screen runs onResume, whose
        // permission check starts the camera.
        if (restartCamera) {
            startCamera();
        }
    }

    /**
     * 弹出截图界面
     *
     * @param point
     * @param papaerBitmap
     */
    private void openClipPage(PaperCoordinatesData point, Bitmap papaerBitmap) {
        // The image is written to a file and its path is passed on, rather than the bitmap itself.
        String path = MediaFileUtils.saveBitmap(papaerBitmap);
        CropEnhanceImageResult result = new CropEnhanceImageResult();
        CropEnhanceImageResult.Result resultData = new CropEnhanceImageResult.Result();
        if (point != null && point.getPoint1() != null && point.getPoint2() != null
                && point.getPoint3() != null && point.getPoint4() != null) {
            // Corners are flattened as x1,y1,x2,y2,x3,y3,x4,y4; if any corner is missing, no
            // position is set and the result goes out without one.
            int[] position = new int[8];
            position[0] = point.getPoint1().x;
            position[1] = point.getPoint1().y;
            position[2] = point.getPoint2().x;
            position[3] = point.getPoint2().y;
            position[4] = point.getPoint3().x;
            position[5] = point.getPoint3().y;
            position[6] = point.getPoint4().x;
            position[7] = point.getPoint4().y;
            resultData.setPosition(position);
        }
        result.setData(resultData);
        // Opened with request code 1001, whose result is handled in onActivityResult.
        RouteNavigator.go(this, "/app/b_ultra_uterus/photo_clip",
                "bean", result, "imagePath", path, 1001);
    }

    private void showGuideDialogIfNeeded() {
        // A stored value of 0 means not yet shown; 1 is saved before navigating, so the help page
        // opens once.
        if (UserInfoManager.getInstance().getPreferenceInt("bultraTakePhotoGuideDialog") == 0) {
            UserInfoManager.getInstance().savePreference("bultraTakePhotoGuideDialog", 1);
            RouteNavigator.go("/app/test/paper/help", "url",
                    WebUrls.bultraTakePhotoHelpUrl);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("页面返回结果 requestCode：" + requestCode + " resultCode:" + resultCode);
        // 1001 comes back from the clip page or the detail page: RESULT_OK finishes this screen
        // and forwards the data to the caller, anything else resumes scanning.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                resetAnalysis(false);
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK && data != null) {
                final Uri uri = data.getData();
                if (uri != null) {
                    // The URI is decoded on the io scheduler, and the result is handled on the
                    // main thread, where analyzeBitmap touches views.
                    Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            try {
                                emitter.onNext(BitmapUtils.getUriToBitmap(BUltraCameraActivity.this, uri));
                            } catch (Exception e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            if (bitmap == null) {
                                ToastUtils2.show(BUltraCameraActivity.this, "解析图片出现异常");
                            } else {
                                analyzeBitmap(bitmap);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            t.printStackTrace();
                            ToastUtils2.show(BUltraCameraActivity.this, "解析图片出现异常");
                        }
                    });
                } else {
                    // A result without a URI shows the permission message and leaves the state as
                    // STATE_PICKING_ALBUM.
                    Toast.makeText(this, R.string.write_permission, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A cancelled or empty pick returns to STATE_SCANNING through resetAnalysis.
                resetAnalysis(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showGuideDialogIfNeeded();
        setContentView(R.layout.activity_bultra_camera);

        // The SDK client and its listener are created in onCreate, before the first onResume can
        // start the camera and deliver frames.
        Config config = new Config.Builder()
                .logWriter(LogManager.getInstance().getLogWriter())
                .analysisTime(15)
                // 设置模糊参数
                .blurLimitValue(0)
                .baseUrl(ServerEndpoints.base(Urls.getBaseUrlPath()))
                .build();
        // 构造SDK,配置测试参数
        paperAnalyser = new PaperAnalysiserClient(this, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);
        // 自动抠图结果及状态回调接口
        paperAnalyser.setCameraDataCallback(analysisListener);

        initTopBar();
        initView();
        initData();
    }

    private void initView() {
        // Returning true consumes every touch, so the user cannot scroll this container.
        findViewById(R.id.camera_scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cameraView = findViewById(R.id.camera_cameraView);
        paperMeasureLayout = findViewById(R.id.bultra_auto_smart_paper_measureLayout);
        modeSwitchTv = findViewById(R.id.bultra_mode_switch);
        flashTv = findViewById(R.id.bultra_flash_tv);
        shutterBtn = findViewById(R.id.shutterBtn);
        albumBtn = findViewById(R.id.bultra_open_album);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: a grant starts the camera, while a denial or cancel shows a
        // message and finishes the screen.
        checkCameraPermission();
        if (flashTv != null) {
            // Resets the flash label to its off state, since onStop drops the camera helper.
            flashTv.setText(getText(R.string.paper_open_flashlight));
            flashTv.setTextColor(getResources().getColor(R.color.white));
            flashTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping and nulling the helper here means onResume builds a new one through
        // startCamera.
        if (camera != null) { // 关闭闪光灯
            if (camera.isOpenFlashLight()) {
                try {
                    // 关闭闪光灯，恢复到初始状态
                    flashTv.setText(getText(R.string.paper_open_flashlight));
                    flashTv.setTextColor(getResources().getColor(R.color.white));
                    flashTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 关闭相机
            camera.stopCamera();
            camera = null;
        }
    }

    private void checkCameraPermission() {
        PermissionUtils.showRequestCameraPermissionDialog(this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onCancel() {
                onDenied(BUltraCameraActivity.this, R.string.photo_permission, false);
            }

            @Override
            public void onDenied(Context context, int messageId, boolean neverAsk) {
                PermissionUtils.showPermissionToast(context, context.getString(messageId));
                finish();
            }

            @Override
            public void onGranted() {
                startCamera();
            }
        });
    }

    private void initData() {
        flashTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the camera exists.
                if (camera == null) return;
                if (camera.isOpenFlashLight()) {
                    // 关闭闪光灯
                    flashTv.setText(getText(R.string.paper_open_flashlight));
                    flashTv.setTextColor(getResources().getColor(R.color.white));
                    flashTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                    camera.closeFlashLight();
                } else {
                    // 打开闪光灯
                    flashTv.setText(getText(R.string.paper_close_flashlight));
                    flashTv.setTextColor(0xFFF4F400);
                    flashTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_open, 0, 0);
                    camera.openFlashLight();
                }
            }
        });
        shutterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button stays disabled for 1000 ms so a double tap cannot trigger two
                // captures.
                v.setEnabled(false);
                // 1秒后按钮可以再次点击
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                takePicture();
            }
        });
        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("选择照片");
                // The SDK is stopped only if scanning was active, and the state change makes later
                // listener callbacks return early.
                if (analysisState == STATE_SCANNING) {
                    analysisState = STATE_PICKING_ALBUM;
                    paperAnalyser.stop();
                }
                // 打开相册
                openAlbum();
            }
        });
        modeSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page shares request code 1001, so its RESULT_OK also finishes this
                // screen with its data.
                RouteNavigator.goWithRequestCode(BUltraCameraActivity.this, "/app/b_ultra/detail", 1001);
            }
        });
    }

    /**
     * 拍照
     */
    public void takePicture() {
        // Does nothing before the camera starts or after onStop.
        if (camera != null) {
            camera.takePicture();
        }
    }

}
