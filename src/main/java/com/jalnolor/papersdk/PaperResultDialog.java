/*
 * Shows a bottom-anchored dialog with a captured paper image, starts a SaaS analysis on it, and
 * lets the user flip the image and drag T and C line markers before the result goes back to the
 * host. The caller supplies bitmaps, cut flag, operation and coordinate data through the chained
 * setters. It must call builder() to inflate the views and create the Dialog, and only then call
 * show(). show() prepares the bitmaps in setSheetItems, places the markers and calls
 * createSession, whose callback decides whether to display the dialog or save at once. Marker
 * positions live in tLineLoc and cLineLoc as fractions of the usable width and are shared by the
 * layout code, the touch handlers and saveBackResult, which builds a PaperResult and may run
 * updateSession before passing it to OnPaperResultListener.
 */
package com.jalnolor.papersdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.Result;
import com.jalnolor.papersdk.contract.PaperSaaSContract;
import com.jalnolor.papersdk.dialog.FeedbackDialog;
import com.jalnolor.papersdk.event.ISessionResultEvent;
import com.jalnolor.papersdk.http.respmodel.SaasConfigResp;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.model.PaperResult;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.papersdk.util.PxDxUtil;
import com.jalnolor.papersdk.util.QRCodeUtil;
import com.jalnolor.papersdk.view.FlipImageView;

import java.util.Locale;
import java.util.UUID;

public class PaperResultDialog {
    private Context context;
    /**
     * Default display of the window manager, read in builder() so the content view's minimum width
     * equals the display width.
     */
    private Display display;
    private Button backButton;
    private ImageView backImageView;
    private Button confirmButton;
    private ImageView confirmImageView;
    private View contentView;
    /**
     * Holds both the upright drawable and the rotated drawable set in setSheetItems; toggleFlip
     * switches between them and ends in onFlipEnd.
     */
    private FlipImageView flipImageView;
    private TextView flipTv;
    private View paperFlipLine;
    private TextView hintTv;
    /**
     * Guide line shown only while a T or C marker is held; placed at the dragged marker's
     * reference point and hidden on ACTION_UP.
     */
    private ImageView lineImageView;
    /**
     * Draggable markers inside a FrameLayout; their translationX is kept in step with tLineLoc and
     * cLineLoc, with T kept to the left of C.
     */
    private ImageView tLineImageView;
    private ImageView cLineImageView;
    private TextView paperFeedback;
    private ImageView powerShecare;
    private ImageView sampleView;
    private TextView titleTv;

    protected Dialog dialog;
    /**
     * 图像进行宽、高双边裁切图像
     */
    private Bitmap clipBitmap;
    /**
     * 不带边框图
     */
    private Bitmap noMarginBitmap;
    /**
     * 翻转图
     */
    private Bitmap flipBitmap;
    /**
     * 原始方形图
     */
    private Bitmap originSquareBitmap;
    /**
     * 用户是否手动翻转了试纸
     */
    private boolean paperFlip;
    /**
     * 是否裁剪
     */
    private int isCut;
    /**
     * Mode selector read in several places: 3 crops a band for noMarginBitmap and switches to the
     * card hint and card sample, 1 enables the QR-based orientation check for one brand, and 1 or
     * 2 allow the server sample image.
     */
    private int operation;
    private OnPaperResultListener paperResultListener;

    /**
     * Sample image chosen by the app, either through UiOption in builder() or the setters; while
     * both are unset, configView may show the server's sample instead.
     */
    private int sampleResId;
    private String sampleResUrl;

    /**
     * Detection data from the caller; supplies the blur value and QR points, and setSheetItems may
     * overwrite its points and barcode.
     */
    private PaperCoordinatesData paperCoordinatesData;
    /**
     * saas sdk异步分析回调接口
     */

    private PaperSaaSContract.ISaaSView createSessionSaaSView;
    /**
     * Handle to the pending re-analysis started in saveBackResult; cleared in its callback and
     * cancelled by stopUpdateSaaSAnalysis.
     */
    private PaperSaaSContract.ISaaSView updateSessionSaaSView;

    private PaperAnalysiserSdk paperAnalysiserSdk;
    private Config config;

    /**
     * Session from the latest analysis callback; null until createSession reports back, while the
     * touch, flip and feedback handlers read it.
     */
    private Session mSession;
    /**
     * Default T position as a fraction of the usable width; refreshPaperLineView compares tLineLoc
     * with it to decide which marker yields on overlap.
     */
    private double tLineLocDefault = 0.43661971830985913;
    /**
     * Evaluates to 0.5.
     */
    private double cLineLocDefault = 33.0/66.0;
    /**
     * Current positions, clamped to 0..1 by refreshPaperLineView; replaced by positive positions
     * from the analysis, mirrored on a manual flip and recomputed from the markers after each
     * drag.
     */
    private double cLineLoc = cLineLocDefault;
    private double tLineLoc = tLineLocDefault;
    /**
     * Raw screen X of the previous touch event for each marker; each move applies only the
     * difference from it, so a marker follows the finger without jumping to the touch point.
     */
    private int mCLineRiskLastX;
    private int mTLineRiskLastX;

