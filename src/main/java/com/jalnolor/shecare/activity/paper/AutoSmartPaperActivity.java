/*
 * Runs a camera screen that finds a test strip or card in live preview frames and analyses it.
 * When automatic finding fails, the user can switch to a manual clip frame, a barcode scan, a
 * shutter photo or a gallery image. onCreate builds a Config and a PaperAnalysiserClient from the
 * intent's paperType, paperTabType and paperTabMode extras. onResume asks for camera permission
 * and starts a CameraHelper, whose preview callbacks feed cropped bitmaps to the client. The
 * client answers through cameraAnalysisListener or per-call event objects, while the int
 * analysisState decides which answers still count. Each save callback goes through
 * handleAnalysisResult to savePaperResult, which builds a PaperBean off the main thread, caches it
 * in user preferences and opens a details page; that page's result ends this screen in
 * finishWithResult.
 */
package com.jalnolor.shecare.activity.paper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.Image;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.CameraHelper;
import com.google.gson.Gson;
import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.http.client.Urls;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.PaperResultDialog;
import com.jalnolor.papersdk.UiOption;
import com.jalnolor.papersdk.event.IBaseAnalysisEvent;
import com.jalnolor.papersdk.event.IBitmapAnalysisEvent;
import com.jalnolor.papersdk.event.ICameraAnalysisEvent;
import com.jalnolor.papersdk.event.IScanBarcodeResultEvent;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.model.PaperResult;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.NetworkUtil;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.client.ServerEndpoints;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.CenteredImageSpan;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.baseview.CardAutoSmartPaperMeasureLayout;
import com.jalnolor.shecare.common.baseview.JxCardAutoSmartPaperMeasureLayout;
import com.jalnolor.shecare.common.baseview.ManualSmartPaperMeasureLayout;
import com.jalnolor.shecare.common.baseview.SmartPaperMeasureContainerLayout;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.LoadingCloseDialog;
import com.jalnolor.shecare.common.dialog.PaperHintDialog;
import com.jalnolor.shecare.common.dialog.PaperResultDialog2;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import papercode.ErrorCodeMessages;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under the ARouter path in the annotation. Callers pass paperType, paperTabType and
 * paperTabMode extras, which onCreate reads once and which steer almost every branch below.
 */
