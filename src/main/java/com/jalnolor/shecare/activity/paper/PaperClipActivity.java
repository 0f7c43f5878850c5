/*
 * Shows a photo of a test strip, lets the user drag, pinch-zoom and rotate it under a fixed
 * selection frame, then sends what the image view draws to the analysis client. onCreate reads the
 * paperType, paperTabType and paperTabMode extras, builds the SDK Config and client, and after the
 * first layout loadImage fits the photo to the view width. onTouch edits imageMatrix, which
 * loadImage also writes. The save button captures the view's drawing cache and analyseBitmap
 * converts the frame into bitmap coordinates. The SDK save callback leads to savePaperResult,
 * which builds a PaperBean off the main thread, caches it and opens a details screen; a RESULT_OK
 * from that screen finishes this activity with the same data.
 */
package com.jalnolor.shecare.activity.paper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.http.client.Urls;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.PaperResultDialog;
import com.jalnolor.papersdk.UiOption;
import com.jalnolor.papersdk.event.IBaseAnalysisEvent;
import com.jalnolor.papersdk.model.PaperResult;
import com.jalnolor.papersdk.util.NetworkUtil;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.client.ServerEndpoints;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ManualSmartPaperMeasureLayout;
import com.jalnolor.shecare.common.baseview.SmartPaperMeasureContainerLayout;
import com.jalnolor.shecare.common.dialog.PaperHintDialog;
import com.jalnolor.shecare.common.dialog.LoadingCloseDialog;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.utils.ContextUtil;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import papercode.ErrorCodeMessages;
import reactive.RxConsumer;

/**
 * 试纸截取窗口
 */
public class PaperClipActivity extends BaseActivity implements ImageView.OnTouchListener {

    /**
     * Touch states for onTouch: MODE_FIRST is idle, MODE_SECOND is a one-finger drag, MODE_THIRD
     * is a two-finger scale and rotate.
     */
    private final static int MODE_FIRST = 0;
    private final static int MODE_SECOND = 1;
    private final static int MODE_THIRD = 2;
    /**
     * Every details route in savePaperResult is opened with this code, and onActivityResult reacts
     * only to this code together with RESULT_OK.
     */
    public static final int CODE_DETAILS_REQUEST = 100;

    /**
     * Both fields point at the same view after onCreate; onTouch reassigns cacheImageView to the
     * touched view, and only srcImageView has this listener.
     */
    private ImageView cacheImageView, srcImageView;
    private Bitmap paperBitmap;
    /**
     * imageMatrix is the live transform set by loadImage and onTouch; savedMatrix is a snapshot
     * taken at each gesture start, so every move event is applied to the snapshot instead of
     * piling up on the previous move.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private String imageUri;
    /**
     * Date read from the image file in loadImage and stamped onto each PaperResult in the save
     * callback.
     */
    private String paperDate;
    private SmartPaperMeasureContainerLayout scanContentView;
    private PaperAnalysiserClient analysisClient;
    private TopBar topBar;
    /**
     * Angle in degrees between the two fingers at ACTION_POINTER_DOWN; rotation on move is
     * measured against it.
     */
    float startRotation = 0f;
    private int touchMode = MODE_FIRST;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing at ACTION_POINTER_DOWN, the divisor for the zoom factor; MODE_THIRD is only
     * entered when it is above 10, so the divisor is never near zero.
     */
    private float startDistance = 1f;
    /**
     * Defaults are replaced in onCreate; paperType and paperTabType together choose the title, SDK
     * config, page number, preference key, paper shape and details route.
     */
    private int paperType = 0;
    private int paperTabType = 0;
    private boolean cardMode;