    /**
     * Stores the collaborators and the display only; no views exist until builder() runs.
     */
    public PaperResultDialog(Context context, Config config, PaperAnalysiserSdk paperAnalysiserSdk) {
        this.context = context;
        this.config = config;
        this.paperAnalysiserSdk = paperAnalysiserSdk;
        //获取窗口对象
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕分辨率
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Applies an orientation change reported by the analysis. Swapping clipBitmap with flipBitmap
     * keeps both drawables usable, since flipBitmap was made from clipBitmap with a -180 rotation;
     * noMarginBitmap has no stored twin, so it is rotated again. The session gets the new bitmaps
     * and the view animates to its flipped drawable. paperFlip is left unchanged, so
     * saveBackResult does not treat this turn as a user flip.
     */
    private void flipData() {
        Bitmap temp = clipBitmap;
        clipBitmap = flipBitmap;
        flipBitmap = temp;
        if (noMarginBitmap != null){
            noMarginBitmap = ImageUtil.rotateBitmapByDegree(noMarginBitmap, -180);
        }
        mSession.setPaperBitmap(clipBitmap);
        mSession.setNoMarginBitmap(noMarginBitmap);
        flipImageView.toggleFlip(true);
    }

    /**
     * Starts the asynchronous analysis and defines the handling of its result. The progress dialog
     * is shown first and dismissed before the dialog is displayed and on the 204 path; the handle
     * from createSession lets stopSaasAnalysis cancel the request.
     */
    private void paperSassAnalysis() {
        if (paperResultListener != null) {
            paperResultListener.showProgressDialog();
        }
        ISessionResultEvent isSessionResultEvent = new ISessionResultEvent() {
            @Override
            public void onResult(final Session session) {
                // The request has finished, so stopSaasAnalysis has nothing left to cancel.
                createSessionSaaSView = null;
                mSession = session;
                if (mSession != null){
                    // Only positive positions replace the current fractions; 0 means no line was
                    // reported and keeps the marker where it is.
                    if (mSession.gettLinePos() > 0) {
                        tLineLoc = mSession.gettLinePos();
                    }
                    if (mSession.getcLinePos() > 0) {
                        cLineLoc = mSession.getcLinePos();
                    }
                }
                // 试纸翻转
                if (session != null && session.isFlip()) {
                    // Runs before the dialog is shown, so the user first sees the image already
                    // turned.
                    flipData();
                }
                // 如果进来的时候是不显示试纸结果infoDialog 但分析结果正确 隐藏infoDialog
                if (mSession != null && mSession.getErrNo() == 0 && !config.isShowYcPaperResultDialog() && config.isPaperBrandYcCard()) {
                    // showyc 1 makes the condition below skip the dialog, and makes saveBackResult
                    // save without re-analysis, as long as the dialog option is off.
                    mSession.setShowyc(1);
                }
                // 品牌4 隐藏info dialog
                if (mSession != null && config.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL) {
                    // For the multi-card brand this takes effect only when the dialog option is
                    // off; with it on, the dialog still shows.
                    mSession.setShowyc(1);
                }
                // With errNo 204 the dialog is never shown: the progress is closed and
                // saveBackResult hands the result straight to save.
                if (mSession != null && mSession.getErrNo() == 204) {
                    // 错误码204 直接保存结果
                    if (paperResultListener != null) {
                        paperResultListener.dismissProgressDialog();
                    }
                    saveBackResult();
                } else {
                    // Reduces to: no config, or the dialog option on, or showyc still 0 and paper
                    // value not -3. Otherwise the result is saved without showing anything.
                    if (config == null || config.isShowYcPaperResultDialog() || !config.isShowYcPaperResultDialog() && (mSession.getShowyc() == 0 && mSession.getPaperValue() != -3)) {
                        if (paperResultListener != null) {
                            paperResultListener.dismissProgressDialog();
                        }
                        try {
                            // Dialog.show can throw if the context's window is no longer valid;
                            // the failure is only printed and the flow continues.
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Re-places the markers with the positions just taken from the session, in
                        // a later UI pass after the dialog has been shown.
                        flipImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshPaperLineView();
                            }
                        });

                        // A non-empty message is reported to the listener. For YC card brands a
                        // hint is chosen: the cancel text for errNo -3 or a cancelled session,
                        // otherwise a text based on which lines were missing.
                        if (!TextUtils.isEmpty(mSession.getErrMsg())) {
                            // sass分析错误
                            paperResultListener.saasAnalysisError(mSession.getErrMsg(), mSession.getErrNo());
                            if (config != null && config.isPaperBrandYcCard()) {
                                String hint = null;
                                if (mSession.getErrNo() == -3 || mSession.isCancel()) {
                                    hintTv.setGravity(Gravity.CENTER);
                                    hintTv.setText(context.getString(R.string.yc_card_paper_result_dialog_cancel_hit));
                                } else {
                                    // Both positions 0 means neither line was located; this check
                                    // comes before codes 202 and 203, so it wins when both apply.
                                    // With no match, the hint text is left as it was.
                                    if (mSession.getcLinePos() == 0 && mSession.gettLinePos() == 0) {
                                        hint = context.getString(R.string.yc_card_paper_result_dialog_tc_error_hit);
                                    } else if (mSession.getErrNo() == 202) {
                                        hint = context.getString(R.string.yc_card_paper_result_dialog_c_error_hit);
                                    } else if (mSession.getErrNo() == 203) {
                                        hint = context.getString(R.string.yc_card_paper_result_dialog_t_error_hit);
                                    }
                                    if (!TextUtils.isEmpty(hint)) {
                                        hintTv.setGravity(Gravity.LEFT);
                                        hintTv.setText(hint);
                                    }
                                }
                            }
                        }
                    } else {
                        saveBackResult();
                    }
                }
            }
        };
        // The multi-card brand sends the uncut square image as both inputs; other brands send the
        // prepared clip and no-margin bitmaps. Blur is 0 when there is no coordinate data.
        if(config != null && config.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL){
            createSessionSaaSView = paperAnalysiserSdk.createSession(originSquareBitmap, originSquareBitmap, isCut, paperCoordinatesData != null ? paperCoordinatesData.getBlurValue() : 0, operation, paperCoordinatesData, isSessionResultEvent);
        }else{
            createSessionSaaSView = paperAnalysiserSdk.createSession(clipBitmap, noMarginBitmap, isCut, paperCoordinatesData != null ? paperCoordinatesData.getBlurValue() : 0, operation, paperCoordinatesData, isSessionResultEvent);
        }
    }

    /**
     * Converts tLineLoc and cLineLoc into the markers' translationX and writes back any fraction
     * it had to clamp. Usable width is the parent width minus a 14dp inset on each side. A
     * fraction f maps to inset + f·usable, shifted left by the marker's reference offset (72/102
     * of the T image width, 33/105 of the C image width). Example: parent 1000px, 14dp = 42px,
     * usable 916, T image 102px and tLineLoc 0.5 give 458 - 72 + 42 = 428.
     */
    private void refreshPaperLineView() {
        // Fractions outside 0..1 are clamped first, so an out-of-range value cannot push a marker
        // off the strip.
        if (tLineLoc < 0) {
            tLineLoc = 0;
        }
        if (cLineLoc < 0) {
            cLineLoc = 0;
        }
        if (cLineLoc > 1) {
            cLineLoc = 1;
        }
        if (tLineLoc > 1) {
            tLineLoc = 1;
        }
        // Reads measured widths, so callers either post this call or make it after a flip
        // animation, when the views have been laid out.
        int layoutWidth = ((FrameLayout) tLineImageView.getParent()).getWidth();
        double tempTrancationX = (layoutWidth - PxDxUtil.dip2px(context, 14)*2 )* tLineLoc - (tLineImageView.getWidth() * 72.0f / 102.0f) + PxDxUtil.dip2px(context,14);
        double tempCTrancationX = (layoutWidth - PxDxUtil.dip2px(context, 14)*2 ) * cLineLoc - (cLineImageView.getWidth() * 33.0f / 105.0f) + PxDxUtil.dip2px(context,14);

        if(tempTrancationX < 0){
            tempTrancationX = 0;
        }
        // T and C sit side by side, so T must leave room for the C image on its right; when T is
        // pulled back, tLineLoc is recomputed from the new translation with the inverse formula.
        if(tempTrancationX + tLineImageView.getWidth() + cLineImageView.getWidth() > layoutWidth){
            tempTrancationX = layoutWidth - tLineImageView.getWidth() - cLineImageView.getWidth();
            tLineLoc = (tempTrancationX + (tLineImageView.getWidth() * 72.0f / 102.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
        }
        // C alone must fit inside the right edge; its fraction is again derived back from the
        // clamped translation.
        if(tempCTrancationX + cLineImageView.getWidth() > layoutWidth){
            tempCTrancationX = layoutWidth - cLineImageView.getWidth();
            cLineLoc = (tempCTrancationX + (cLineImageView.getWidth() * 33.0f / 105.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
        }
        // Overlap test: T's right edge passes C's left edge. While tLineLoc still equals the
        // default exactly, T yields and moves left of C; otherwise C is pushed right of T. Example
        // with the numbers above, cLineLoc 0.5 and a 105px C image: C sits at 458 - 33 + 42 = 467,
        // and 428 > 467 - 102, so C moves to 530 and cLineLoc becomes (530 + 33 - 42) / 916 ≈
        // 0.569.
        if(tempTrancationX > tempCTrancationX - tLineImageView.getWidth()){
            if(tLineLoc == tLineLocDefault){
                tempTrancationX = tempCTrancationX - tLineImageView.getWidth();
                tLineLoc = (tempTrancationX + (tLineImageView.getWidth() * 72.0f / 102.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
            }else{
                tempCTrancationX = tempTrancationX + tLineImageView.getWidth();
                cLineLoc = (tempCTrancationX + (cLineImageView.getWidth() * 33.0f / 105.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
            }
        }
        tLineImageView.setTranslationX((float) tempTrancationX);
        cLineImageView.setTranslationX((float) tempCTrancationX);
    }

    /**
     * Prepares the bitmaps before analysis. It derives noMarginBitmap, may pad the image from the
     * square original, and checks orientation by QR position for one brand. It then builds the
     * normal and rotated drawables, the hint and the config-driven views. show() calls it before
     * paperSassAnalysis because createSession reads clipBitmap and noMarginBitmap.
     */
    @SuppressWarnings("deprecation")
    private void setSheetItems() {
        if(operation == 3){
            if(config.getPaperBrand()==Config.PAPER_BRAND_YC_CARD_MUL){
                // For the multi-card brand the whole clip doubles as the no-margin image.
                noMarginBitmap = this.clipBitmap;
            }else {
                if (clipBitmap != null) {
                    int w = clipBitmap.getWidth();
                    int h = clipBitmap.getHeight();
                    // The default band starts a third of the way down and is a third of the
                    // height; FSH and SP10 use 0.4 and 0.2 of the height. Example h = 300: default
                    // 100 and 100, those brands 120 and 60.
                    int top = (int) (1.f * h / 3);
                    int bottom = (int) ((float) h / 3);
                    // 品牌5、7 从0.4高度处取0.2高度的区域
                    if (config.getPaperBrand() == Config.PAPER_BRAND_YC_FSH || config.getPaperBrand() == Config.PAPER_BRAND_YC_SP10) {
                        top = (int) (0.8f * h / 2);
                        bottom = (int) (4f * h / 20);
                    }
                    noMarginBitmap = ImageUtil.cropBitmap(this.clipBitmap, 0, top, w, bottom);
                }
            }
        }else if (isCut == 0 && config.isPixelOfdExtended()) {
            // 扩展边缘像素
            if (originSquareBitmap != null && !originSquareBitmap.isRecycled() && paperCoordinatesData != null) {
                // Padding is rebuilt from the square original using the coordinate data, only for
                // uncut input with pixel extension enabled and the original not recycled.
                Bitmap bitmapArray[];
                // Strips shorter than the minimum height are padded by half the shortfall: minimum
                // 200 and height 150 give 25. Otherwise the pad is marginRatio times the height
                // when a ratio is set, else the fixed margin.
                if (config.getPaperMinHeight() > clipBitmap.getHeight()) {
                    bitmapArray = ImageUtil.bitmapAddPix(paperCoordinatesData, originSquareBitmap, (config.getPaperMinHeight()-clipBitmap.getHeight())/2);
                } else {
                    bitmapArray = ImageUtil.bitmapAddPix(paperCoordinatesData, originSquareBitmap, (config.getMarginRatio() != 0 && clipBitmap != null) ? (int) (config.getMarginRatio()*clipBitmap.getHeight()) : config.getMargin());
                }
                // The helper's first element becomes the padded clip and the second the no-margin
                // image.
                clipBitmap = bitmapArray[0];
                noMarginBitmap = bitmapArray[1];
            }
        }
        // 根据二维码位置判断试纸是否需要翻转
        if(config != null && config.getPaperBrand() == Config.PAPER_BRAND_YC && operation == 1 && paperCoordinatesData != null && paperCoordinatesData.getPoints() != null && clipBitmap != null && noMarginBitmap != null){
            // Accepted QR widths lie between 20% and 50% of the no-margin width, and a QR centre
            // left of the middle triggers a turn. Example width 500: bounds 100 and 250; supplied
            // points at x 40 and 190 give centre 115 and width 150, so the image is turned.
            int threshold = (int) (noMarginBitmap.getWidth() * 0.5f);
            int borderThreshold = (int) (noMarginBitmap.getWidth() * 0.2f);
            int x = (paperCoordinatesData.getPoints()[0][0] + paperCoordinatesData.getPoints()[1][0])/2;
            int qrWidth = Math.abs(paperCoordinatesData.getPoints()[0][0] - paperCoordinatesData.getPoints()[1][0]);
            int qrX = 0;
            int resultQrWidth = 0;

            // A fresh decode of the no-margin image replaces the supplied barcode and points when
            // it yields exactly two result points; qrX stays 0 when nothing usable is decoded.
            Result result =  QRCodeUtil.decodeImage(noMarginBitmap);
            if ( result != null && !TextUtils.isEmpty(result.getText()) && result.getResultPoints() != null && result.getResultPoints().length == 2) {
                qrX = (int) ((result.getResultPoints()[0].getX()  + result.getResultPoints()[1].getX()) / 2);
                resultQrWidth = Math.abs((int) (result.getResultPoints()[0].getX() - result.getResultPoints()[1].getX()));
                paperCoordinatesData.setBarcode(result.getText());
                int[][] points = new int[][]{
                    {(int) result.getResultPoints()[0].getX(), (int) result.getResultPoints()[0].getY()},
                    {(int) result.getResultPoints()[1].getX(), (int) result.getResultPoints()[1].getY()}};
                paperCoordinatesData.setPoints(points);
            }
            // Either the supplied or the decoded points can trigger this block. The inner test
            // rotates only when nothing was decoded or the decoded QR is itself left of centre and
            // in range; when the decode disagrees, the image stays as is and the decoded points
            // are kept.
            if ((x < noMarginBitmap.getWidth() * 0.5 && qrWidth <= threshold && qrWidth >= borderThreshold)
                    || (qrX != 0 && qrX < noMarginBitmap.getWidth() * 0.5 && resultQrWidth <= threshold && resultQrWidth >= borderThreshold)) {
                LogUtils.d("根据二维码判断试纸需要翻转 x1:" + paperCoordinatesData.getPoints()[0][0] + " x2:" + paperCoordinatesData.getPoints()[1][0] + " width:" + clipBitmap.getWidth());
                if (qrX == 0 || (qrX < noMarginBitmap.getWidth() * 0.5 && resultQrWidth <= threshold && resultQrWidth >= borderThreshold)) {
                    // Both images turn together; the old points no longer match, so they are
                    // cleared and the QR is decoded again on the turned image.
                    clipBitmap = ImageUtil.rotateBitmapByDegree(clipBitmap, -180);
                    if (noMarginBitmap != null) {
                        noMarginBitmap = ImageUtil.rotateBitmapByDegree(noMarginBitmap, -180);
                    }
                    paperCoordinatesData.setPoints(null);
                    result =  (noMarginBitmap != null) ? QRCodeUtil.decodeImage(noMarginBitmap) : null;
                }
                if ( result != null && !TextUtils.isEmpty(result.getText()) && result.getResultPoints() != null && result.getResultPoints().length == 2){
                    paperCoordinatesData.setBarcode(result.getText());
                    int[][] points = new int[][]{
                        {(int) result.getResultPoints()[0].getX(), (int) result.getResultPoints()[0].getY()},
                        {(int) result.getResultPoints()[1].getX(), (int) result.getResultPoints()[1].getY()}};
                    paperCoordinatesData.setPoints(points);
                }
            }
            // A stored QR width outside the accepted band clears the points, so later steps get no
            // points rather than out-of-range ones.
            if(paperCoordinatesData.getPoints() != null){
                qrWidth = Math.abs(paperCoordinatesData.getPoints()[0][0] - paperCoordinatesData.getPoints()[1][0]);
                if( qrWidth > threshold || qrWidth < borderThreshold){
                    LogUtils.d("二维码坐标异常 x1:" + paperCoordinatesData.getPoints()[0][0] + " x2:" + paperCoordinatesData.getPoints()[1][0] + " width:" + clipBitmap.getWidth());
                    paperCoordinatesData.setPoints(null);
                }
            }
        }

        // flipBitmap is built here from the final clipBitmap, so flipData and a user flip can use
        // it without rotating again.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),clipBitmap);
        flipBitmap = ImageUtil.rotateBitmapByDegree(clipBitmap, -180);
        BitmapDrawable flipBitmapDrawable = new BitmapDrawable(context.getResources(),flipBitmap);
        flipImageView.setDrawable(bitmapDrawable);
        flipImageView.setFlippedDrawable(flipBitmapDrawable);
        // YC card brands start with the cancel hint text, operation 3 gets the card hint, and
        // other cases keep the text from UiOption.
        if (config != null && config.isPaperBrandYcCard()) {
            hintTv.setText(context.getString(R.string.yc_card_paper_result_dialog_cancel_hit));
        } else {
            if (operation == 3) {
                hintTv.setText(context.getString(R.string.card_paper_result_dialog_hit));
            }
        }

        // Applied last, because its sample branch depends on operation and on the sample fields
        // set earlier.
        configView(paperAnalysiserSdk.getConfig());
    }

    /**
     * Inflates the layout, binds the views, applies UiOption styling and wires the flip, drag,
     * back and confirm handlers, then creates the Dialog. Must run before show(), setCancelable
     * and setCanceledOnTouchOutside, which all use the fields it sets.
     */
    public PaperResultDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_paper_result_dialog, null);
        contentView = view;

        // Makes the content at least as wide as the screen, so the bottom-anchored sheet spans the
        // full width.
        view.setMinimumWidth(display.getWidth());

        flipImageView = (FlipImageView) view.findViewById(R.id.paper_image);
        lineImageView = (ImageView) view.findViewById(R.id.paper_line_image);
        tLineImageView = (ImageView) view.findViewById(R.id.paper_t_line_image);
        cLineImageView = (ImageView) view.findViewById(R.id.paper_c_line_image);
        titleTv = (TextView) view.findViewById(R.id.txt_title);
        flipTv = (TextView) view.findViewById(R.id.paper_flip_tv);
        paperFlipLine = view.findViewById(R.id.paper_flip_line);
        hintTv = (TextView) view.findViewById(R.id.paper_hint_tv);
        backImageView = (ImageView) view.findViewById(R.id.paper_return_iv);
        confirmImageView = (ImageView)  view.findViewById(R.id.paper_confirm_iv);
        backButton = (Button) view.findViewById(R.id.paper_return_bt);
        confirmButton = (Button) view.findViewById(R.id.paper_confirm_bt);
        powerShecare = (ImageView) view.findViewById(R.id.paper_powered_by_shecare_iv);
        sampleView = view.findViewById(R.id.paper_result_sample_iv);
        paperFeedback = (TextView) view.findViewById(R.id.paper_feedback);

        if (config.getUiOption() != null) {
            titleTv.setText(config.getUiOption().getTitleText());
            titleTv.setTextColor(config.getUiOption().getTitleTextColor());
            flipTv.setText(config.getUiOption().getFlipText());
            flipTv.setTextColor(config.getUiOption().getFlipTextColor());
            paperFlipLine.setBackgroundColor(config.getUiOption().getFlipTextColor());
            hintTv.setText(config.getUiOption().getHintText());
            hintTv.setTextColor(config.getUiOption().getHintTextColor());
            paperFeedback.setTextColor(config.getUiOption().getFeedbackTextColor());
            lineImageView.setImageResource(config.getUiOption().getTagLineImageResId());
            tLineImageView.setImageResource(config.getUiOption().gettLineResId());
            cLineImageView.setImageResource(config.getUiOption().getcLineResId());
            backImageView.setImageResource(config.getUiOption().getBackResId());
            confirmImageView.setImageResource(config.getUiOption().getConfirmResId());
            // A URL sample takes priority over a resource id; storing either makes configView
            // leave the app's choice in place outside card mode.
            if(!TextUtils.isEmpty(config.getUiOption().getSampleResUrl())){
                sampleResUrl = config.getUiOption().getSampleResUrl();
                Glide.with(context).load(sampleResUrl)
                        .placeholder(R.color.white)
                        .into(sampleView);
                sampleView.setVisibility(View.VISIBLE);
            } else if(config.getUiOption().getSampleResId() != 0){
                sampleResId = config.getUiOption().getSampleResId();
                sampleView.setImageResource(sampleResId);
                sampleView.setVisibility(View.VISIBLE);
            }


            // 判断是否设置底部按钮布局，如果设置了隐藏图标按钮
            if (config.getUiOption().isVisibleBottomButton()) {
                backButton.setBackgroundResource(config.getUiOption().getBackButtonBgResId());
                confirmButton.setBackgroundResource(config.getUiOption().getConfirmButtonBgResId());
                backButton.setText(config.getUiOption().getBackButtonText());
                confirmButton.setText(config.getUiOption().getConfirmButtonText());
                backButton.setTextColor(config.getUiOption().getBackButtonTextColor());
                confirmButton.setTextColor(config.getUiOption().getConfirmButtonTextColor());


                backImageView.setVisibility(View.GONE);
                confirmImageView.setVisibility(View.GONE);

                backButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
            }
        }

        // A manual flip only animates and toggles paperFlip; the bitmaps are not swapped, and
        // saveBackResult sends the rotated images when paperFlip is set.
        flipTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flipImageView.toggleFlip(true);
                paperFlip = !paperFlip;
            }
        });
        flipImageView.setOnFlipListener(new FlipImageView.OnFlipListener() {
            @Override
            public void onFlipStart(FlipImageView view) {

            }

            @Override
            public void onFlipEnd(FlipImageView view) {
                // After a manual flip the fractions are mirrored and swapped so T stays left of C:
                // t 0.3 and c 0.5 become t 0.5 and c 0.7. After a flip from flipData, the
                // positions taken from the session stay as they are and the session flag is reset,
                // so the next manual flip mirrors them.
                if (!mSession.isFlip()) {
                    double temp = tLineLoc;
                    tLineLoc = 1 - cLineLoc;
                    cLineLoc = 1 - temp;

                    refreshPaperLineView();
                } else {
                    mSession.setFlip(false);
                }
            }

            @Override
            public void onClick(FlipImageView view) {

            }
        });

        // Dragging T: the guide line appears at T's reference point on touch and follows it. On
        // release the guide hides, both fractions are recomputed from the marker translations and
        // they are stored as changed positions in the session.
        tLineImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int currentLineX = (int) motionEvent.getRawX();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTLineRiskLastX = currentLineX;
                        lineImageView.setTranslationX(view.getTranslationX() + (view.getWidth() * 72.0f / 102.0f)  - PxDxUtil.dip2px(context,14));
                        lineImageView.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int tLineMoveOffset = currentLineX - mTLineRiskLastX;
                        // T may not go left of the parent nor so far right that C no longer fits
                        // beside it; C is pushed along when T would overlap it.
                        int tempX = (int) (view.getTranslationX() + tLineMoveOffset);
                        if (tempX < 0) {
                            tempX = 0;
                        }
                        if (tempX + view.getWidth() + cLineImageView.getWidth() > ((FrameLayout) view.getParent()).getWidth()) {
                            tempX = ((FrameLayout) view.getParent()).getWidth() - view.getWidth() - cLineImageView.getWidth();
                        }
                        view.setTranslationX(tempX);
                        lineImageView.setTranslationX(tempX + view.getWidth() * 72.0f / 102.0f -  PxDxUtil.dip2px(context,14));

                        if (cLineImageView.getTranslationX() < view.getWidth() + tempX) {
                            cLineImageView.setTranslationX(tempX + view.getWidth());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        lineImageView.setVisibility(View.GONE);
                        int layoutWidth = ((FrameLayout) tLineImageView.getParent()).getWidth();
                        // Inverse of the mapping in refreshPaperLineView: (translation + reference
                        // offset - inset) / usable width. Example: translation 428, T image 102px,
                        // inset 42 and usable 916 give (428 + 72 - 42) / 916 = 0.5.
                        tLineLoc = (tLineImageView.getTranslationX() + (tLineImageView.getWidth() * 72.0f / 102.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
                        cLineLoc = (cLineImageView.getTranslationX() + (cLineImageView.getWidth() * 33.0f / 105.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
                        mSession.setChangedCLinePos(cLineLoc);
                        mSession.setChangedTLinePos(tLineLoc);
                        break;
                    default:
                        break;
                }
                // Updated after every event, so each ACTION_MOVE uses only the distance since the
                // previous event.
                mTLineRiskLastX = currentLineX;
                return true;
            }
        });

        // Same drag flow for C with the clamps mirrored: C keeps at least one T width from the
        // left edge and stays inside the right edge, and T is pushed left when C would overlap it.
        cLineImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int currentLineX = (int) motionEvent.getRawX();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mCLineRiskLastX = currentLineX;
                        lineImageView.setTranslationX(view.getTranslationX() + (view.getWidth() * 33.0f / 105.0f)  - PxDxUtil.dip2px(context,14));
                        lineImageView.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int cTLineMoveOffset = currentLineX - mCLineRiskLastX;
                        int tempX = (int) (view.getTranslationX() + cTLineMoveOffset);
                        if (tempX - tLineImageView.getWidth() < 0) {
                            tempX = tLineImageView.getWidth();
                        }
                        if (tempX + view.getWidth() > ((FrameLayout) view.getParent()).getWidth()) {
                            tempX = ((FrameLayout) view.getParent()).getWidth() - view.getWidth();
                        }
                        view.setTranslationX(tempX);
                        lineImageView.setTranslationX(tempX + view.getWidth() * 33.0f / 105.0f -  PxDxUtil.dip2px(context,14));
                        if ((tempX - tLineImageView.getWidth()) < tLineImageView.getTranslationX()) {
                            tLineImageView.setTranslationX(tempX - tLineImageView.getWidth());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        lineImageView.setVisibility(View.GONE);
                        int layoutWidth = ((FrameLayout) tLineImageView.getParent()).getWidth();
                        tLineLoc = (tLineImageView.getTranslationX() + (tLineImageView.getWidth() * 72.0f / 102.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
                        cLineLoc = (cLineImageView.getTranslationX() + (cLineImageView.getWidth() * 33.0f / 105.0f) - PxDxUtil.dip2px(context,14)) * 1.0 / (layoutWidth - PxDxUtil.dip2px(context, 14)*2 );
                        mSession.setChangedCLinePos(cLineLoc);
                        mSession.setChangedTLinePos(tLineLoc);
                        break;
                    default:
                        break;
                }
                mCLineRiskLastX = currentLineX;
                return true;
            }
        });

        // Back dismisses and cancels; without a session there is no paper id, so a new random UUID
        // is passed.
        view.findViewById(R.id.paper_return_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (paperResultListener != null) {
                    if (mSession != null) {
                        paperResultListener.cancel(mSession.getPaperId());
                    } else {
                        paperResultListener.cancel(UUID.randomUUID().toString());
                    }
                }
            }
        });

        // Same handling for the text button used when bottom buttons are enabled.
        view.findViewById(R.id.paper_return_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (paperResultListener != null) {
                    if (mSession != null) {
                        paperResultListener.cancel(mSession.getPaperId());
                    } else {
                        paperResultListener.cancel(UUID.randomUUID().toString());
                    }
                }
            }
        });

        // One listener serves both confirm controls; once a session exists, saveBackResult
        // disables them so a second tap cannot save twice.
        OnClickListener confirmClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBackResult();
            }
        };


        confirmImageView.setOnClickListener(confirmClickListener);
        confirmButton.setOnClickListener(confirmClickListener);

        // Back key and outside touches do not close the dialog, so it closes only through the
        // back, confirm or analysis paths; the window sits at the bottom-left with zero offset.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Applies server-side display settings: the powered-by badge, the sample image and the
     * feedback link. A null config hides the badge and the feedback link.
     */
    public void configView(final SaasConfigResp.SaasConfig saasConfig) {
        if(saasConfig != null && saasConfig.getPaperPowerByShacre() != null){
            if(saasConfig.getPaperPowerByShacre().getEnabled() == 0){
                powerShecare.setVisibility(View.GONE);
            }else{
                powerShecare.setVisibility(View.VISIBLE);
                Glide.with(context).load(saasConfig.getPaperPowerByShacre().getPic())
                        .into(powerShecare);
            }
        }else {
            powerShecare.setVisibility(View.GONE);
            powerShecare.setImageResource(R.drawable.pic_powered_by_shecare);
        }
        // Card mode uses the server's card sample even if the app set one. In other modes the
        // app's URL or resource id wins, and the server sample is used only for operations 1 and
        // 2.
        if(operation == 3 && saasConfig != null && saasConfig.getCardSample() != null){
            if(saasConfig.getCardSample().getEnabled() == 0){
                sampleView.setVisibility(View.GONE);
            }else{
                sampleView.setVisibility(View.VISIBLE);
                Glide.with(context).load(saasConfig.getCardSample().getPic())
                        .into(sampleView);
            }
        }else{
            if(TextUtils.isEmpty(sampleResUrl) && sampleResId == 0){
                if(operation == 2 || operation == 1){
                    if(saasConfig != null && saasConfig.getSample() != null){
                        if(saasConfig.getSample().getEnabled() == 0){
                            sampleView.setVisibility(View.GONE);
                        }else{
                            sampleView.setVisibility(View.VISIBLE);
                            Glide.with(context).load(saasConfig.getSample().getPic())
                                    .into(sampleView);
                        }
                    }else{
                        sampleView.setVisibility(View.GONE);
                    }
                }else{
                    sampleView.setVisibility(View.GONE);
                }
            }
        }
        if(saasConfig!= null && saasConfig.getFeedback() != null){
            // Feedback is hidden when disabled on the server or in card mode.
            if(saasConfig.getFeedback().getEnable() == 0 || operation == 3){
                paperFeedback.setVisibility(View.GONE);
            }else{
                // Language comes from UiOption, is Chinese when there is no UiOption, and falls
                // back to the device locale when empty; unlisted codes use the Chinese text.
                String language = "";
                if (config.getUiOption() != null) {
                    language = config.getUiOption().getLanguage();
                } else {
                    language = Locale.CHINESE.getLanguage();
                }
                if(TextUtils.isEmpty(language)){
                    language = Locale.getDefault().getLanguage();
                }
                final SaasConfigResp.FeedbackConfigInfo configInfo;
                if(TextUtils.equals(language, "zh")){
                    configInfo = saasConfig.getFeedback().getZh();
                }else if(TextUtils.equals(language, "en")){
                    configInfo = saasConfig.getFeedback().getEn();
                }else if(TextUtils.equals(language, "de")){
                    configInfo = saasConfig.getFeedback().getDe();
                }else if(TextUtils.equals(language, "es")){
                    configInfo = saasConfig.getFeedback().getEs();
                }else if(TextUtils.equals(language, "fr")){
                    configInfo = saasConfig.getFeedback().getFr();
                }else if(TextUtils.equals(language, "it")){
                    configInfo = saasConfig.getFeedback().getIt();
                }else if(TextUtils.equals(language, "ja")){
                    configInfo = saasConfig.getFeedback().getJa();
                }else if(TextUtils.equals(language, "ko")){
                    configInfo = saasConfig.getFeedback().getKo();
                }else{
                    configInfo = saasConfig.getFeedback().getZh();
                }
                if(configInfo != null && !TextUtils.isEmpty(configInfo.getInfo())){
                    // The server text is shown underlined; tapping opens FeedbackDialog with the
                    // detail text, and its two buttons report the config's error code or right
                    // code with the session's paper id, time and type.
                    paperFeedback.setText(Html.fromHtml("<u>" +  configInfo.getInfo() + "</u>"));
                    paperFeedback.setVisibility(View.VISIBLE);
                    paperFeedback.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedbackDialog dialog = new FeedbackDialog(context).builder();
                            dialog.setMsg(configInfo.getDetail());
                            final UiOption option = config.getUiOption();
                            // The buttons are wired only when UiOption exists, because their color
                            // comes from it.
                            if(option != null){
                                dialog.setNegativeButton(option.getFeedbackTextColor(), "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(paperResultListener != null){
                                            paperResultListener.feedback(mSession.getPaperId(), mSession.getPaperTime(), mSession.getPaperType(), saasConfig.getFeedback().getErrCode());
                                        }
                                    }
                                });
                                dialog.setPositiveButton(option.getFeedbackTextColor(), "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(paperResultListener != null){
                                            paperResultListener.feedback(mSession.getPaperId(), mSession.getPaperTime(), mSession.getPaperType(), saasConfig.getFeedback().getRightCode());
                                        }
                                    }
                                });
                            }
                            dialog.show();
                        }
                    });
                }else{
                    paperFeedback.setVisibility(View.GONE);
                }
            }
        }else{
            paperFeedback.setVisibility(View.GONE);
        }
    }

    /**
     * Closes only a dialog that is showing, so repeated calls do nothing.
     */
    public void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Button getBackButton() {
        return backButton;
    }

    public ImageView getBackImageView() {
        return backImageView;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public ImageView getConfirmImageView() {
        return confirmImageView;
    }

    public View getContentView() {
        return contentView;
    }

    public TextView getFlipTv() {
        return flipTv;
    }

    public TextView getHintTv() {
        return hintTv;
    }

    public ImageView getLineImageView() {
        return lineImageView;
    }

    public TextView getPaperFeedback() {
        return paperFeedback;
    }


    public ImageView getSampleView() {
        return sampleView;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getcLineImageView() {
        return cLineImageView;
    }

    public ImageView gettLineImageView() {
        return tLineImageView;
    }

    /**
     * Builds the PaperResult from the session and the current markers and routes it: save at once,
     * save after a re-analysis, or only dismiss when there is no listener. With a listener but no
     * session, nothing happens.
     */
    public void saveBackResult() {
        if (paperResultListener != null) {
            if (mSession != null){
                confirmImageView.setEnabled(false);
                confirmButton.setEnabled(false);
                // A zero position means the analysis reported none, so the marker fraction is
                // stored instead.
                if (mSession.gettLinePos() == 0) {
                    mSession.settLinePos(tLineLoc);
                }
                if (mSession.getcLinePos() == 0) {
                    mSession.setcLinePos(cLineLoc);
                }
                mSession.setFlip(paperFlip);
                // A user flip sets dirty to 1 and records the current markers as changed
                // positions, which also leads to the re-analysis below.
                if (paperFlip){
                    mSession.setDirty(1);
                    mSession.setChangedCLinePos(cLineLoc);
                    mSession.setChangedTLinePos(tLineLoc);
                }else{
                    if (mSession.getChangedTLinePos() > 0 || mSession.getChangedCLinePos() > 0) {
                        mSession.setDirty(0);
                    }
                }
                final PaperResult paperResult = new PaperResult();
                paperResult.setPaperId(mSession.getPaperId());
                paperResult.setPaperTime(mSession.getPaperTime());
                // Positions changed by dragging or flipping take precedence over the analysed
                // ones.
                if (mSession.getChangedTLinePos() > 0 || mSession.getChangedCLinePos() > 0) {
                    paperResult.settLinePos(mSession.getChangedTLinePos());
                    paperResult.setcLinePos(mSession.getChangedCLinePos());
                } else {
                    paperResult.settLinePos(mSession.gettLinePos());
                    paperResult.setcLinePos(mSession.getcLinePos());
                }
                UiOption uiOption = config.getUiOption();
                // Existing band bounds keep their width and are re-centred on the current marker.
                // Otherwise the band is tcLineWidth pixels turned into a fraction of the usable
                // width, half on each side. Example: 20px over 916 is about 0.0218, so tLineLoc
                // 0.5 gives 0.489 to 0.511.
                if (mSession.getLhTlineLeft() > 0 || mSession.getLhTlineRight() > 0) {
                    double tempK =(mSession.getLhTlineRight() - mSession.getLhTlineLeft());
                    mSession.setLhTlineLeft(tLineLoc - tempK/2);
                    mSession.setLhTlineRight(tLineLoc + tempK/2);
                } else {
                    mSession.setLhTlineLeft(tLineLoc - (uiOption.getTcLineWidth()/(float)(((FrameLayout) tLineImageView.getParent()).getWidth() - PxDxUtil.dip2px(context, 14)*2 )/2.f));
                    mSession.setLhTlineRight(tLineLoc + (uiOption.getTcLineWidth()/(float)(((FrameLayout) tLineImageView.getParent()).getWidth() - PxDxUtil.dip2px(context, 14)*2 )/2.f));
                }
                if (mSession.getLhClineLeft() > 0 || mSession.getLhClineRight() > 0) {
                    double tempK =(mSession.getLhClineRight() - mSession.getLhClineLeft());
                    mSession.setLhClineLeft(cLineLoc - tempK/2);
                    mSession.setLhClineRight(cLineLoc + tempK/2);
                } else {
                    mSession.setLhClineLeft(cLineLoc - (uiOption.getTcLineWidth()/(float)(((FrameLayout) tLineImageView.getParent()).getWidth() - PxDxUtil.dip2px(context, 14)*2 )/2.f));
                    mSession.setLhClineRight(cLineLoc + (uiOption.getTcLineWidth()/(float)(((FrameLayout) tLineImageView.getParent()).getWidth() - PxDxUtil.dip2px(context, 14)*2 )/2.f));
                }

                paperResult.setTlineLeft(mSession.getLhTlineLeft());
                paperResult.setTlineRight(mSession.getLhTlineRight());
                paperResult.setClineLeft(mSession.getLhClineLeft());
                paperResult.setClineRight(mSession.getLhClineRight());

                paperResult.setPaperValue(mSession.getPaperValue());
                paperResult.setPaperType(mSession.getPaperType());
                paperResult.setRatioValue(mSession.getRatioValue());
                paperResult.setErrNo(mSession.getErrNo());
                paperResult.setErrMsg(mSession.getErrMsg());
                paperResult.setFlip(mSession.isFlip());
                paperResult.setBarcode(mSession.getBarcode());
                paperResult.setBarcodeInfo(mSession.getBarcodeInfo());
                paperResult.setShowyc(mSession.getShowyc());
                paperResult.setArUcoCode(mSession.getArUcoCode());
                paperResult.setArUcoPoints(mSession.getArUcoPoints());
                // With paperFlip set, the rotated images go out: flipBitmap from setSheetItems,
                // and the no-margin image rotated here.
                if (paperFlip) {
                    paperResult.setPaperBitmap(flipBitmap);
                    paperResult.setNoMarginBitmap(ImageUtil.rotateBitmapByDegree(noMarginBitmap, -180));
                } else {
                    paperResult.setPaperBitmap(clipBitmap);
                    paperResult.setNoMarginBitmap(noMarginBitmap);
                }

                if (mSession.getChangedTLinePos() > 0 || mSession.getChangedCLinePos() > 0) {
                    paperResult.setChangeTcLine(true);
                } else {
                    paperResult.setChangeTcLine(false);
                }
                // 204 results are saved without dismissing, because the analysis callback did not
                // show the dialog for them.
                if(mSession.getErrNo() == 204){
                    if (paperResultListener != null) {
                        paperResultListener.save(paperResult);
                    }
                }else{
                    // Effectively: config present, dialog option off, and showyc not 0 or paper
                    // value -3. These are the cases in which the analysis callback skipped the
                    // dialog, so the result is saved as it is.
                    if(config != null && !config.isShowYcPaperResultDialog() && (config.isShowYcPaperResultDialog() || paperResult.getShowyc() != 0 || paperResult.getPaperValue() == -3)) {
                        if (paperResultListener != null) {
                            paperResultListener.save(paperResult);
                        }
                    }else{
                        // 翻转或修改了T/C线位置，重新分析
                        if(paperFlip || mSession.getChangedTLinePos() > 0 || mSession.getChangedCLinePos() > 0  ){
                            if (paperResultListener != null) {
                                paperResultListener.showProgressDialog();
                            }
                            // The value is -1 while the re-analysis runs; the callback fills in
                            // the new value, type, ratio and error, and keeps -1 if no session
                            // comes back.
                            mSession.setPaperValue(-1);
                            paperResult.setPaperValue(-1);
                            // The dialog stays open with progress shown until the update reports;
                            // the callback then dismisses it, reports any error and saves.
                            updateSessionSaaSView = paperAnalysiserSdk.updateSession(new ISessionResultEvent() {
                                @Override
                                public void onResult(Session session) {
                                    updateSessionSaaSView = null;
                                    if (paperResultListener != null) {
                                        paperResultListener.dismissProgressDialog();
                                    }
                                    dialog.dismiss();
                                    if(session != null){
                                        paperResult.setErrNo(session.getErrNo());
                                        paperResult.setErrMsg(session.getErrMsg());
                                        paperResult.setPaperType(session.getPaperType());
                                        paperResult.setPaperValue(session.getPaperValue());
                                        paperResult.setRatioValue(session.getRatioValue());
                                    }
                                    if (paperResultListener != null) {
                                        if(!TextUtils.isEmpty(paperResult.getErrMsg())){
                                            paperResultListener.saasAnalysisError(paperResult.getErrMsg(), paperResult.getErrNo());
                                        }
                                        paperResultListener.save(paperResult);
                                    }
                                }
                            });
                            return;
                        }else{
                            dialog.dismiss();
                            if (paperResultListener != null) {
                                paperResultListener.save(paperResult);
                            }
                        }
                    }
                }
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Requires builder() first, since the Dialog is created there.
     */
    public PaperResultDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PaperResultDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Read by setSheetItems during show(), where the clip may be replaced by padding or rotation.
     */
    public PaperResultDialog setClipBitmap(Bitmap clipBitmap) {
        this.clipBitmap = clipBitmap;
        return this;
    }

    /**
     * 0 enables the pixel-extension step in setSheetItems when the config allows it; the value is
     * also passed to createSession.
     */
    public PaperResultDialog setIsCut(int isCut) {
        this.isCut = isCut;
        return this;
    }

    public PaperResultDialog setOnPaperResultListener(OnPaperResultListener listener) {
        this.paperResultListener = listener;
        return this;
    }

    public PaperResultDialog setOperation(int operation) {
        this.operation = operation;
        return this;
    }

    public PaperResultDialog setOriginSquareBitmap(Bitmap originSquareBitmap) {
        this.originSquareBitmap = originSquareBitmap;
        return this;
    }

    public PaperResultDialog setPaperCoordinatesData(PaperCoordinatesData paperCoordinatesData) {
        this.paperCoordinatesData = paperCoordinatesData;
        return this;
    }

    /**
     * Before builder() this only stores the id; afterwards it also updates the view, hiding it for
     * 0.
     */
    public void setSampleResId(int sampleResId) {
        this.sampleResId = sampleResId;
        if(sampleView != null){
            if(sampleResId != 0 ){
                sampleView.setImageResource(sampleResId);
                sampleView.setVisibility(View.VISIBLE);
            }else{
                sampleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Before builder() this only stores the URL; afterwards it loads it with a white placeholder,
     * or hides the view when empty.
     */
    public void setSampleResUrl(String sampleResUrl) {
        this.sampleResUrl = sampleResUrl;
        if(sampleView != null){
            if(!TextUtils.isEmpty(sampleResUrl) ){
                Glide.with(context).load(sampleResUrl)
                        .placeholder(R.color.white)
                        .into(sampleView);
                sampleView.setVisibility(View.VISIBLE);
            }else{
                sampleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: setSheetItems prepares the bitmaps and drawables that createSession and the
     * markers rely on, marker placement is posted, and the analysis starts last. The dialog itself
     * is shown by the analysis callback, not here.
     */
    public PaperResultDialog show() {
        setSheetItems();
        flipImageView.post(new Runnable() {
            @Override
            public void run() {
                refreshPaperLineView();
            }
        });
        paperSassAnalysis();
        return this;
    }

    public boolean showing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Cancels a pending first analysis; for YC card brands the hint switches to the cancel text at
     * once.
     */
    public void stopSaasAnalysis() {
        if (createSessionSaaSView != null) {
            createSessionSaaSView.onCancelSaaS();
        }

        if (config != null && config.isPaperBrandYcCard()) {
            hintTv.setGravity(Gravity.CENTER);
            hintTv.setText(context.getString(R.string.yc_card_paper_result_dialog_cancel_hit));
        }
    }

    /**
     * Cancels a pending re-analysis started by saveBackResult.
     */
    public void stopUpdateSaaSAnalysis() {
        if (updateSessionSaaSView != null) {
            updateSessionSaaSView.onCancelSaaS();
        }
    }

    /**
     * Host callbacks. cancel gets the paper id or a fresh UUID, and save gets the finished result.
     * The progress pair brackets each analysis, saasAnalysisError relays the error text and code,
     * and feedback reports the FeedbackDialog choice.
     */
    public interface OnPaperResultListener {
        void cancel(String sessionId);

        void save(PaperResult paperResult);

        void showProgressDialog();

        void dismissProgressDialog();

        void saasAnalysisError(String message, int errNo);

        void feedback(String paperId, String paperTime, int paperType, int errCode);
    }
}