@Route(path = "/app/auto/smart/paper") public class AutoSmartPaperActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 100 for the details
     * page opened from savePaperResult, 101 for the gallery picker, 102 for PaperClipActivity.
     */
    public static final int   CODE_DETAILS_REQUEST = 100;
    public static final int   PHOTO_REQUEST_GALLERY = 101;
    public static final int   CLIP_PIC_REQUEST = 102;

    /**
     * Values for analysisState. STATE_IDLE is the only state in which analysisResult and
     * analysisSuccess act on preview results. STATE_BARCODE_SCAN sends preview frames to the
     * barcode scanner. STATE_SCAN_RESULT follows a read barcode. STATE_GALLERY covers the picker.
     * STATE_BITMAP_ANALYSIS marks a second, full-size pass after an automatic success.
     */
    private static final int  STATE_IDLE = 0;
    private static final int  STATE_SCAN_RESULT = 1;
    private static final int  STATE_BARCODE_SCAN = 3;
    private static final int  STATE_GALLERY = 4;
    private static final int  STATE_BITMAP_ANALYSIS = 5;

    /**
     * Bounds for the adaptive blur limit used for strips (non-card mode). The stored lower limit
     * starts at 10, and the client's upper limit is set to 20 in onCreate. analysisSuccess can
     * raise the lower limit, but its min with 10.5 followed by the int cast keeps it at 10 or
     * less.
     */
    private static final int  BLUR_LIMIT_DEFAULT = 10;//默认
    private static final int  BLUR_LIMIT_MAX = 20;

    /**
     * Test kind from the paperType extra, default 1. Branches below treat values 1 to 5
     * differently.
     */
    public int                type;
    /**
     * Sub-kind from the paperTabType extra, default 0. onCreate rewrites 0 to 4 when type is 2, so
     * later checks for tab 0 never see type 2.
     */
    private int               paperTabType;
    private PaperAnalysiserClient analysisClient;
    private CameraHelper      cameraUtil;
    /**
     * Card layout versus strip layout. It starts from the paperTabMode extra and is flipped by the
     * switch-card button. Only the overlay and its label are refreshed after a flip; Config was
     * built once in onCreate.
     */
    private boolean cardMode = false;
    /**
     * Gate for client callbacks and button handlers; see the STATE_ constants. resetAnalysis puts
     * it back to STATE_IDLE.
     */
    private int analysisState;
    private boolean           analysisActive;
    /**
     * Raw YUV preview frame kept only when the frame had to be scaled (rate not 1).
     * analysisSuccess rebuilds a bitmap from it for a full-size pass, then clears it.
     */
    private byte[]            pendingFrame;
    /**
     * Cropped but unscaled CameraView bitmap, kept only when scaling happened. analysisSuccess
     * checks it before pendingFrame, hands it to the full-size pass, then clears it.
     */
    private Bitmap pendingBitmap;
    /**
     * Lower blur limit for strip mode. It is loaded from the lastUserBlur preference in onCreate,
     * raised in analysisSuccess, and written back in savePaperResult when above zero. In card mode
     * it is never loaded and stays 0.
     */
    private int               blurThreshold;
    /**
     * Held so that scanError does not open a second timeout dialog while one is still showing.
     */
    private AlertDialogBuilder barcodeDialog;
    /**
     * Set in onCreate from type, tab, card mode and session status. It picks which progress dialog
     * is shown, whether handleAnalysisResult shows the app's own result dialog, and, inverted,
     * whether the client shows its own result dialog.
     */
    private boolean useShecareDialog;
    /**
     * Shared by the progress spinner and the result dialog. handleAnalysisResult reuses the
     * instance created by showProgressDialog or showShecareProgressDialog to show the result in
     * place of the spinner.
     */
    private PaperResultDialog2 loadingDialog;
    /**
     * Coordinates from the last automatic success. Save callbacks take their point path string
     * from it, or use an empty string when it is null.
     */
    private PaperCoordinatesData paperCoordinates;
    /**
     * Read once in showPaperTimerHint. It selects the texts and statistics keys of the red result
     * dialog.
     */
    private boolean paperTimerOpen;
    /**
     * Timer tip dialog. startCamera skips opening the camera while it shows, and its dismiss
     * handler calls onResume to try again.
     */
    private AlertDialogBuilder tipDialog;
    private TopBar            topBar;
    private CameraView        cameraView;
    private SmartPaperMeasureContainerLayout paperMeasureContainer;
    private TextView          cameraTipsView;
    private TextView          flashTextView;
    private TextView          barcodeTipsView;
    private ImageView         albumButton;
    private TextView          modeSwitchView;
    private TextView foundTipsView;
    private ImageView         shutterButton;
    private TextView          switchCardView;
    /**
     * Close-able spinner used for types 2 and 3. It is replaced in showHcgProgressDialog and
     * cleared in savePaperResult.
     */
    private Dialog            hcgLoadingDialog;
    /**
     * Set when a preview frame is accepted, and used only to log elapsed time in analysisResult.
     */
    private long              analysisStartTime;

    /**
     * Receives camera output from CameraHelper: a full picture after takePicture, and preview
     * frames either as an Image or as NV21 bytes.
     */
    private CameraView.PictureCallback cameraListener = new CameraView.PictureCallback() {
        @Override public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
            // During a full-size pass the photo goes through cameraAnalysisListener's result path.
            // In any other state it is treated as a manual shutter photo and clipped with the
            // manual measure frame.
            if (analysisState == STATE_BITMAP_ANALYSIS) {
                analysisClient.analysisBitmapResultCamera(bitmap, cameraAnalysisListener);
            } else {
                analyseCapturedBitmap(bitmap);
            }
        }

        @Override public void onPreviewFrame(CameraView cameraView, Image image) {
            // isObtainPreviewFrame stays true while the client is still working on a frame, so
            // frames arriving in that time are dropped. Image frames are converted to NV21 and
            // passed to the byte overload, which checks the same flag again.
            if (analysisClient != null && !analysisClient.isObtainPreviewFrame()) {//上一次处理完才继续
                byte[] nv21 = CameraHelper.YUV_420_888toNV21(image);
                onPreviewFrame(cameraView, nv21);
            }
        }

        @Override public void onPreviewFrame(CameraView cameraView, byte[] yuvData) {
            if (analysisClient != null && !analysisClient.isObtainPreviewFrame()) {//上一次处理完才继续
                analysisStartTime = System.currentTimeMillis();
                // Scale from preview pixels to view pixels. A view 1080 wide with a preview height
                // of 720 gives 1080 / 720 = 1.5. When the two are equal, rate stays 1 and no
                // scaling or pending copy happens.
                float rate = 1.0f;
                if (cameraView.getWidth() != cameraView.getPreviewHeight()) {
                    rate = (float) cameraView.getWidth() / (float) cameraView.getPreviewHeight();
                }
                // There are two input paths. If CameraView can supply a rendered bitmap, it is
                // cropped by the getLightFix value and then scaled. Otherwise the YUV frame is
                // converted with the display rotation, and the getLightFix value is divided by
                // rate first: 60 at rate 1.5 gives 40.
                Bitmap cameraViewBitmap = cameraView.getBitmap();
                Bitmap bitmap;
                if (cameraViewBitmap != null) {
                    bitmap = ImageUtil.cropBitmap(cameraView.getBitmap(), cameraUtil != null ? cameraUtil.getLightFix() : 0);
                    if (bitmap != null && rate != 1.0f) {
                        // Keep the unscaled crop so analysisSuccess can re-run analysis at full
                        // size.
                        pendingBitmap = bitmap;
                        bitmap = ImageUtil.bitMapScale(bitmap, rate);
                    } else {
                        pendingBitmap = null;
                    }
                } else {
                    int lightFix = cameraUtil != null ? (int) (cameraUtil.getLightFix() / rate) : 0;
                    bitmap = ImageUtil.convertFrameToBitmap(yuvData, new ImageUtil.ImageCutConfig(cameraView.getPreviewWidth(), cameraView.getPreviewHeight()
                        , CameraHelper.getDegree(AutoSmartPaperActivity.this), lightFix, rate));

                    if (bitmap != null && rate != 1.0f) {
                        // Keep the raw frame so analysisSuccess can rebuild an unscaled bitmap
                        // from it.
                        pendingFrame = yuvData;
                    } else {
                        pendingFrame = null;
                    }
                }
                // In barcode mode the manual frame's start and end points bound the searched area;
                // the card variant is used when cardMode is set. Results arrive in
                // barcodeListener.
                if (analysisState == STATE_BARCODE_SCAN) {//条码识别
                    ManualSmartPaperMeasureLayout.ManualMeasureData manualMeasureData = paperMeasureContainer.getManualSmartPaperMeasuereData();
                    Point firstPoint = new Point(manualMeasureData.startX, manualMeasureData.startY);
                    Point endPoint = new Point(manualMeasureData.endX, manualMeasureData.endY);
                    if (cardMode) {
                        analysisClient.scanBarcodeClipCardBitmapFromCamera(bitmap, firstPoint, endPoint, barcodeListener);
                    } else {
                        analysisClient.scanBarcodeClipBitmapFromCamera(bitmap, firstPoint, endPoint, barcodeListener);
                    }
                } else {
                    // Card kinds use different client entry points. Tab 0 with type 1, and tabs 5
                    // and 7, pass the whole bitmap. Tab 2 and other cards crop to their overlay's
                    // inner box and pass its left and top offsets with it. If a card overlay
                    // returns no measure data, the frame is not analysed.
                    if (cardMode && ((paperTabType == 0 && type == 1) || paperTabType == 5 || paperTabType == 7)) {
                        analysisClient.analysisCameraShecareCardData(bitmap);
                        return;
                    } else if (cardMode && paperTabType == 2) {
                        JxCardAutoSmartPaperMeasureLayout.MeasureData measureData = paperMeasureContainer.getJxCardAutoSmartPaperMeasureData();
                        if (measureData != null) {
                            Bitmap clipBitmap = ImageUtil.cropBitmap(bitmap, measureData.innerLeft, measureData.innerTop, measureData.innerWidth, measureData.innerHeight);
                            analysisClient.analysisCameraCardData(bitmap, clipBitmap, measureData.innerLeft, measureData.innerTop);
                            return;
                        }
                    } else if (cardMode) {
                        CardAutoSmartPaperMeasureLayout.CardMeasureData measureData = paperMeasureContainer.getCardAutoSmartPaperMeasureData();
                        if (measureData != null) {
                            Bitmap clipBitmap = ImageUtil.cropBitmap(bitmap, measureData.left, measureData.top, measureData.width, measureData.height);
                            analysisClient.analysisCameraCardData(bitmap, clipBitmap, measureData.left, measureData.top);
                            return;
                        }
                    } else {
                        // Strip mode: the whole scaled bitmap goes to automatic finding. Results
                        // come back through cameraAnalysisListener.
                        analysisClient.analysisCameraData(bitmap);
                    }
                }
            }
        }
    };

    /**
     * Barcode callbacks used while analysisState is STATE_BARCODE_SCAN. Both ignore results that
     * arrive after the state has moved on.
     */
    private IScanBarcodeResultEvent barcodeListener = new IScanBarcodeResultEvent() {

        // A read barcode moves the state to STATE_SCAN_RESULT and shows the shutter for a manual
        // photo. Preview results that arrive after this are dropped, because analysisResult and
        // analysisSuccess require STATE_IDLE.
        @Override
        public void scanResult(String barcode) {//识别条码后切换到拍照按钮
            if (analysisState == STATE_BARCODE_SCAN) {
                analysisState = STATE_SCAN_RESULT;
                shutterButton.setVisibility(View.VISIBLE);
                barcodeTipsView.setVisibility(View.GONE);
            }
        }

        @Override
        public void scanError(String error, final int code) {
            // Only error code 17 is handled here: it shows a dialog with the card or strip variant
            // of the tip text. Every other code does nothing.
            if (analysisState == STATE_BARCODE_SCAN && code == 17) {
                String tips = getString(R.string.shecare_lh_scan_barcode_timeout_tips);
                if (cardMode) {
                    tips = getString(R.string.shecare_lh_card_scan_barcode_timeout_tips);
                }

                // A dialog that is already showing is not replaced, so repeated errors do not
                // stack dialogs.
                if (barcodeDialog == null || !barcodeDialog.showing()) {
                    barcodeDialog = new AlertDialogBuilder(AutoSmartPaperActivity.this).builder().setTitle(getString(R.string.warm_prompt))
                        .setMsg(tips, Gravity.LEFT).setCancelable(false).setCanceledOnTouchOutside(false)
                        .setNegativeButton(getString(R.string.intelligent_matting), getResources().getColor(R.color.app_primary_light_color),
                            new OnClickListener() {
                                @Override public void onClick(View v) {
                                    // Returns to STATE_IDLE and resets everything, so automatic
                                    // finding takes over again.
                                    analysisState = STATE_IDLE;
                                    resetAnalysis(false);
                                }
                            }).setPositiveButton(getString(R.string.paper_reset), new OnClickListener() {
                            @Override public void onClick(View v) {
                                // Retry keeps STATE_BARCODE_SCAN, clears the client session and
                                // reopens the frame gate, so the next preview frame is scanned
                                // again. The scan tip comes back only for tab 0 with type 1 when
                                // no barcode has been read yet.
                                analysisClient.reset();
                                if (analysisClient.isObtainPreviewFrame()) {
                                    analysisClient.setObtainPreviewFrame(false);
                                }
                                if (paperTabType == 0 && type == 1
                                    && TextUtils.isEmpty(analysisClient.getLastBarcode())) {//重拍显示扫码提示
                                    String barcodeTips = getString(R.string.lh_scan_barcode_tips);
                                    if (cardMode) {
                                        barcodeTips = getString(R.string.lh_card_scan_barcode_tips);
                                    }
                                    barcodeTipsView.setText(barcodeTips);
                                    barcodeTipsView.setVisibility(View.VISIBLE);
                                }
                            }
                        }).show();
                }
            }
        }
    };

    /**
     * Main client callback for camera analysis. onCreate registers it with setCameraDataCallback,
     * and it is also passed to analysisBitmapResultCamera for full-size passes. analysisResult and
     * analysisSuccess act only in STATE_IDLE.
     */
    private ICameraAnalysisEvent cameraAnalysisListener = new ICameraAnalysisEvent() {

        // The isFinishing check keeps dialogs off an activity that is closing. Types 2 and 3 get
        // the close-able spinner; other types get the loadingDialog spinner. Tapping its overlay
        // asks the client to stop its progress display.
        @Override public void showProgressDialog() {
            if (isFinishing()) {
                return;
            }
            Logger.debug("Show Loading Dialog");
            if (type == 2 || type == 3) {
                showHcgProgressDialog(new OnClickListener() {
                    @Override public void onClick(View v) {//点击蒙层关闭
                        analysisClient.stopShowProgressDialog();
                    }
                });
            } else {
                if (useShecareDialog) {
                    showShecareProgressDialog(new OnClickListener() {
                        @Override public void onClick(View v) {//点击蒙层关闭
                            analysisClient.stopShowProgressDialog();
                        }
                    });
                } else {
                    AutoSmartPaperActivity.this.showProgressDialog(new OnClickListener() {
                        @Override public void onClick(View v) {//点击蒙层关闭
                            analysisClient.stopShowProgressDialog();
                        }
                    });
                }

            }
        }

        // Hides both spinner kinds, whichever one was shown.
        @Override public void dismissProgressDialog() {
            Logger.debug("Hide Loading Dialog");
            dismissShecareProgressDialog();
        }

        // Restores the automatic overlay that matches the card kind and resets analysis. The same
        // branching on cardMode, paperTabType and type is repeated in refreshMeasureLayout,
        // analysisResult and analysisError, so a new kind must be added in each place.
        @Override public void cancel() {
            Logger.debug("取消试纸结果确认");
            if (cardMode) {
                if (paperTabType == 0 && type == 1) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure();
                } else if (paperTabType == 2) {
                    paperMeasureContainer.showJXCardAutoSmartPaperMeasure();
                } else if (paperTabType == 5 || paperTabType == 7) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure();
                } else {
                    paperMeasureContainer.showCardAutoSmartPaperMeasure();
                }
            } else {
                paperMeasureContainer.showAutoSmartPaperMeasure(null, null);
            }
            resetAnalysis(false);
        }

        // Uses the point path of the last automatic success, or an empty string when no success
        // was recorded.
        @Override public void save(PaperResult result) {
            Logger.debug("保存试纸分析结果：\n" + result.toString());
            String pointPath = "";
            if (paperCoordinates != null) {
                pointPath = paperCoordinates.getPointPath();
            }
            handleAnalysisResult(result, pointPath, this);
        }

        // The client stopped automatic clipping. The view switches to the manual frame, and the
        // mode button gets the label that leads back to automatic mode. Only from STATE_IDLE does
        // it then enter barcode scanning, with a fresh session and an open frame gate.
        @Override public void analysisCancel(Bitmap bitmap, int code, String result) {
            Logger.debug("试纸抠图取消 code：" + code + " errorResult:" + result);
            modeSwitchView.setText(getText(R.string.intelligent_matting));
            paperMeasureContainer.showManualSmartPaperMeasure();
            foundTipsView.setVisibility(View.GONE);
            if (analysisState == STATE_IDLE) {
                analysisState = STATE_BARCODE_SCAN;
                analysisClient.reset();
                if (analysisClient.isObtainPreviewFrame()) {
                    analysisClient.setObtainPreviewFrame(false);
                }
                if (paperTabType == 0 && type == 1 && TextUtils.isEmpty(analysisClient.getLastBarcode())) {
                    String barcodeTips = getString(R.string.lh_scan_barcode_tips);
                    if (cardMode) {
                        barcodeTips = getString(R.string.lh_card_scan_barcode_tips);
                    }
                    barcodeTipsView.setText(barcodeTips);
                    barcodeTipsView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Same switch to manual mode as analysisCancel, plus a camera refocus.
        @Override public void analysisEnd(Bitmap bitmap, int code, String result) {
            Logger.debug("试纸抠图结束 code：" + code + " errorResult:" + result);
            modeSwitchView.setText(getText(R.string.intelligent_matting));
            paperMeasureContainer.showManualSmartPaperMeasure();
            foundTipsView.setVisibility(View.GONE);
            if (analysisState == STATE_IDLE) {
                analysisState = STATE_BARCODE_SCAN;
                analysisClient.reset();
                if (analysisClient.isObtainPreviewFrame()) {
                    analysisClient.setObtainPreviewFrame(false);
                }
                if (paperTabType == 0 && type == 1 && TextUtils.isEmpty(analysisClient.getLastBarcode())) {
                    String barcodeTips = getString(R.string.lh_scan_barcode_tips);
                    if (cardMode) {
                        barcodeTips = getString(R.string.lh_card_scan_barcode_tips);
                    }
                    barcodeTipsView.setText(barcodeTips);
                    barcodeTipsView.setVisibility(View.VISIBLE);
                }
                if (cameraView != null) {
                    cameraView.freshFocus();
                }
            }
            // The card hint is shown for card mode with tab 0, and for tabs 5 and 7 whatever the
            // mode, because && binds tighter than ||.
            if (cardMode && paperTabType == 0 || paperTabType == 5 || paperTabType == 7) {
                showHcgCardHint();
            }
        }

        // Draws the outline of a strip or card that was found while analysis is still running.
        // Results outside STATE_IDLE are stale and ignored.
        @Override public void analysisResult(PaperCoordinatesData coordinatesData) {
            if (analysisState != STATE_IDLE) {
                return;
            }
            Logger.debug("抠图耗时 " + (System.currentTimeMillis() - analysisStartTime));
            Logger.debug("试纸自动抠图画线");
            foundTipsView.setVisibility(View.GONE);
            if (cardMode) {
                if (paperTabType == 0 && type == 1) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure(coordinatesData, null);
                } else if (paperTabType == 2) {
                    paperMeasureContainer.showJXCardAutoSmartPaperMeasure(coordinatesData, null);
                } else if (paperTabType == 5 || paperTabType == 7) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure(coordinatesData, null);
                } else {
                    paperMeasureContainer.showCardAutoSmartPaperMeasure(coordinatesData, null);
                }
            } else {
                paperMeasureContainer.showAutoSmartPaperMeasure(coordinatesData, null);
            }
        }

        // A null coordinates object is replaced by an empty one so the code can still be set on
        // it. Error 11 with coordinates refocuses at the midpoint of point1 and point3: (100,200)
        // and (300,600) give (200,400). If either point is missing, focus is held.
        @Override public void analysisError(PaperCoordinatesData coordinatesData, String result, int errorCode) {//错误，继续自动抠图
            Logger.debug("试纸抠图出错 code：" + errorCode + " errorResult:" + result);
            if (coordinatesData == null) {
                coordinatesData = new PaperCoordinatesData();
            } else if (errorCode == 11) {
                if (coordinatesData.getPoint1() != null && coordinatesData.getPoint3() != null) {//矫正模糊
                    Point pointCenter = new Point((coordinatesData.getPoint1().x + coordinatesData.getPoint3().x) / 2,
                        (coordinatesData.getPoint1().y + coordinatesData.getPoint3().y) / 2);
                    Logger.debug("模糊自动对焦 " + pointCenter);
                    if (cameraUtil != null) {
                        cameraUtil.focusOnPoint(pointCenter);
                    }
                } else if (cameraUtil != null) {
                    cameraUtil.holdFocus();
                }
            }

            // For -1004 the tip view takes over, and the overlay is given code 0 so it shows no
            // text of its own.
            if (errorCode == -1004) {
                foundTipsView.setVisibility(View.VISIBLE);
                errorCode = 0;//不显示页面文字提示
            } else {
                foundTipsView.setVisibility(View.GONE);
            }
            coordinatesData.setCode(errorCode);
            if (cardMode) {
                if (paperTabType == 0 && type == 1) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure(coordinatesData, null);
                } else if (paperTabType == 2) {
                    paperMeasureContainer.showJXCardAutoSmartPaperMeasure(coordinatesData, null);
                } else if (paperTabType == 5 || paperTabType == 7) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure(coordinatesData, null);
                } else {
                    paperMeasureContainer.showCardAutoSmartPaperMeasure(coordinatesData, null);
                }
            } else {
                paperMeasureContainer.showAutoSmartPaperMeasure(coordinatesData, null);
            }

            // A failed full-size pass returns to STATE_IDLE and reopens the frame gate, so live
            // detection resumes.
            if (analysisState == STATE_BITMAP_ANALYSIS) {
                analysisState = STATE_IDLE;
                analysisClient.reset();
                if (analysisClient.isObtainPreviewFrame()) {
                    analysisClient.setObtainPreviewFrame(false);
                }
            }
        }

        // Five codes (-1004, -1005, 106, 107, -99) go through analysisError and are shown on the
        // overlay. 202 and 203 show a big toast, except for tab 0 card mode with type 1, where
        // they are silent. Any other code shows a long toast, and codes 501 and above also send
        // auto feedback when the network is available.
        @Override public void saasAnalysisError(String result, int errorCode) {//图片分析出错
            Logger.debug("试纸分析错误 code：" + errorCode + " errorResult:" + result);
            if (errorCode == -1004 || errorCode == -1005 || errorCode == 106 || errorCode == 107 || errorCode == -99) {
                analysisError(null, result, errorCode);
            } else if (errorCode == 202 || errorCode == 203) {
                if (paperTabType != 0 || !cardMode || type != 1) {
                    ToastUtils2.showBigToast(AutoSmartPaperActivity.this, ErrorCodeMessages.getMessage(errorCode), 4.5);
                }
            } else {
                ToastUtils2.show(AutoSmartPaperActivity.this, ErrorCodeMessages.getMessage(errorCode), Gravity.CENTER, Toast.LENGTH_LONG);
                if (errorCode >= 501 && NetworkUtil.isNetworkAvailable(AutoSmartPaperActivity.this)) {
                    UserInfoResolve.paperAutoFeedback();
                }
            }
        }

        // The return value goes back to the client. It is true once a full-size pass has started
        // from pendingBitmap or pendingFrame. It is false when the current result stands (after a
        // shutter sound) or when the state is not STATE_IDLE.
        @Override public boolean analysisSuccess(PaperCoordinatesData coordinatesData, Bitmap paperBitmap, Bitmap paperBitmapNo) {
            if (analysisState != STATE_IDLE) {
                return false;
            }
            Logger.debug("试纸自动抠图成功");
            foundTipsView.setVisibility(View.GONE);
            if (cardMode) {
                if (paperTabType == 0 && type == 1) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure(coordinatesData, paperBitmap);
                } else if (paperTabType == 2) {
                    paperMeasureContainer.showJXCardAutoSmartPaperMeasure(paperBitmap);
                } else if (paperTabType == 5 || paperTabType == 7) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure(coordinatesData, paperBitmap);
                } else {
                    paperMeasureContainer.showCardAutoSmartPaperMeasure(paperBitmap);
                }
            } else {
                paperMeasureContainer.showAutoSmartPaperMeasure(coordinatesData, paperBitmap);
            }

            paperCoordinates = coordinatesData;

            // Adapts the lower blur limit to this camera: new = int(min(10.5, max(old, blur *
            // 0.8))). With old 6 and blur 9, max(6, 7.2) gives 7. With blur 20, min(10.5, 16)
            // gives 10.
            if (!cardMode && paperCoordinates != null) {
                blurThreshold = (int) Math.min(BLUR_LIMIT_DEFAULT + 0.5,
                    Math.max(blurThreshold, paperCoordinates.getBlurValue() * 0.8));//自适应摄像头模糊度
            }
            // A full-size pass runs only for strips and for tab 0 cards with type 1. Setting
            // STATE_BITMAP_ANALYSIS makes preview results be ignored until the pass ends in
            // analysisError or a save.
            if (pendingBitmap != null
                && (!cardMode || cardMode && paperTabType == 0 && type == 1)) {
                analysisState = STATE_BITMAP_ANALYSIS;//切换分析状态
                analysisClient.analysisBitmapResultCamera(pendingBitmap, cameraAnalysisListener);
                pendingBitmap = null;
            } else if (pendingFrame != null
                && (!cardMode || cardMode && paperTabType == 0 && type == 1)) {
                analysisState = STATE_BITMAP_ANALYSIS;//切换分析状态
                float rate = 1.0f;
                if (cameraView.getWidth() != cameraView.getPreviewHeight()) {
                    rate = (float) cameraView.getWidth() / (float) cameraView.getPreviewHeight();
                }
                // The bitmap is rebuilt from the stored frame with the four-argument cut config,
                // without the rate passed on the preview path. The getLightFix value is still
                // divided by rate.
                Bitmap bitmap =
                    ImageUtil.convertFrameToBitmap(pendingFrame, new ImageUtil.ImageCutConfig(cameraView.getPreviewWidth(), cameraView.getPreviewHeight()
                        , CameraHelper.getDegree(AutoSmartPaperActivity.this), cameraUtil != null ? (int) (cameraUtil.getLightFix() / rate) : 0));
                analysisClient.analysisBitmapResultCamera(bitmap, cameraAnalysisListener);
                pendingFrame = null;
            } else {
                // No full-size pass is due, so the system camera click sound plays if notification
                // volume is not zero. The player releases itself on completion, and any failure
                // only prints a trace.
                try {
                    AudioManager mgr = ((AudioManager) getSystemService(AUDIO_SERVICE));
                    if (mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                        MediaPlayer player = MediaPlayer.create(AutoSmartPaperActivity.this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                        if (player != null) {
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            player.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return true;
        }

        // Swaps the sample picture in the client's confirm dialog for three kinds, and hides the
        // flip control's parent for tab 0 cards with type 1. Other kinds keep the sample set
        // through UiOption in onCreate.
        @Override public void paperResultDialogShow(PaperResultDialog paperResultDialog) {
            if (paperTabType == 0 && cardMode && type == 1) {
                ((View) paperResultDialog.getFlipTv().getParent()).setVisibility(View.GONE);
                Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_lh_card).into(paperResultDialog.getSampleView());
            } else if (type == 5) {
                Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_tmzp).into(paperResultDialog.getSampleView());
            } else if (type == 4) {
                Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_sp10).into(paperResultDialog.getSampleView());
            }
        }
    };

    /**
     * Reads the extras, builds Config and the client, and creates the CameraHelper; the camera
     * itself starts later, from onResume through init. showPaperTimerHint runs before initView, so
     * tipDialog can already be showing when startCamera's delayed check runs.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_smart_paper);

        Intent intent = getIntent();
        type = intent.getIntExtra("paperType", 1);
        paperTabType = intent.getIntExtra("paperTabType", 0);

        // Type 2 with the default tab 0 is treated as tab 4 from here on.
        if (type == 2 && paperTabType == 0) {
            paperTabType = 4;
        }

        // When the extra is absent, card mode defaults to true only for tab 5.
        cardMode = intent.getBooleanExtra("paperTabMode", (paperTabType == 5));
        // Sample picture for the client's confirm dialog, chosen by type and, for type 2, by card
        // mode.
        int sampleId;
        if (type == 2) {
            sampleId = cardMode ? R.drawable.paper_confirm_sample_pic_hcg : R.drawable.confirm_sample_pic_card;
        } else if (type == 3) {
            sampleId = R.drawable.paper_confirm_sample_pic_other;
        } else if (type == 5) {
            sampleId = R.drawable.paper_confirm_sample_pic_tmzp;
        } else if (type == 4) {
            sampleId = R.drawable.paper_confirm_sample_pic_sp10;
        } else {
            sampleId = R.drawable.paper_confirm_sample_pic_other;
            if (paperTabType == 0) {
                sampleId = R.drawable.paper_confirm_sample_pic_lh;
            }
        }

        UiOption uiOption = new UiOption.Builder(this).sampleResId(sampleId).build();

        // Settings shared by every kind. The blur limit of 8 set here is overwritten by each
        // branch below.
        Config.Builder builder = new Config.Builder().pixelOfdExtended(true) //
            .analysisSuccessCount(5) //
            .analysisErrorCount(3) //
            .paperMinHeight(DensityUtils.dip2px(this, 24.0F)) //
            .logWriter(LogManager.getInstance().getLogWriter()) //
            .netTimeOutRetryCount(1) //
            .analysisTime(30) //
            .uiOption(uiOption) //
            .blurLimitValue(8) //
            .scanYcBarcode(true) //
            .baseUrl(ServerEndpoints.base(Urls.getBaseUrlPath()));
        // Blur ranges per mode: strips use the stored user limit (default 10) up to 20, tab 2
        // cards use 3 to 10 with no analysis time cap, type 4 cards use 1 to 5, and other cards
        // use 3 to 8.
        if (!cardMode) {
            blurThreshold = AppSessionState.getInstance().getIntUserPreference("lastUserBlur", BLUR_LIMIT_DEFAULT);
            builder.blurLimitValue(BLUR_LIMIT_MAX).minBlurLimitValue(blurThreshold);
            Logger.debug("模糊阈值范围：" + blurThreshold + "-" + BLUR_LIMIT_MAX);
            if (type == 1 && paperTabType == 0) {
                builder.red(1);
            }
        } else if (paperTabType == 2) {
            builder.blurLimitValue(10).minBlurLimitValue(3).analysisTime(Integer.MAX_VALUE);
        } else if (type == 4) {
            builder.blurLimitValue(5).minBlurLimitValue(1);
        } else {
            builder.blurLimitValue(8).minBlurLimitValue(3);
        }

        Config config = builder.build();
        // Maps type, tab and card mode to the client's paper type and brand codes. Type 1 tab 0
        // gives 1/1 for strips and 1/2 for cards; type 2 tab 5 gives 2/4; type 4 gives 1/7.
        // useShecareDialog is true for type 1 tab 0, and for type 2 except tab 4 cards when the
        // session status is 3.
        int paperType = 2;
        int paperBrand = 0;
        if (type == 1) {
            if (paperTabType == 0) {
                useShecareDialog = true;
                paperBrand = cardMode ? 2 : 1;
            } else {
                paperBrand = cardMode ? 3 : 0;
                useShecareDialog = false;
            }
            paperType = 1;
        } else if (type == 2) {
            useShecareDialog = true;
            if (paperTabType == 4 && cardMode && AppSessionState.getInstance().getStatus() == 3) {
                useShecareDialog = false;
            }
            if (paperTabType == 5) {
                paperBrand = 4;
            } else if (paperTabType == 4 && !cardMode) {
                paperBrand = 1;
            } else if (cardMode) {
                paperBrand = 3;
            }
        } else {
            if (type == 4) {
                paperBrand = 7;
            } else if (type == 3) {
                paperBrand = 5;
            } else if (type == 5) {
                paperBrand = 3;
            }
            paperType = 1;
        }
        config.setPaperType(paperType);
        config.setPaperBrand(paperBrand);
        // Exactly one result dialog is used: the client's own when useShecareDialog is false, the
        // app's PaperResultDialog2 otherwise.
        config.setShowYcPaperResultDialog(!useShecareDialog);

        // The camera callback is registered right away, so preview frames reach
        // cameraAnalysisListener without being passed per call.
        analysisClient = new PaperAnalysiserClient(this, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);
        analysisClient.setCameraDataCallback(cameraAnalysisListener);

        Logger.debug("初始化Camera");
        // Created here and again in startCamera after onStop has dropped it. holdCameraHigh is set
        // under the same condition in both places.
        cameraUtil = new CameraHelper();
        if (!cardMode || cardMode && paperTabType == 0 && type == 1) {
            cameraUtil.setHoldCameraHigh(true);
        }

        // Loads error messages before any client callback can ask ErrorCodeMessages for one.
        ErrorCodeMessages.initCodeData(this);
        showPaperTimerHint();
        initView();
        initData();
    }

    /**
     * Closes the client session unless CLIP_PIC_REQUEST already set analysisClient to null before
     * finishing.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (analysisClient != null) {
            Logger.debug("paper sdk closeSession");
            analysisClient.closeSession();
        }
        paperMeasureContainer.destroy();
    }

    /**
     * init runs on every resume, so the camera is rebuilt after onStop released it.
     */
    @Override protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Stops the camera and drops the helper, so startCamera builds a new one. When the flash was
     * on, the flash label is first reset to its off look.
     */
    @Override public void onStop() {
        super.onStop();
        Logger.debug("cameraUtil != null  " + (cameraUtil != null));
        if (cameraUtil != null) {
            Logger.debug("cameraUtil.isOpenFlashLight()  " + cameraUtil.isOpenFlashLight());
            if (cameraUtil.isOpenFlashLight()) {
                try {
                    flashTextView.setText(getText(R.string.paper_open_flashlight));
                    flashTextView.setTextColor(getResources().getColor(R.color.white));
                    flashTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("cameraUtil.stopCamera() start= " + cameraUtil.isOpenFlashLight());
            cameraUtil.stopCamera();
            Logger.debug("cameraUtil.stopCamera() end= " + cameraUtil.isOpenFlashLight());
            cameraUtil = null;
        }
    }

    @Override public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("页面返回结果 requestCode：" + requestCode + " resultCode:" + resultCode);
        // paperValue defaults to 0 when the extra is missing, and values above -1 are sent to the
        // client before the result is passed up. Any result other than OK resumes automatic
        // analysis.
        if (requestCode == CODE_DETAILS_REQUEST) {//图片分析结果
            if (resultCode == RESULT_OK) {
                int paperValue = data.getIntExtra("paperValue", 0);
                if (paperValue > -1) {
                    Logger.debug("paper sdk updatePaperValue " + paperValue);
                    analysisClient.updatePaperValue(paperValue);
                }
                finishWithResult(data);
            } else {
                resetAnalysis(false);
            }
        } else if (requestCode == CLIP_PIC_REQUEST) {//图片裁剪结果
            if (resultCode == RESULT_OK) {
                // The client is dropped before finishing, so onDestroy does not close its session.
                analysisClient = null;
                finishWithResult(data);
            } else {//取消的返回，需要重置
                resetAnalysis(false);
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            // The persisted read grant lets the image be read again later; providers that refuse
            // it only produce a log line.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    getApplicationContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    Logger.debug("paper grantUriPermission:" + e.getMessage());
                }

                // The image is decoded inside the Observable and delivered on the main thread. A
                // null bitmap or a thrown error shows the same toast.
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        try {
                            emitter.onNext(ImageUtil.getUriToBitmap(AutoSmartPaperActivity.this, uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override public void accept(Bitmap bitmap) throws Exception {
                        if (bitmap == null) {
                            ToastUtils2.show(AutoSmartPaperActivity.this, "解析试纸图片出现异常");
                            return;
                        }
                        analysePickedBitmap(bitmap, uri);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtils2.show(AutoSmartPaperActivity.this, "解析试纸图片出现异常");
                    }
                });

            } else {
                Toast.makeText(this, R.string.write_permission, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {//取消选图，恢复自动分析
            resetAnalysis(false);
        }
    }

    /**
     * Maps type and tab to a tab tag: type 2 tab 5 gives 5, tab 6 gives 6, other type 2 gives 4,
     * and type 3 gives 7. For other types tab 2 or 1 passes through, and anything else gives 0.
     * The tag goes into the result intent and, except for types 4 and 5, into a ChangeTabEvent
     * posted after finish.
     */
    private void finishWithResult(Intent intent) {
        int tabViewTag = 0;
        if (type == 2) {
            if (paperTabType == 5) {
                tabViewTag = 5;
            } else {
                tabViewTag = 4;
                if (paperTabType == 6) {
                    tabViewTag = 6;
                }
            }
        } else if (type == 3) {
            tabViewTag = 7;
        } else if (paperTabType == 2) {
            tabViewTag = 2;
        } else if (paperTabType == 1) {
            tabViewTag = 1;
        }
        intent.putExtra("tabViewTag", tabViewTag);
        setResult(RESULT_OK, intent);
        finish();
        if (type != 4 && type != 5) {
            ChangeTabEvent changeTabEvent = new ChangeTabEvent("switch_test_strip");
            changeTabEvent.setTabFlag(tabViewTag);
            EventBus.getDefault().post(changeTabEvent);
        }
    }

    /**
     * Camera permission is asked on every resume. Denial or cancel shows a toast and finishes the
     * activity.
     */
    private void init() {
        PermissionUtils.showRequestCameraPermissionDialog(AutoSmartPaperActivity.this, R.string.photo_permission_tips, R.string.photo_permission,
            new PermissionUtils.PermissionCallback() {
                @Override public void onGranted() {
                    startCamera();
                }

                @Override public void onDenied(Context context, int msg, boolean showSetting) {
                    PermissionUtils.showPermissionToast(context, context.getString(msg));
                    finish();
                }

                @Override public void onCancel() {
                    onDenied(AutoSmartPaperActivity.this, R.string.photo_permission, false);
                }
            });
    }

    /**
     * Wires the buttons after initView has found them.
     */
    private void initData() {
        flashTextView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Logger.debug("cameraUtil == null   " + (cameraUtil == null));
                // cameraUtil is null between onStop and the delayed startCamera.
                if (cameraUtil == null) return;

                Logger.debug("cameraUtil.isOpenFlashLight()   " + cameraUtil.isOpenFlashLight());
                if (cameraUtil.isOpenFlashLight()) {
                    Logger.debug("关闭闪光灯");
                    flashTextView.setText(getText(R.string.paper_open_flashlight));
                    flashTextView.setTextColor(getResources().getColor(R.color.white));
                    flashTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                    cameraUtil.closeFlashLight();
                } else {
                    Logger.debug("打开闪光灯");
                    flashTextView.setText(getText(R.string.paper_close_flashlight));
                    flashTextView.setTextColor(0xFFF4F400);
                    flashTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_open, 0, 0);
                    cameraUtil.openFlashLight();
                }
            }
        });

        ((View) shutterButton.getParent()).setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;//防止透传到下面的子View
            }
        });

        shutterButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                Logger.debug("手动拍照");
                // The button is disabled for 1000 ms. The photo arrives in
                // cameraListener.onPictureTaken.
                v.setEnabled(false);//防误点
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                cameraUtil.takePicture();
            }
        });

        albumButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                Logger.debug("选择试纸照片");
                // Automatic or barcode work is stopped and the state moves to STATE_GALLERY.
                // Cancelling the picker resets it in onActivityResult.
                if (analysisState == STATE_IDLE || analysisState == STATE_BARCODE_SCAN) {
                    analysisState = STATE_GALLERY;
                    analysisClient.stop();//停止当前分析
                }
                openGallery();
            }
        });

        modeSwitchView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                // Disabled and dimmed for 500 ms. In STATE_IDLE the client is stopped and the
                // label changes; in any other state resetAnalysis brings back automatic mode.
                v.setEnabled(false);//防误点
                v.setAlpha(0.8f);
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        v.setEnabled(true);
                        v.setAlpha(1.0f);
                    }
                }, 500);
                if (analysisState == STATE_IDLE) {
                    Logger.debug("切换手动裁剪");
                    modeSwitchView.setText(getText(R.string.intelligent_matting));
                    analysisClient.stop();
                } else {
                    Logger.debug("切换自动扫描");
                    resetAnalysis(false);
                }
            }
        });

        switchCardView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                v.setEnabled(false);//防误点
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                // Flips card mode and redraws the overlay and its label.
                cardMode = !cardMode;
                refreshMeasureLayout();
            }
        });
    }

    private void initView() {

        // Title per kind. The help button is hidden for type 2 tab 5 and for types 3 and 5.
        topBar = findViewById(R.id.topBar);
        if (type == 2) {
            if (paperTabType == 5) {
                topBar.setText(getString(R.string.pregnancy_test_hcg_mul_card));
                topBar.setRightButtonVisible(false);
            } else if (paperTabType == 6) {
                topBar.setText(getString(R.string.pregnancy_test_other));
            } else {
                topBar.setText(getString(R.string.pregnancy_test_shecare));
            }
        } else if (type == 3) {
            topBar.setText(getString(R.string.ovulation_test_fsh));
            topBar.setRightButtonVisible(false);
        } else if (type == 5) {
            topBar.setText(getString(R.string.ovulation_test_tmzp));
            topBar.setRightButtonVisible(false);
        } else if (type == 4) {
            topBar.setText(getString(R.string.record_sp10));
        } else if (paperTabType == 0) {
            if (cardMode) {
                topBar.setText(getResources().getString(R.string.ovulation_test_shecare_card));
            } else {
                topBar.setText(getResources().getString(R.string.ovulation_test_shecare));
            }
        } else if (paperTabType == 2) {
            topBar.setText(getString(R.string.ovulation_test_shecare_jx_card));
        } else {
            topBar.setText(getString(R.string.ovulation_test_other));
        }

        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override public void leftClick() {
                finish();
            }

            @Override public void rightClick() {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.takeLhPhotoHelpUrl);
            }

            @Override public void midLeftClick() {

            }

            @Override public void midRightClick() {

            }
        });

        // This view consumes every touch it receives, so none are passed on beneath it.
        findViewById(R.id.camera_scrollview).setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;//事件不向下传递
            }
        });
        cameraView = findViewById(R.id.cameraView);
        paperMeasureContainer = findViewById(R.id.paper_scan_content_view);
        cameraTipsView = findViewById(R.id.ovulationCameraTips);
        flashTextView = findViewById(R.id.paper_flash_tv);
        barcodeTipsView = findViewById(R.id.paper_scan_barcode_tips_tv);
        albumButton = findViewById(R.id.paper_open_album);
        modeSwitchView = findViewById(R.id.paper_mode_switch);
        foundTipsView = findViewById(R.id.found_shecare_paper_tips_view);

        if (type == 2) {
            foundTipsView.setText(R.string.found_shecare_paper_hcg_tips);
        } else if (type == 3) {
            foundTipsView.setText(R.string.found_shecare_paper_fsh_tips);
        }

        // The text must have at least one character, because setSpan covers the range 0 to 1; that
        // character is drawn as the icon.
        String text = foundTipsView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        // 加载图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.found_shecare_paper_icon_tips);
        // 创建自定义的ImageSpan，将图片设置为第一个字符的显示样式
        CenteredImageSpan imageSpan = new CenteredImageSpan(AutoSmartPaperActivity.this, bitmap);
        // 设置自定义的ImageSpan到第一个字符
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置修改后的SpannableString到TextView
        foundTipsView.setText(spannableString);

        // Languages other than zh, hk and tw get 13 sp text so longer labels fit the mode button.
        if (!TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "zh") && !TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "hk") && !TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "tw")) {
            modeSwitchView.setTextSize(13);//非中文时缩小按钮文字
        }
        shutterButton = findViewById(R.id.shutterBtn);
        switchCardView = findViewById(R.id.switch_card_paper);

        // Tip strings are HTML templates. The highlighted part, for example "10-15" for strips or
        // "5" for type 2, is wrapped by the format_font_79FA1E template and inserted with
        // String.format.
        if (type == 2) {
            if (paperTabType == 5) {
                cameraTipsView.setGravity(Gravity.LEFT);
                cameraTipsView
                    .setText(Html.fromHtml(String.format(getString(R.string.ovulation_camera_hcg_mul_card_tips), //
                        String.format(getString(R.string.format_font_79FA1E), getString(R.string.ovulation_camera_hcg_mul_card_tips1)))));
            } else {
                cameraTipsView.setText(Html.fromHtml(
                    String.format(getString(R.string.ovulation_camera_hcg_tips), //
                        String.format(getString(R.string.format_font_79FA1E), "5"))));
            }
        } else if (type == 3) {
            cameraTipsView.setText(Html.fromHtml(
                String.format(getString(R.string.ovulation_camera_hcg_tips), //
                    String.format(getString(R.string.format_font_79FA1E), "5-10"))));
        } else if (type == 5) {
            cameraTipsView.setGravity(Gravity.LEFT);
            cameraTipsView.setText(Html.fromHtml(getString(R.string.ovulation_camera_sp10_tips)));
        } else if (paperTabType == 1) {
            cameraTipsView.setText(R.string.ovulation_camera_other_tips);
        } else if (paperTabType == 2) {
            // Tab 2 hides the mode switch, so it has no manual clip option.
            modeSwitchView.setVisibility(View.GONE);//卡试纸不显示手动裁剪
            cameraTipsView.setText(Html.fromHtml(
                String.format(getString(R.string.ovulation_camera_jx_tips), //
                    String.format(getString(R.string.format_font_79FA1E), "10-15"))));
        } else if (paperTabType == 0 && cardMode) {
            cameraTipsView.setText(Html.fromHtml(String.format(getString(R.string.ovulation_camera_shecare_card_tips), //
                String.format(getString(R.string.format_font_79FA1E), "10"))));
        } else if (type == 4) {
            cameraTipsView.setGravity(Gravity.LEFT);
            cameraTipsView.setText(Html.fromHtml(getString(R.string.ovulation_camera_sp10_tips)));
        } else {
            cameraTipsView.setText(Html.fromHtml(
                String.format(getString(R.string.ovulation_camera_tips), //
                    String.format(getString(R.string.format_font_79FA1E), "10-15"))));
        }
        // The container receives type, card mode and tab before refreshMeasureLayout picks which
        // overlay to show.
        paperMeasureContainer.setPaperType(type);
        paperMeasureContainer.setCardMode(cardMode);
        paperMeasureContainer.setPaperBrand(paperTabType);
        paperMeasureContainer.setPaperViewClick(new ManualSmartPaperMeasureLayout.PaperViewClickListener() {
            @Override public void onClick() {
                new PaperHintDialog(AutoSmartPaperActivity.this).builder().title(getString(R.string.warm_prompt))
                    .buttonText(getString(R.string.i_know)).initEvent(new PaperHintDialog.ButtonClickListener() {
                        @Override public void clickButton() {

                        }
                    }).show();
            }
        });
        refreshMeasureLayout();
    }

    /**
     * The label names the other mode. The overlay choice uses the same branching as cancel in
     * cameraAnalysisListener.
     */
    private void refreshMeasureLayout() {
        switchCardView.setText(getText(cardMode ? R.string.bar_strip : R.string.card_strip));
        if (paperMeasureContainer != null) {
            if (cardMode) {
                if (paperTabType == 0 && type == 1) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure();
                } else if (paperTabType == 2) {
                    paperMeasureContainer.showJXCardAutoSmartPaperMeasure();
                } else if (paperTabType == 5 || paperTabType == 7) {
                    paperMeasureContainer.showShecareCardAutoSmartPaperMeasure();
                } else {
                    paperMeasureContainer.showCardAutoSmartPaperMeasure();
                }
            } else {
                paperMeasureContainer.showAutoSmartPaperMeasure();
            }
        }
    }

    /**
     * Runs after 200 ms and does nothing while the timer tip is showing; that dialog's dismiss
     * calls onResume to come back here. It rebuilds the helper after onStop. Tab 7 starts with the
     * flash on, and other tabs reset the flash label to off.
     */
    private void startCamera() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (tipDialog != null && tipDialog.showing()) {
                    return;
                }
                Logger.debug("初始化Camera");
                if (cameraUtil == null) {
                    cameraUtil = new CameraHelper();
                    if (!cardMode || cardMode && paperTabType == 0 && type == 1) {
                        cameraUtil.setHoldCameraHigh(true);
                    }
                }
                cameraUtil.initCenterCamera(AutoSmartPaperActivity.this, cameraView, cameraListener);
                if (flashTextView != null) {
                    if (paperTabType == 7) {
                        flashTextView.setText(getText(R.string.paper_close_flashlight));
                        flashTextView.setTextColor(0xFFF4F400);
                        flashTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_open, 0, 0);
                        cameraUtil.openFlashLight();
                    } else {
                        flashTextView.setText(getText(R.string.paper_open_flashlight));
                        flashTextView.setTextColor(getResources().getColor(R.color.white));
                        flashTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                    }
                }
                cameraUtil.startCamera();
            }
        }, 200);
    }

    /**
     * Returns to STATE_IDLE, hides the shutter and barcode tip, and labels the mode button for
     * manual clip. It then resets the client session and reopens its frame gate. The camera is
     * restarted only when resetCamera is true.
     */
    private void resetAnalysis(boolean resetCamera) {
        analysisActive = false;
        analysisState = STATE_IDLE;
        shutterButton.setVisibility(View.GONE);//恢复默认
        barcodeTipsView.setVisibility(View.GONE);//恢复默认
        modeSwitchView.setText(getText(R.string.paper_manau_clip));

        refreshMeasureLayout();//刷新布局

        if (analysisClient != null) {
            if (analysisClient.isObtainPreviewFrame()) {
                analysisClient.setObtainPreviewFrame(false);
            }
            analysisClient.reset();
        }
        if (resetCamera) {
            startCamera();
        }
    }

    /**
     * Offered when a gallery image fails automatic clipping: crop it by hand in PaperClipActivity,
     * answered as CLIP_PIC_REQUEST, or pick another image. The sheet cannot be dismissed by back
     * or an outside touch.
     */
    private void showClipSheet(String msg, final String uri) {
        new ActionSheetDialog(AutoSmartPaperActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle(msg)
            .addSheetItem(getString(R.string.paper_clip_pic), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override public void onClick(int which) {
                    Logger.debug("点击图片图片裁剪");
                    Intent intent = new Intent(AutoSmartPaperActivity.this, PaperClipActivity.class);
                    intent.putExtra("uri", uri);
                    intent.putExtra("paperType", type);
                    intent.putExtra("paperTabType", paperTabType);
                    intent.putExtra("paperTabMode", cardMode);
                    startActivityForResult(intent, CLIP_PIC_REQUEST);
                }
            }).addSheetItem(getString(R.string.paper_reset), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override public void onClick(int which) {
                Logger.debug("点击重试");
                openGallery();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
            }
        }).show();
    }

    private void openGallery() {
        ImagePickUtils.choosePhoto(this, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Clips a shutter photo with the manual frame. Frame coordinates are in view pixels and are
     * scaled by bitmap width / view width: a 3000 px photo in a 1000 px view gives 3, so start
     * (100,200) becomes (300,600). Tab 5, and cards other than tabs 0 and 7, keep scale 1.
     */
    private void analyseCapturedBitmap(Bitmap bitmap) {
        Integer cardHeight = null;
        // Clears the automatic result so no later save reuses its outline; this flow saves the
        // manual frame's path.
        paperCoordinates = null;
        paperMeasureContainer.showManualSmartPaperMeasure(bitmap);
        final ManualSmartPaperMeasureLayout.ManualMeasureData measureData = paperMeasureContainer.getManualSmartPaperMeasuereData();
        float scale = 1.0f;
        Integer cardWidth;
        if (paperTabType != 5) {
            if (!cardMode || paperTabType == 0 || paperTabType == 7) {
                scale = bitmap.getWidth() * 1.0f / measureData.viewWidth;
            }
            // Card sizes from the manual frame are passed only in card mode; tab 5 passes null
            // sizes.
            if (cardMode) {
                cardWidth = measureData.cardWidth;
                cardHeight = measureData.cardHeight;
            } else {
                cardWidth = null;
            }
        } else {
            cardWidth = null;
            scale = 1.0f;
        }
        Point firstPoint = new Point((int) (measureData.startX * scale), (int) (measureData.startY * scale));
        Point endPoint = new Point((int) (measureData.endX * scale), (int) (measureData.endY * scale));
        IBaseAnalysisEvent analysisEvent = new IBaseAnalysisEvent() {
            // Clears the photo from the manual frame so it is ready for another shot.
            @Override public void cancel() {
                Logger.debug("取消试纸结果确认");
                paperMeasureContainer.showManualSmartPaperMeasure(null);
            }

            @Override public void dismissProgressDialog() {
                Logger.debug("Hide Loading Dialog");
                dismissShecareProgressDialog();
            }

            @Override public void paperResultDialogShow(PaperResultDialog paperResultDialog) {
                if (paperTabType == 0 && cardMode && type == 1) {
                    ((View) paperResultDialog.getFlipTv().getParent()).setVisibility(View.GONE);
                    Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_lh_card).into(paperResultDialog.getSampleView());
                } else if (type == 5) {
                    Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_tmzp).into(paperResultDialog.getSampleView());
                } else if (type == 4) {
                    Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_sp10).into(paperResultDialog.getSampleView());
                }
            }

            // Unlike the preview listener, this resets the frame first. -1004 shows the tip view,
            // the other four overlay codes show a toast, and 202 and 203 follow the same toast
            // rules as the preview listener.
            @Override public void saasAnalysisError(String result, int errorCode) {
                Logger.debug("试纸分析出错 code：" + errorCode + " errorResult:" + result);
                foundTipsView.setVisibility(View.GONE);
                cancel();
                if (errorCode == -1004 || errorCode == -1005 || errorCode == 106 || errorCode == 107 || errorCode == -99) {
                    if (errorCode == -1004) {
                        foundTipsView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils2.show(AutoSmartPaperActivity.this, ErrorCodeMessages.getMessage(errorCode), Gravity.CENTER, Toast.LENGTH_LONG);
                    }
                } else if (errorCode == 202 || errorCode == 203) {
                    if (paperTabType != 0 || !cardMode || type != 1) {
                        ToastUtils2.showBigToast(AutoSmartPaperActivity.this, ErrorCodeMessages.getMessage(errorCode), 4.5);
                    }
                } else {
                    ToastUtils2.show(AutoSmartPaperActivity.this, ErrorCodeMessages.getMessage(errorCode), Gravity.CENTER, Toast.LENGTH_LONG);
                    if (errorCode >= 501 && NetworkUtil.isNetworkAvailable(AutoSmartPaperActivity.this)) {
                        UserInfoResolve.paperAutoFeedback();
                    }
                }
            }

            // Saves with the manual frame's point path instead of paperCoordinates.
            @Override public void save(PaperResult result) {
                Logger.debug("保存试纸分析结果：\n" + result.toString());
                String pointPath = measureData.getPointPath();
                handleAnalysisResult(result, pointPath, this);
            }

            @Override public void showProgressDialog() {
                if (isFinishing()) {
                    return;
                }
                Logger.debug("Show Loading Dialog");
                if (type == 2 || type == 3) {
                    showHcgProgressDialog(new OnClickListener() {
                        @Override public void onClick(View v) {//点击蒙层关闭
                            analysisClient.stopShowProgressDialog();
                        }
                    });
                } else {
                    if (useShecareDialog) {
                        showShecareProgressDialog(new OnClickListener() {
                            @Override public void onClick(View v) {//点击蒙层关闭
                                analysisClient.stopShowProgressDialog();
                            }
                        });
                    } else {
                        AutoSmartPaperActivity.this.showProgressDialog(new OnClickListener() {
                            @Override public void onClick(View v) {//点击蒙层关闭
                                analysisClient.stopShowProgressDialog();
                            }
                        });
                    }
                }
            }
        };
        // Tab 5 clips as a card with no size hints, other cards pass the frame's card size, and
        // strips use the plain clip call.
        if (paperTabType == 5) {
            analysisClient.analysisClipCardBitmapFromCamera(bitmap, firstPoint, endPoint, null, null, analysisEvent);
            return;
        }
        if (cardMode) {
            analysisClient.analysisClipCardBitmapFromCamera(bitmap, firstPoint, endPoint, cardWidth, cardHeight, analysisEvent);
            return;
        }
        analysisClient.analysisClipBitmapFromCamera(bitmap, firstPoint, endPoint, analysisEvent);
    }

    /**
     * Card kinds other than tab 0 type 1, tab 5 and tab 7 go straight to the manual crop screen.
     * The rest are analysed automatically and fall back to the clip sheet when that fails.
     */
    private void analysePickedBitmap(Bitmap bitmap, final Uri uri) {
        paperCoordinates = null;
        if (cardMode && !(paperTabType == 0 && type == 1)
            && paperTabType != 7 && paperTabType != 5) {
            String path = ImageUtil.getPathFromUri(this, uri);
            if (TextUtils.isEmpty(path)) {
                ToastUtils2.show(AutoSmartPaperActivity.this, "解析试纸图片出现异常");
            } else {
                Intent intent = new Intent(this, PaperClipActivity.class);
                intent.putExtra("uri", path);
                intent.putExtra("paperType", type);
                intent.putExtra("paperTabType", paperTabType);
                intent.putExtra("paperTabMode", cardMode);
                startActivityForResult(intent, CLIP_PIC_REQUEST);
            }
        } else {
            analysisClient.analysisBitmap(bitmap, new IBitmapAnalysisEvent() {
                @Override public void showProgressDialog() {
                    if (isFinishing()) {
                        return;
                    }
                    Logger.debug("Show Loading Dialog");
                    if (type == 2 || type == 3) {
                        showHcgProgressDialog(new OnClickListener() {
                            @Override public void onClick(View v) {//点击蒙层关闭
                                analysisClient.stopShowProgressDialog();
                            }
                        });
                    } else {
                        if (useShecareDialog) {
                            showShecareProgressDialog(new OnClickListener() {
                                @Override public void onClick(View v) {//点击蒙层关闭
                                    analysisClient.stopShowProgressDialog();
                                }
                            });
                        } else {
                            AutoSmartPaperActivity.this.showProgressDialog(new OnClickListener() {
                                @Override public void onClick(View v) {//点击蒙层关闭
                                    analysisClient.stopShowProgressDialog();
                                }
                            });
                        }
                    }
                }

                @Override public void dismissProgressDialog() {
                    Logger.debug("Hide Loading Dialog");
                    dismissShecareProgressDialog();
                }

                @Override public void save(PaperResult result) {
                    Logger.debug("保存试纸分析结果：\n" + result.toString());
                    // Uses the picture's own date as the paper time.
                    if (uri != null) {
                        result.setPaperTime(DateUtils2.getDateFromImage(BitmapUtils.getFileFromMediaUri(AutoSmartPaperActivity.this, uri)));
                    }

                    String pointPath = "";
                    if (paperCoordinates != null) {
                        pointPath = paperCoordinates.getPointPath();
                    }
                    handleAnalysisResult(result, pointPath, this);
                }

                @Override public void analysisError(PaperCoordinatesData coordinatesData, String result, int errorCode) {
                    Logger.debug("试纸自动抠图出错 code：" + errorCode + " errorResult:" + result);
                    // -1004 only shows the tip view. Other errors offer the clip sheet with the
                    // error text as its title.
                    if (errorCode == -1004) {
                        foundTipsView.setVisibility(View.VISIBLE);
                        return;
                    }
                    foundTipsView.setVisibility(View.GONE);
                    if (uri == null) {
                        return;
                    }

                    String path = ImageUtil.getPathFromUri(AutoSmartPaperActivity.this, uri);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils2.show(AutoSmartPaperActivity.this, "解析试纸图片出现异常");
                    } else {
                        showClipSheet(result, path);
                    }
                }

                // Records coordinates for save and returns false, so no follow-up full-size pass
                // is asked for.
                @Override public boolean analysisSuccess(PaperCoordinatesData coordinatesData, Bitmap paperBitmap, Bitmap paperBitmapNo) {
                    Logger.debug("试纸自动抠图成功");
                    paperCoordinates = coordinatesData;
                    return false;
                }

                @Override public void cancel() {
                    Logger.debug("取消试纸结果确认");
                }

                @Override public void paperResultDialogShow(PaperResultDialog paperResultDialog) {
                    if (paperTabType == 0 && cardMode && type == 1) {
                        ((View) paperResultDialog.getFlipTv().getParent()).setVisibility(View.GONE);
                        Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_lh_card).into(paperResultDialog.getSampleView());
                    } else if (type == 5) {
                        Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_tmzp).into(paperResultDialog.getSampleView());
                    } else if (type == 4) {
                        Glide.with(AutoSmartPaperActivity.this).load(R.drawable.paper_confirm_sample_pic_sp10).into(paperResultDialog.getSampleView());
                    }
                }

                @Override public void saasAnalysisError(String result, int errorCode) {
                    Logger.debug("试纸分析出错 code：" + errorCode + " errorResult:" + result);
                    if (errorCode == -1004 || errorCode == -1005 || errorCode == 106 || errorCode == 107 || errorCode == -99) {
                        analysisError(null, result, errorCode);
                    } else if (errorCode == 202 || errorCode == 203) {
                        if (paperTabType != 0 || !cardMode || type != 1) {
                            ToastUtils2.showBigToast(AutoSmartPaperActivity.this, ErrorCodeMessages.getMessage(errorCode), 4.5);
                        }
                    } else {
                        ToastUtils2.show(AutoSmartPaperActivity.this, ErrorCodeMessages.getMessage(errorCode), Gravity.CENTER, Toast.LENGTH_LONG);
                        if (errorCode >= 501 && NetworkUtil.isNetworkAvailable(AutoSmartPaperActivity.this)) {
                            UserInfoResolve.paperAutoFeedback();
                        }
                    }
                }
            });
        }
    }

    /**
     * Dismisses and drops both spinners. It then builds the PaperBean on an io thread and caches
     * it and navigates on the main thread.
     */
    private void savePaperResult(final PaperResult result, final String coordinates) {
        if (loadingDialog != null && loadingDialog.showing()) {
            loadingDialog.dissmiss();
            loadingDialog = null;
        }

        if (hcgLoadingDialog != null && hcgLoadingDialog.isShowing()) {
            hcgLoadingDialog.dismiss();
            hcgLoadingDialog = null;
        }

        Observable.create(new ObservableOnSubscribe<PaperBean>() {
            @Override public void subscribe(ObservableEmitter<PaperBean> emitter) throws Exception {
                // In card mode blurThreshold is still 0, so no blur limit is written.
                if (blurThreshold > 0) {
                    AppSessionState.getInstance().saveUserPreference("lastUserBlur", blurThreshold);
                    Logger.debug("更新模糊阈值下限：" + blurThreshold);
                }
                String tempPath = coordinates;
                // Prefers the bitmap with margin and falls back to the one without. The file is
                // saved under the paper id.
                Bitmap cameraPaperBitmap = result.getPaperBitmap() != null ? result.getPaperBitmap() : result.getNoMarginBitmap();
                MediaFileUtils.saveBitmap(cameraPaperBitmap, result.getPaperId(), AutoSmartPaperActivity.this);
                PaperBean paperResultBean = new PaperBean();
                paperResultBean.setPaperNameId(result.getPaperId());
                paperResultBean.setPaperDate(result.getPaperTime());
                paperResultBean.setLhOriImgPoints(tempPath);
                paperResultBean.setNew(true);
                paperResultBean.setOperation(result.getOperation());
                paperResultBean.setSource(result.getSource());

                paperResultBean.setAmbiguity(result.getBlurValue());
                paperResultBean.setAutoScanTime(result.getScanTime());
                paperResultBean.setPaperResult((int) result.getPaperValue());
                paperResultBean.setLhPaperAlType(result.getPaperType());
                paperResultBean.setLhTcLocationChanged(result.isChangeTcLine() ? 1 : 0);
                paperResultBean.setLocationT(result.gettLinePos());
                paperResultBean.setLocationC(result.getcLinePos());
                paperResultBean.setBarcode(result.getBarcode());
                paperResultBean.setBarcodeInfo(result.getBarcodeInfo());
                paperResultBean.setRatio(result.getRatioValue());
                paperResultBean.setArUcoCode(result.getArUcoCode());
                paperResultBean.setArUcoPoints(result.getArUcoPoints());
                paperResultBean.setCardMode(cardMode);
                // Page codes per kind. For type 2 tab 5 the page comes from the bean's own
                // multi-card checks (5, 9, 10 or 1). A non-zero errNo sets result and ratio to -1,
                // and the T and C positions move into the points string to three decimals, so
                // 0.4567 and 0.8 give "0.457_0.800", before being zeroed. Type 5 sets no page.
                if (type == 2) {
                    if (paperTabType == 5) {
                        if (paperResultBean.isMulCardMLTG()) {
                            paperResultBean.setPage(5);
                        } else if (paperResultBean.isMulCardKuer()) {
                            paperResultBean.setPage(9);
                        } else if (paperResultBean.isMulCardKuer2()) {
                            paperResultBean.setPage(10);
                        } else {
                            paperResultBean.setPage(1);
                        }
                        if (result.getErrNo() != 0) {
                            paperResultBean.setPaperResult(-1);
                            paperResultBean.setRatio(-1.0);
                        }
                        paperResultBean.setLhOriImgPoints(
                                String.format("%.3f", result.gettLinePos()) + "_" + String.format("%.3f",result.getcLinePos()));
                        paperResultBean.setLocationT(0.0);
                        paperResultBean.setLocationC(0.0);
                    } else if (paperTabType == 6) {
                        paperResultBean.setPage(3);
                    } else {
                        paperResultBean.setPage(0);
                    }
                } else if (type == 3) {
                    paperResultBean.setPage(4);
                } else if (type == 5) {
                    if (result.getErrNo() == 203) {
                        paperResultBean.setPaperResult(-1);
                        paperResultBean.setRatio(-1.0);
                    }
                } else {
                    if (paperTabType == 0) {
                        paperResultBean.setPage(7);
                    } else if (paperTabType == 2) {
                        paperResultBean.setPage(7);
                    } else {
                        paperResultBean.setPage(3);
                    }
                }
                emitter.onNext(paperResultBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PaperBean>() {
            @Override public void accept(PaperBean paperBean) throws Exception {
                // Cache key per kind. The chain is checked in order, so for type 1 any tab other
                // than 0 takes the "other" key.
                String id = "last_lh_paper_data";
                if (type == 2) {
                    if (paperTabType == 5) {
                        id = "last_hcg_mul_card_paper_data";
                    } else if (paperTabType == 6) {
                        id = "last_hcg_other_paper_data";
                    } else {
                        id = "last_hcg_paper_data";
                    }
                } else if (type == 3) {
                    id = "last_fsh_paper_data";
                } else if (type == 5) {
                    id = "last_tmzp_paper_data";
                } else if (type == 4) {
                    id = "last_lh_paper_data_sp10";
                } else if (paperTabType != 0) {
                    id = "last_lh_paper_data_other";
                } else if (paperTabType == 0 && cardMode) {
                    id = "last_lh_paper_data_card";
                } else if (paperTabType == 2) {
                    id = "last_lh_paper_data_jx_card";
                }

                Gson gson = new Gson();
                String historyJsonResult = AppSessionState.getInstance().getStringUserPreference(id);
                PaperBean historyPaper = null;
                if (!TextUtils.isEmpty(historyJsonResult)) {//解析历史缓存结果
                    historyPaper = gson.fromJson(historyJsonResult, PaperBean.class);
                }

                // With no cached result the new one is stored. For the multi-card key a changed
                // result is not stored. Otherwise PaperRatioUtils decides.
                boolean cache = true;
                if (historyPaper != null) {
                    if (id == "last_hcg_mul_card_paper_data" && historyPaper.getPaperResult() != paperBean.getPaperResult()) {
                        cache = false;
                    } else {
                        cache = PaperRatioUtils.calPaperResultCache(paperBean, historyPaper);
                    }
                }
                if (cache) {
                    AppSessionState.getInstance().saveUserPreference(id, gson.toJson(paperBean));
                }

                // Only the default key keeps the surge and same-result dialog flags.
                if (id != "last_lh_paper_data") {
                    paperBean.setShowSurgeDialog(false);
                    paperBean.setShowSameDialog(false);
                }

                // Sets shape and algorithm codes. For strips and cards of types other than 2, 3
                // and 5, a barcode ending in "3" gives shape 5; otherwise shape is 1 for cards and
                // 0 for strips. Example: "ABC3" gives 5 even in strip mode.
                if (paperTabType == 2) {
                    paperBean.setPaperShape(3);
                    paperBean.setLhPaperAlType(5);
                } else if ((paperTabType == 0 && cardMode) && type == 1) {
                    paperBean.setPaperShape(4);
                    paperBean.setLhPaperAlType(7);
                } else {
                    if (type == 2) {
                        paperBean.setPaperShape(cardMode ? 1 : 0);
                    } else if (type == 3) {
                        paperBean.setPaperShape(1);
                    } else if (type != 5) {
                        boolean isBarCardModel = false;
                        if (!TextUtils.isEmpty(paperBean.getBarcode()) && paperBean.getBarcode().endsWith("3")) {
                            isBarCardModel = true;
                        }
                        paperBean.setPaperShape(isBarCardModel ? 5 : cardMode ? 1 : 0);
                    }
                }

                // Type 1 stores table status 2 for tab 2 and 0 otherwise. The edit button is
                // offered only with the app dialog when showyc is 2.
                if (type == 1) {
                    int status = 0;
                    if (paperTabType == 0) {
                        status = 0;
                    } else if (paperTabType == 2) {
                        status = 2;
                    }
                    AppSessionState.getInstance().saveUserPreference("last_lh_paper_table", status);
                    boolean showEditResult = useShecareDialog;
                    if (useShecareDialog && result.getShowyc() != 2) {//不显示修改按钮
                        showEditResult = false;
                    }
                    RouteNavigator.go(AutoSmartPaperActivity.this, "/app/paper/details", "bean", paperBean, "paperTabType", paperTabType,
                        "showEditResult", showEditResult, CODE_DETAILS_REQUEST);
                } else if (type == 2 || type == 3) {
                    // Types 2 and 3 store the tab as table status (5, 7 or 6), or 4 for any other
                    // tab, before opening their details page.
                    int status;

                    if (paperTabType == 5) {
                        status = 5;
                    } else if (paperTabType == 7) {
                        status = 7;
                    } else if (paperTabType == 6) {
                        status = 6;
                    } else {
                        status = 4;
                    }
                    AppSessionState.getInstance().saveUserPreference("last_lh_paper_table", status);

                    // Pregnancy flag comes from session status 3.
                    paperBean.setPregnancy(AppSessionState.getInstance().getStatus() == 3);
                    RouteNavigator.go(AutoSmartPaperActivity.this, "/app/paper/hcg/details", "bean", paperBean, "paperTabType",
                        paperTabType, CODE_DETAILS_REQUEST);
                } else if (type == 4) {
                    RouteNavigator.go(AutoSmartPaperActivity.this, "/app/record/sp10_detail", "bean", paperBean, "paperTabType", paperTabType,
                        CODE_DETAILS_REQUEST);
                } else if (type == 5) {
                    RouteNavigator.go(AutoSmartPaperActivity.this, "/app/record/tmzp_detail", "bean", paperBean, "paperTabType", paperTabType,
                        CODE_DETAILS_REQUEST);
                }
            }
        }, new Consumer<Throwable>() {
            // A failure is only logged. No dialog or navigation follows, and the screen stays as
            // it is.
            @Override public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Logger.info("出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * errNo 204 opens the red result dialog. For types 2 and 3, tab 5 with showyc 1 and a positive
     * ratio gets a new success dialog, and anything else is saved directly. Other types use the
     * app dialog when useShecareDialog is set and showyc is 1 or 2. It reuses the loadingDialog
     * from the progress callback and saves directly when there is none.
     */
    private void handleAnalysisResult(final PaperResult result, final String coordinates, final IBaseAnalysisEvent iBaseAnalysisEvent) {
        if (result.getErrNo() == 204) {
            dismissShecareProgressDialog();
            showRedResultDialog(result, coordinates);
        } else {
            if (type == 2 || type == 3) {
                if (paperTabType == 5 && result.getShowyc() == 1
                    && result.getRatioValue() > 0) {
                    dismissShecareProgressDialog();

                    // A new instance replaces any spinner instance. Closing it calls the event's
                    // cancel; confirming saves the result.
                    loadingDialog = new PaperResultDialog2(cardMode);
                    Dialog dialog = loadingDialog.createLoadingDialog(AutoSmartPaperActivity.this, null, null);
                    loadingDialog.showPaperSuccessResult(result, new PaperResultDialog2.OnResultListener() {
                        @Override public void onShowResult() {
                            savePaperResult(result, coordinates);
                        }

                        @Override public void onClose() {
                            if (iBaseAnalysisEvent != null) {
                                iBaseAnalysisEvent.cancel();
                            }
                        }
                    });

                    if (dialog != null && !AutoSmartPaperActivity.this.isFinishing()) {
                        dialog.show();
                    }
                } else {
                    savePaperResult(result, coordinates);
                }
            } else {
                if (useShecareDialog && (result.getShowyc() == 1 || result.getShowyc() == 2)) {
                    if (loadingDialog != null) {
                        loadingDialog.showPaperResult(result, new PaperResultDialog2.OnResultListener() {
                            @Override public void onShowResult() {
                                savePaperResult(result, coordinates);
                            }

                            @Override public void onClose() {
                                if (iBaseAnalysisEvent != null) {
                                    iBaseAnalysisEvent.cancel();
                                }
                            }
                        });
                    } else {
                        savePaperResult(result, coordinates);
                    }
                } else {
                    savePaperResult(result, coordinates);
                }
            }
        }
    }

    /**
     * Texts, size and statistics key depend on whether the timer service is open. Cancel and back
     * both go through cameraAnalysisListener.cancel, which restores the automatic overlay and
     * resets analysis whichever flow produced the result.
     */
    private void showRedResultDialog(final PaperResult result, final String coordinates) {
        String contentTitle = getString(R.string.paper_red_content);
        String messageLeft = getString(R.string.cancel);
        String messageRight = getString(R.string.paper_red_save);

        String logKey;
        float messageRightSize;
        if (!paperTimerOpen) {//未开通
            contentTitle = getString(R.string.paper_red_content_no_timer);
            messageLeft = getString(R.string.paper_red_wait);
            messageRight = getString(R.string.paper_red_wait_save);
            logKey = "APP_PAPER_RED_NO_TIMER";
            messageRightSize = 14;
        } else {
            logKey = "APP_PAPER_RED_TIMER";
            messageRightSize = 16;
        }

        StatisticsReporter.statisticsCommon(logKey);
        new AlertDialogBuilder(AutoSmartPaperActivity.this).builder().setTitle(getString(R.string.paper_red_title),
            getResources().getColor(R.color.app_primary_light_color)).setMsg(contentTitle, Gravity.LEFT)
            .setMsgMiddle(getString(R.string.paper_red_tips), Gravity.LEFT, getResources().getColor(R.color.paper_red_text_color), 15.0F,
                new OnClickListener() {
                    @Override public void onClick(View v) {
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.lhRedHelpUrl);
                    }
                }).setNegativeButton(messageLeft, new OnClickListener() {
            @Override public void onClick(View v) {
                cameraAnalysisListener.cancel();
                if (paperTimerOpen) {
                    StatisticsReporter.statisticsCommon("APP_PAPER_RED_TIMER_CANCEL");
                } else {
                    StatisticsReporter.statisticsCommon("APP_PAPER_RED_NO_TIMER_CANCEL");
                }
            }
        }).setPositiveButton(messageRight, messageRightSize, new OnClickListener() {
            @Override public void onClick(View v) {
                savePaperResult(result, coordinates);
                if (paperTimerOpen) {
                    StatisticsReporter.statisticsCommon("APP_PAPER_RED_TIMER_SAVE");
                } else {
                    StatisticsReporter.statisticsCommon("APP_PAPER_RED_NO_TIMER_SAVE");
                }
            }
        }).setEvent(new AlertDialogBuilder.DialogEventListener() {
            @Override public void onCancel() {
                cameraAnalysisListener.cancel();
            }

            @Override public void onDismiss() {
            }
        }).show();
    }

    /**
     * Runs once from onCreate. When the timer service is not open, the last timer time is reset to
     * 0, and the tip shows unless the user ticked not to be prompted again. Type 2 tab 5 gets a
     * dialog with an image, and other kinds get a text tip chosen by tab. Dismissing either calls
     * onResume, so the camera that startCamera skipped is opened.
     */
    private void showPaperTimerHint() {//检测是否开通试纸计时服务
        paperTimerOpen = AppSessionState.getInstance().isOpenPaperTimer();
        if (!paperTimerOpen) {//未开通服务，重置上次结果时间为0
            AppSessionState.getInstance().saveUserPreference("last_paper_timer_time", 0L);

            if (!AppSessionState.getInstance().getBooleanUserPreference("last_paper_timer_not_Prompt", false)) {
                String tips = null;
                if (type == 2) {
                    if (paperTabType == 5) {
                        String tips2 = getString(R.string.paper_timer_hint_hcg_mul_card);
                        tipDialog = new AlertDialogBuilder(AutoSmartPaperActivity.this).builder()
                            .setTitle(getString(R.string.paper_timer_hint_hcg_mul_card_title)).setMsgImg(
                                "https://files.example/custom/paper_timer_hint_hcg_mul_card.png",
                                null).setMsgMiddle(tips2, Gravity.LEFT, getResources().getColor(R.color.color_333333))
                            .setNegativeButton(getString(R.string.paper_timer_next_hint), new OnClickListener() {
                                @Override public void onClick(View v) {
                                    StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_POP_NEXT");
                                }
                            }).setPositiveButton(getString(R.string.i_know), new OnClickListener() {
                                @Override public void onClick(View v) {
                                    StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_POP_I_KNOW");
                                }
                            }).showNotPromptCheck(new CompoundButton.OnCheckedChangeListener() {
                                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    AppSessionState.getInstance().saveUserPreference("last_paper_timer_not_Prompt", isChecked);
                                    StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_POP_NOT_PROMPT");
                                }
                            }).setEvent(new AlertDialogBuilder.DialogEventListener() {
                                @Override public void onDismiss() {
                                    AutoSmartPaperActivity.this.onResume();
                                }

                                @Override public void onCancel() {
                                }
                            }).show();
                    } else {
                        tips = getString(R.string.paper_timer_hint_hcg);
                    }
                } else if (paperTabType == 7) {
                    tips = getString(R.string.paper_timer_hint_fsh);
                } else if (paperTabType == 13) {
                    tips = getString(R.string.paper_timer_hint_tmzp);
                } else if (paperTabType == 0) {
                    tips = getString(R.string.paper_timer_hint);
                } else if (paperTabType == 2) {
                    tips = getString(R.string.paper_timer_hint_jx);
                } else {
                    tips = getString(R.string.paper_timer_hint_other);
                }

                if (!TextUtils.isEmpty(tips)) {
                    tipDialog = new AlertDialogBuilder(AutoSmartPaperActivity.this).builder().setMsg(tips, Gravity.LEFT)
                        .setNegativeButton(getString(R.string.paper_timer_next_hint), new OnClickListener() {
                            @Override public void onClick(View v) {
                                StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_POP_NEXT");
                            }
                        }).setPositiveButton(getString(R.string.i_know), new OnClickListener() {
                            @Override public void onClick(View v) {
                                StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_POP_I_KNOW");
                            }
                        }).showNotPromptCheck(new CompoundButton.OnCheckedChangeListener() {
                            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                AppSessionState.getInstance().saveUserPreference("last_paper_timer_not_Prompt", isChecked);
                                StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_POP_NOT_PROMPT");
                            }
                        }).setEvent(new AlertDialogBuilder.DialogEventListener() {
                            @Override public void onDismiss() {
                                AutoSmartPaperActivity.this.onResume();
                            }

                            @Override public void onCancel() {
                            }
                        }).show();
                }
            }
            // Runs only in the branch where the timer was read as closed, so the stored flag is
            // set to false.
            AppSessionState.getInstance().setOpenPaperTimer(false);
        }
    }

    /**
     * Plain one-button notice shown from analysisEnd for the card kinds listed there.
     */
    private void showHcgCardHint() {
        new AlertDialogBuilder(AutoSmartPaperActivity.this).builder().setTitle(getString(R.string.warm_prompt))
            .setMsg(Html.fromHtml(getString(R.string.hcg_card_hint)), Gravity.LEFT)
            .setPositiveButton(getString(R.string.i_know), new OnClickListener() {
                @Override public void onClick(View v) {
                }
            }).show();
    }

    /**
     * Dismisses both spinners but keeps the references. savePaperResult is the method that clears
     * them.
     */
    public void dismissShecareProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dissmiss();
        }

        if (hcgLoadingDialog != null) {
            hcgLoadingDialog.dismiss();
        }
    }

    /**
     * Replaces any showing spinner of this kind before creating a new one with the given overlay
     * click handler.
     */
    public void showHcgProgressDialog(View.OnClickListener onClickListener) {
        if (hcgLoadingDialog != null && hcgLoadingDialog.isShowing()) {
            hcgLoadingDialog.dismiss();
        }
        hcgLoadingDialog = LoadingCloseDialog.createLoadingDialog(this, null, onClickListener);
        hcgLoadingDialog.show();
    }

    /**
     * Dismisses any showing instance, then creates a new PaperResultDialog2 for the current card
     * mode. This new instance is the one handleAnalysisResult later reuses for the result.
     */
    public void showProgressDialog(View.OnClickListener onClickListener) {
        if (loadingDialog != null && loadingDialog.showing()) {//重叠判断
            loadingDialog.dissmiss();
        }

        loadingDialog = new PaperResultDialog2(cardMode);
        Dialog dialog = loadingDialog.createLoadingDialog(this, null, onClickListener);
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Same steps as showProgressDialog, so either call leaves a fresh loadingDialog for
     * handleAnalysisResult to reuse.
     */
    public void showShecareProgressDialog(View.OnClickListener onClickListener) {
        if (loadingDialog != null && loadingDialog.showing()) {//重叠判断
            loadingDialog.dissmiss();
        }

        loadingDialog = new PaperResultDialog2(cardMode);
        Dialog dialog = loadingDialog.createLoadingDialog(this, null, onClickListener);
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }
}