    /**
     * Decodes the file named by the "uri" extra and reads its date, then sets up the initial fit
     * once the scan view has run its posted work.
     */
    private void loadImage(int top) {
        imageUri = getIntent().getStringExtra("uri");
        File file = BitmapUtils.getFileFromUri(imageUri);
        paperBitmap = BitmapUtils.getBitmapByFile(file);
        paperDate = DateUtils2.getDateFromImage(file);
        // Posting to the view defers the fit until after layout, so getWidth and getHeight return
        // measured sizes rather than 0.
        scanContentView.post(new Runnable() {
            @Override
            public void run() {
                int height = srcImageView.getHeight();
                int width = srcImageView.getWidth();
                // When decoding failed, nothing is set: no bitmap and no matrix.
                if (paperBitmap == null) {
                    return;
                }
                //图片宽高
                int w = paperBitmap.getWidth();
                int h = paperBitmap.getHeight();
                //显示宽度占满控件 按控件宽度对图片进行放大或者缩小，缩放值 = 控件宽 / 图片宽
                float scale = 1f * width / w;
                // Only the MATRIX scale type makes the ImageView use the matrix set below; other
                // scale types ignore it.
                srcImageView.setScaleType(ImageView.ScaleType.MATRIX);
                // Posts onto whatever imageMatrix holds; the global layout listener in onCreate
                // removes itself before calling loadImage, so this fit is applied once.
                imageMatrix.postScale(scale,scale);
                //显示高度值 = 图片高 * 缩小的倍数
                float offset = h * scale;
                //偏移位置，语句解析：视图高度/2  -   偏移高度/2
                // 意味着图片一开始，就显示在控件中间位置。
                imageMatrix.postTranslate(0, height / 2 - offset / 2);
                srcImageView.setImageMatrix(imageMatrix);
                srcImageView.setImageBitmap(paperBitmap);
            }
        });
    }

    /**
     * Left click finishes the activity and right click opens the help page route; the title is
     * then chosen from paperType, paperTabType and cardMode.
     */
    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.takeLhPhotoHelpUrl);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        // paperType 2, 3 and 5 share one title group keyed by paperTabType, 4 has its own title,
        // and every other type uses the ovulation titles, where tab 0 is split by cardMode.
        // savePaperResult groups the same way when choosing a page.
        if (paperType == 2 || paperType == 3 || paperType == 5) {
            if (paperTabType == 5) {
                topBar.setText(getString(R.string.pregnancy_test_hcg_mul_card));
            } else if (paperTabType == 7) {
                topBar.setText(getString(R.string.ovulation_test_fsh));
            }else if (paperTabType == 13) {
                topBar.setText(getString(R.string.ovulation_test_tmzp));
            } else if (paperTabType == 6) {
                topBar.setText(getString(R.string.pregnancy_test_other));
            } else {
                topBar.setText(getString(R.string.pregnancy_test));
            }
        } else if(paperType == 4){
            topBar.setText(getString(R.string.record_sp10));
        } else {
            if (paperTabType == 0) {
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
        }
    }

    /**触摸两点中心点**/
    private void calcMidPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers; called only on ACTION_POINTER_DOWN, when a second
        // pointer exists.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**触摸两点夹角**/
    private float calcRotation(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0 gives degrees in -180..180; for example
        // dx=10, dy=10 gives 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Called from the SDK save callback with the frame's point path. The image save and bean
     * building run on the io scheduler; key choice, caching and navigation run on the main thread.
     */
    private void savePaperResult(final PaperResult result, final String pointPath) {
        // The loading dialog is closed before the background work starts, so nothing is shown
        // while the image is written.
        dismissProgressDialog();

        Observable.create(new ObservableOnSubscribe<PaperBean>() {

            @Override
            public void subscribe(ObservableEmitter<PaperBean> emitter) throws Exception {
                // 保存图片
                Bitmap bitmap = result.getPaperBitmap() != null ? result.getPaperBitmap() : result.getNoMarginBitmap();
                MediaFileUtils.saveBitmap(bitmap, result.getPaperId(), PaperClipActivity.this);

                PaperBean bean = new PaperBean();
                bean.setPaperNameId(result.getPaperId());
                bean.setPaperDate(result.getPaperTime());
                // These copy the SDK values as defaults; some are overwritten below for particular
                // tabs.
                bean.setLhOriImgPoints(pointPath);
                bean.setNew(true);
                bean.setOperation(result.getOperation());
                bean.setSource(result.getSource());
                bean.setAmbiguity(result.getBlurValue());
                bean.setAutoScanTime(result.getScanTime());
                bean.setPaperResult((int)result.getPaperValue());
                bean.setLhPaperAlType(result.getPaperType());
                bean.setLhTcLocationChanged(result.isChangeTcLine()?1:0);
                bean.setLocationT(result.gettLinePos());
                bean.setLocationC(result.getcLinePos());
                bean.setBarcode(result.getBarcode());
                bean.setBarcodeInfo(result.getBarcodeInfo());
                bean.setRatio(result.getRatioValue());
                bean.setArUcoCode(result.getArUcoCode());
                bean.setArUcoPoints(result.getArUcoPoints());
                bean.setCardMode(cardMode);

                // Pages for types 2, 3 and 5: tab 5 picks 5, 9, 10 or 1 by the multi-card checks,
                // tab 7 gives 4, tab 6 gives 3, tab 13 leaves the page unset and any other tab
                // gives 0. Other types get 7 for tab 0 or 2 and 3 otherwise.
                if (paperType == 2 || paperType == 3 || paperType == 5) {

                    if (paperTabType == 5) {
                        //卡组
                        if (bean.isMulCardMLTG()) {
                            bean.setPage(5);
                        }else if (bean.isMulCardKuer()) {
                            bean.setPage(9);
                        }
                        else if (bean.isMulCardKuer2()) {
                            bean.setPage(10);
                        }else {
                            bean.setPage(1);
                        }

                        // For tab 5 any nonzero errNo marks result and ratio as -1; tab 13 below
                        // does this only for errNo 203.
                        if(result.getErrNo() != 0){
                            bean.setPaperResult(-1);
                            bean.setRatio(-1);
                        }

                        // Replaces the point path with the T and C line positions to three
                        // decimals, e.g. 0.25 and 0.6 become "0.250_0.600", then zeroes the
                        // numeric positions.
                        bean.setLhOriImgPoints(String.format("%.3f",result.gettLinePos()) + "_" + String.format("%.3f",result.getcLinePos()));
                        bean.setLocationT(0);
                        bean.setLocationC(0);

                    }else if (paperTabType == 7) {
                        bean.setPage(4);//FSH
                    }
                    else if (paperTabType == 13) {
                        if(result.getErrNo() == 203){
                            bean.setPaperResult(-1);
                            bean.setRatio(-1);
                        }
                    }
                    else if (paperTabType == 6) {
                        bean.setPage(3);
                    }
                    else {
                        bean.setPage(0);
                    }
                } else {
                    if (paperTabType == 0) {
                        bean.setPage(7);
                    } else if (paperTabType == 2) {
                        bean.setPage(7);
                    } else {
                        bean.setPage(3);
                    }
                }
                // One bean is emitted per call, so the consumer runs once per save.
                emitter.onNext(bean);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new RxConsumer<PaperBean>() {
            @Override
            public void accept(PaperBean bean) throws Exception {
                // Chooses the preference key that holds the last cached result of the same kind:
                // type 2 splits by tab 5, 6 or other, types 3, 5 and 4 have fixed keys, and the
                // rest split by tab 2, any other nonzero tab, or tab 0 with or without cardMode.
                String shareKey = "";
                if (paperType == 2) {
                    if(paperTabType==5){
                        shareKey = "last_hcg_mul_card_paper_data";
                    }else{
                        if(paperTabType==6){
                            shareKey = "last_hcg_other_paper_data";
                        }
                        else{
                            shareKey = "last_hcg_paper_data";
                        }
                    }
                } else if (paperType == 3) {
                    shareKey = "last_fsh_paper_data";
                }else if (paperType == 5) {
                    shareKey = "last_tmzp_paper_data";
                }else if (paperType == 4) {
                    shareKey = "last_lh_paper_data_sp10";
                } else {
                    if (paperTabType == 2) {
                        shareKey = "last_lh_paper_data_jx_card";
                    } else if (paperTabType != 0) {
                        shareKey = "last_lh_paper_data_other";
                    } else {
                        // paperTabType is always 0 in this branch, so only cardMode decides the
                        // key.
                        if (paperTabType == 0 && cardMode) {
                            shareKey = "last_lh_paper_data_card";
                        } else {
                            shareKey = "last_lh_paper_data";
                        }
                    }
                }
                // A missing or empty stored string leaves lastPaperBean null, and the new bean is
                // then always saved.
                String lastPaperDataStr = UserInfoManager.getInstance().getStringUserPreference(shareKey);
                PaperBean lastPaperBean = null;
                if (!TextUtils.isEmpty(lastPaperDataStr)) {
                    lastPaperBean = new Gson().fromJson(lastPaperDataStr, PaperBean.class);
                }
                boolean isSave = true;
                if (lastPaperBean != null) {
                    // For the multi-card key, a paperResult that differs from the cached one skips
                    // the save; for every other key PaperRatioUtils.calPaperResultCache decides
                    // from the new and cached beans.
                    if(shareKey=="last_hcg_mul_card_paper_data"&&lastPaperBean.getPaperResult()!=bean.getPaperResult()){
                        isSave=false;
                    }else {
                        isSave = PaperRatioUtils.calPaperResultCache(bean, lastPaperBean);
                    }
                }
                if (isSave) {
                    UserInfoManager.getInstance().saveUserPreference(shareKey, new Gson().toJson(bean));
                }
                // Clears the surge and same-result dialog flags for every key except the plain
                // ovulation key.
                if(shareKey != "last_lh_paper_data"){
                    bean.setShowSurgeDialog(false);
                    bean.setShowSameDialog(false);
                }

                // Checked in order, so tab 2 wins even for pregnancy types: tab 2 gives shape 3
                // and algorithm 5, ovulation tab 0 in card mode gives 4 and 7, types 2, 3 and 5
                // give 1 in card mode else 0, and the rest give 5 for a barcode ending in "3",
                // else 1 or 0 by cardMode.
                if (paperTabType == 2) {
                    bean.setPaperShape(3);
                    bean.setLhPaperAlType(5);
                } else if (paperTabType == 0 && cardMode && paperType == 1) {
                    bean.setPaperShape(4);
                    bean.setLhPaperAlType(7);
                } else if (paperType == 2 || paperType == 3 || paperType == 5) {
                    bean.setPaperShape(cardMode ? 1 : 0);
                } else {
                    if (!TextUtils.isEmpty(bean.getBarcode()) && bean.getBarcode().endsWith("3")) {
                        bean.setPaperShape(5);
                    } else {
                        bean.setPaperShape(cardMode ? 1 : 0);
                    }
                }
                // Type 1 stores table 0 or 2 (0 for any tab other than 2) and opens the details
                // page; types 2 and 3 store 4, 5 or 7 and set the pregnancy flag; 4 and 5 have
                // their own routes. Other types open no screen.
                if (paperType == 1) {
                    int paperTable = 0;
                    if (paperTabType == 0) {
                        paperTable = 0;
                    } else if (paperTabType == 2) {
                        paperTable = 2;
                    }
                    UserInfoManager.getInstance().saveUserPreference("last_lh_paper_table", paperTable);
                    RouteNavigator.go(PaperClipActivity.this, "/app/paper/details", "bean", bean, "paperTabType", paperTabType, CODE_DETAILS_REQUEST);
                } else if (paperType == 2 || paperType == 3) {
                    int paperTable = 4;
                    if (paperTabType == 5) {
                        paperTable = 5;
                    } else if (paperTabType == 7) {
                        paperTable = 7;
                    }
                    UserInfoManager.getInstance().saveUserPreference("last_lh_paper_table", paperTable);

                    // Pregnancy is set only when the user status equals 3.
                    bean.setPregnancy(UserInfoManager.getInstance().getStatus() == 3);
                    RouteNavigator.go(PaperClipActivity.this, "/app/paper/hcg/details", "bean", bean, "paperTabType", paperTabType, CODE_DETAILS_REQUEST);
                }else if (paperType == 4) {
                    RouteNavigator.go(PaperClipActivity.this, "/app/record/sp10_detail", "bean", bean, "paperTabType", paperTabType, CODE_DETAILS_REQUEST);
                }else if (paperType == 5) {
                    RouteNavigator.go(PaperClipActivity.this, "/app/record/tmzp_detail", "bean", bean, "paperTabType", paperTabType, CODE_DETAILS_REQUEST);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Failures while saving or building the bean are only logged; no screen opens, and
                // the dialog is already closed.
                Logger.i("出现异常:" + e.getMessage());
            }
        });
    }

    /**
     * Euclidean distance between the first two pointers, e.g. dx=30, dy=40 gives 50.
     */
    private float calcSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Turns the selection frame from view coordinates into bitmap coordinates, then starts the
     * clip analysis with callbacks that drive the dialog, errors and saving.
     */
    private void analyseBitmap(Bitmap bitmap) {


        /************** 自定义的裁剪边框 *************/
        ManualSmartPaperMeasureLayout.ManualMeasureData measureData = scanContentView.getManualSmartPaperMeasuereData();
        // Scale is 1 for tab 5 and for card mode with a tab other than 0 and 7; otherwise it is
        // bitmap width over frame view width, e.g. 1080/540 = 2 turns startX 100 into 200.
        // cardLeft and cardTop are used only in card mode outside tab 5, and they are passed
        // unscaled.
        float scale;
        Integer left=null;
        Integer top=null;
        if(paperTabType==5){
            scale = 1;
        }else{
            if(cardMode && paperTabType!=0&& paperTabType!=7){
                scale = 1;
            }else{
                //按实际截图宽度与圈选视图宽度换算坐标
                scale = 1.0f * bitmap.getWidth() / measureData.viewWidth;
            }
            if(cardMode){
                left = measureData.cardLeft;
                top = measureData.cardTop;
            }
        }
        // The int cast truncates, so 100.7 becomes 100.
        Point leftTopPoint = new Point((int) (measureData.startX * scale), (int) (measureData.startY * scale));
        Point rightBottomPoint = new Point((int) (measureData.endX * scale), (int) (measureData.endY * scale));

        //接口参数设置
        IBaseAnalysisEvent iBaseAnalysisEvent = new IBaseAnalysisEvent() {
            @Override
            public void cancel() {
                Logger.d("取消试纸结果确认");
            }

            @Override
            public void dismissProgressDialog() {
                Logger.d("Hide Loading Dialog");
                PaperClipActivity.this.dismissProgressDialog();
            }

            @Override
            public void saasAnalysisError(String errorResult, int errCode) {
                Logger.d("试纸分析出错 code：" + errCode + " errorResult:" + errorResult);
                cancel();
                if (errCode == 202 || errCode == 203) {
                    ToastUtils2.showBigToast(ContextUtil.getContext(), ErrorCodeMessages.getMessage(errCode), 4.5D);
                } else {
                    ToastUtils2.show(ContextUtil.getContext(), ErrorCodeMessages.getMessage(errCode), 17, 1);
                    if (errCode >= 501 && NetworkUtil.isNetworkAvailable(PaperClipActivity.this)) {
                        UserInfoResolve.paperAutoFeedback();
                    }
                }
            }

            @Override
            public void paperResultDialogShow(PaperResultDialog dialog) {
            }

            // Overwrites the SDK paper time with the date read from the image file, then saves
            // with the frame's point path.
            @Override
            public void save(PaperResult result) {
                Logger.d("保存试纸分析结果：\n" + result.toString());
                result.setPaperTime(paperDate);
                savePaperResult(result, measureData.getPointPath());
            }

            @Override
            public void showProgressDialog() {
                // No dialog is shown once the activity is finishing; its close button stops the
                // client's progress dialog.
                if (isFinishing()) {
                    return;
                }
                Logger.d("Show Loading Dialog");
                PaperClipActivity.this.showProgressDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisClient.stopShowProgressDialog();
                    }
                });
            }
        };
        /********** 输入 ********
         * bitmap 从相机或输入流获取的图Bitmap
         * leftTopPoint 截取区域的左上角点
         * rightBottomPoint 截取区域的右下角点
         */
        if (paperTabType == 5) {
            analysisClient.analysisClipCardBitmapFromCamera(bitmap, leftTopPoint, rightBottomPoint, null, null, iBaseAnalysisEvent);
        }else{
            if(cardMode){
                analysisClient.analysisClipCardBitmapFromCamera(bitmap, leftTopPoint,rightBottomPoint, left, top, iBaseAnalysisEvent);//卡
            }else{
                analysisClient.analysisClipBitmapFromCamera(bitmap, leftTopPoint, rightBottomPoint, iBaseAnalysisEvent);//看纸
            }
        }
    }

    /**
     * 获取剪裁图片框中的图片
     */
    private Bitmap getCachedBitmap() {
        // Destroying and rebuilding the cache captures the view as it is drawn now, with the
        // current imageMatrix, so the bitmap is in view pixels and shows what the user sees.
        cacheImageView.setDrawingCacheEnabled(true);
        cacheImageView.destroyDrawingCache();
        cacheImageView.buildDrawingCache();
        return cacheImageView.getDrawingCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from details is handled: a value above -1 goes to the client,
        // and the same intent is passed back to this activity's caller before finishing.
        if (requestCode == CODE_DETAILS_REQUEST && resultCode == RESULT_OK) {
            int value = data.getIntExtra("paperValue", 0);
            if (value > -1) {
                analysisClient.updatePaperValue(value);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give paperType 1, tab 0 and card mode off.
        paperType = getIntent().getIntExtra("paperType", 1);
        paperTabType = getIntent().getIntExtra("paperTabType", 0);
        cardMode = getIntent().getBooleanExtra("paperTabMode", false);
        setContentView(R.layout.activity_paper_clip_picture);
        UiOption uiOption;
        // Chooses the sample picture for the SDK UI by type, and by tab for the default ovulation
        // case.
        if (paperType == 2) {
            uiOption = new UiOption.Builder(this).sampleResId(R.drawable.paper_confirm_sample_pic_hcg)
                    .build();
        } else if (paperType == 3) {
            uiOption = new UiOption.Builder(this).sampleResId(R.drawable.paper_confirm_sample_pic_other)
                    .build();
        }else if (paperType == 5) {
            uiOption = new UiOption.Builder(this).sampleResId(R.drawable.paper_confirm_sample_pic_tmzp)
                    .build();
        }else if (paperType == 4) {
            uiOption = new UiOption.Builder(this).sampleResId(R.drawable.paper_confirm_sample_pic_other)
                    .build();
        } else {
            if (paperTabType == 0) {
                uiOption = new UiOption.Builder(this).sampleResId(R.drawable.paper_confirm_sample_pic_lh).build();
            } else {
                uiOption = new UiOption.Builder(this).sampleResId(R.drawable.paper_confirm_sample_pic_other).build();
            }
        }

        //需要用到的参数设置
        Config config = new Config.Builder().pixelOfdExtended(true).margin(DensityUtils.dip2px(this, 2.0F))
                .logWriter(LogManager.getInstance().getLogWriter()).netTimeOutRetryCount(1)
                .uiOption(uiOption).scanYcBarcode(true).baseUrl(ServerEndpoints.base(Urls.getBaseUrlPath())).build();

        //设置分析接口返回试纸类型
        int iPaperType = 1;
        int iPaperBrand = 0;
        boolean isOtherScene = false;
        if (paperType == 2) {
            iPaperType = 2;
            isOtherScene = true;
            if (paperTabType == 5) {
                iPaperBrand = 4;
            }
            else if (paperTabType == 4&&!cardMode) {
                iPaperBrand = 1;
            } else {
                iPaperBrand = cardMode ? 3 : iPaperBrand;
            }
        }
        //sp10
        else if (paperType == 4) {
            iPaperBrand = 7;
        }
        else if (paperType == 3) {
            iPaperBrand = 5;
        }
        else if (paperType == 5) {
            iPaperBrand = 3;
        }
        else {
            //排卵试纸
            if (paperType == 1 && paperTabType == 0) {
                iPaperBrand = cardMode ? 2 : 1;
                isOtherScene = true;
            }
        }

        //设置对应返回的结果
        config.setPaperType(iPaperType);
        config.setPaperBrand(iPaperBrand);
        // The SDK's own result dialog is shown only when isOtherScene is false, which is every
        // case except type 2 and ovulation tab 0.
        config.setShowYcPaperResultDialog(!isOtherScene);

        //初始化
        analysisClient = new PaperAnalysiserClient(PaperClipActivity.this, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);

        cacheImageView = srcImageView = (ImageView) findViewById(R.id.src_pic);
        scanContentView = (SmartPaperMeasureContainerLayout) findViewById(R.id.paper_scan_content_view);
        srcImageView.setOnTouchListener(this);
        //渲染视图
        srcImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before loadImage so the fit runs once; later layouts
                // would otherwise post another scale onto imageMatrix.
                srcImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadImage(srcImageView.getTop());
            }
        });
        initTopBar();


        /*******  试纸扫描界面设置 *******/
        scanContentView.setPaperType(paperType);
        scanContentView.setCardMode(cardMode);
        scanContentView.setPaperBrand(paperTabType);
        scanContentView.setPaperViewClick(new ManualSmartPaperMeasureLayout.PaperViewClickListener() {
            @Override
            public void onClick() {
                (new PaperHintDialog(PaperClipActivity.this)).builder().title(PaperClipActivity.this.getString(R.string.warm_prompt)).buttonText(PaperClipActivity.this.getString(R.string.i_know)).initEvent(new PaperHintDialog.ButtonClickListener() {
                    @Override
                    public void clickButton() {
                    }
                }).show();
            }
        });
        scanContentView.showManualSmartPaperMeasure();


        /*******  最后点击分析，调取analyseBitmap 通过 Bitmap 来开始分析 *******/
        findViewById(R.id.paper_clip_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheImageView == null) {
                    return;
                }
                // Captures the view as currently transformed and sends it for analysis; every
                // press rebuilds the capture.
                Bitmap bitmap = getCachedBitmap();//获取裁剪后的图片
                analyseBitmap(bitmap);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the drawing cache bitmap built by getCachedBitmap.
        cacheImageView.destroyDrawingCache();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        cacheImageView = (ImageView) view;
        int action = motionEvent.getAction();

        // ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchMode = MODE_SECOND;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_SECOND) {
                    imageMatrix.set(savedMatrix);
                    // Translation is relative to the snapshot; a finger moving from (100,200) to
                    // (130,180) gives (30,-20) on savedMatrix.
                    imageMatrix.postTranslate(motionEvent.getX()-startPoint.x, motionEvent.getY()- startPoint.y); // 移动
                } else if (touchMode == MODE_THIRD) {
                    float newDist = calcSpacing(motionEvent);
                    // Spacing of 10 or less is ignored, which avoids extreme zoom from fingers
                    // that nearly touch.
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        float newRotation = calcRotation(motionEvent);
                        //两点旋转的角度
                        float diffRotation = newRotation - startRotation;
                        //按原来的比例进行放大
                        float oldScale = newDist / startDistance;
                        //缩放并旋转
                        imageMatrix.postScale(oldScale, oldScale, midPoint.x, midPoint.y);
                        imageMatrix.postRotate(diffRotation, midPoint.x, midPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the remaining finger does nothing until a
                // new ACTION_DOWN.
                touchMode = MODE_FIRST;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = MODE_FIRST;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = calcSpacing(motionEvent);
                startRotation = calcRotation(motionEvent);
                // Fingers 10 or less apart leave the mode as it was, so a drag in progress
                // continues.
                if (startDistance > 10f) { // 如果连续两点距离大于10，则判定为多点模式
                    savedMatrix.set(imageMatrix);
                    calcMidPoint(midPoint, motionEvent);//设置触控中心点
                    touchMode = MODE_THIRD;
                }
                break;
        }

        // The matrix is applied after every event, and returning true consumes the whole gesture.
        cacheImageView.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * A new LoadingCloseDialog is created only when none is showing, and it is shown only if the
     * activity is not finishing; back press can cancel it.
     */
    public void showProgressDialog(View.OnClickListener listener) {
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = LoadingCloseDialog.createLoadingDialog(this, null, listener);
            if (this.progressDialog != null && !this.progressDialog.isShowing() && !this.isFinishing()) {
                this.progressDialog.setCancelable(true);
                this.progressDialog.show();
            }
        }
    }
}
