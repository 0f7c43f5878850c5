/*
 * Draws one hormone test record (check date, six hormone values and a note) onto a white ARGB_8888
 * bitmap that is as wide as the stored screen width and 700dp tall, and publishes the result
 * through RxJava Observables that subscribe on the io scheduler. generateImg adds a cover header
 * and a QR code loaded from a URL, saves the bitmap to a .jpg path on external storage, inserts it
 * into MediaStore and emits the path. printImg emits the page bitmap without the header or the QR
 * code. printAttachment draws a separate small bitmap with a heading and a bundled image. The
 * private draw helpers share mainCanvas, the paints and currentY, so they only work after an
 * Observable has created mainCanvas, and the order in which they are called sets the layout.
 */
package com.jalnolor.shecare.activity.hormone.print;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils;
import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * The canvases, paints and currentY are instance fields changed on io threads, so two Observables
 * from one renderer that run at the same time would draw with each other's state.
 */
public class HormonePrintRenderer {

    /**
     * Used for resources, dp and sp conversion, the Glide request, the content resolver and the
     * scanner broadcast.
     */
    private Context          context;

    /**
     * May be null; then drawCheckDate and drawHormoneValues draw nothing, and drawNote draws only
     * its heading.
     */
    private HormoneListItemBean item;

    /**
     * The saved name is this prefix, then System.currentTimeMillis(), then ".jpg", so each save
     * gets a new name unless two fall in the same millisecond.
     */
    private String        fileNamePrefix = "hormone_";
    /**
     * Fixed at 700dp whatever the content length; the header's bordered card runs down to this
     * bottom edge.
     */
    private int           canvasHeight;

    /**
     * Baseline in pixels for the next text row; helpers read it and move it down.
     */
    private float          currentY;
    /**
     * Left inset for labels, and the same distance from the right edge for right-aligned values.
     */
    private float          marginX;
    // 主画布
    private Canvas         mainCanvas;
    // 附件画布
    private Canvas         attachmentCanvas;
    /**
     * drawHeader switches this paint to FILL and changes its colour three times, then sets it back
     * to white.
     */
    private TextPaint      titlePaint     = new TextPaint();
    private TextPaint      textPaint      = new TextPaint();
    private TextPaint      valuePaint     = new TextPaint();
    private Paint          linePaint      = new Paint();

    /**
     * Sets the bitmap width and the centre used for the title, the QR code and its caption.
     */
    private int            screenWidth;

    /**
     * Only measures and sets up paints; nothing is drawn until one of the Observables is
     * subscribed.
     */
    public HormonePrintRenderer(Context context, HormoneListItemBean item) {
        this.context = context;
        this.currentY = DensityUtils.dp2px(context, 40);
        this.marginX = DensityUtils.dp2px(this.context, 30);

        this.item = item;

        screenWidth = UserInfoManager.getInstance().getScreenWidth();
        canvasHeight = DensityUtils.dp2px(this.context, 700);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#444444"));

        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.parseColor("#B2B2B2"));

        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#FF7486"));

        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
    }

    /**
     * Logo比例
     */
    private double LOGO_PROPORTION = 0.8;

    /**
     * Draws the cover image at its own pixel size at the origin, then the title and logo. Next it
     * draws a translucent rounded band and a card bordered on three sides that reaches
     * canvasHeight, and finally puts currentY 40dp below the card's inner top edge.
     */
    private void drawHeader() {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hormone_list_cover);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The destination rect equals the bitmap's own size, so the cover is not scaled to
        // screenWidth.
        Rect rect = new Rect(0, 0, width, height);
        mainCanvas.drawBitmap(bitmap, null, rect, null);
        // 绘制title
        String title = context.getString(R.string.hormone_title);
        titlePaint.setTextSize(DensityUtils.sp2px(context, 18));

        int padding = DensityUtils.dp2px(context, (MARK_MARGIN_HORIZONTAL_DP));

        // 计算title的起始坐标和width值
        float titleFloat = (screenWidth - titlePaint.measureText(title)) / 2.0f + padding;
        // 绘制title
        float headerY = DensityUtils.dp2px(context, 45);
        mainCanvas.drawText(title, titleFloat, headerY, titlePaint);
        // 绘制logo
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.hormone_logo_title);
        // Puts the logo's right edge half a padding left of the title start, using integer
        // halving; with titleFloat 480, logo width 60 and padding 90 this gives 480 - 60 - 45 =
        // 375.
        int logoLeft = (int) (titleFloat - logo.getWidth() - padding / 2);
        // With LOGO_PROPORTION 0.8, 80% of the logo sits above the title baseline; headerY 135 and
        // logo height 60 give 135 - 48 = 87.
        int logoTop = (int) (headerY - logo.getHeight() * LOGO_PROPORTION);
        Rect logoRect = new Rect(
                logoLeft,
                logoTop,
                logoLeft + logo.getWidth(),
                logoTop + logo.getHeight()
        );
        mainCanvas.drawBitmap(logo, null, logoRect, null);


        // 额外：绘制白底
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(Color.parseColor("#99FFFFFF"));
        RectF rectF = new RectF(
                DensityUtils.dp2px(context, MARK_MARGIN_HORIZONTAL_DP),
                ((int) headerY + DensityUtils.dp2px(context, 40)),
                screenWidth - DensityUtils.dp2px(context, MARK_MARGIN_HORIZONTAL_DP),
                ((int) headerY + DensityUtils.dp2px(context, 40) + DensityUtils.dp2px(context, 50)));
        mainCanvas.drawRoundRect(rectF, 15, 15, titlePaint);

        // 额外：绘制浅粉色边框底
        titlePaint.setColor(Color.parseColor("#1AFF7486"));
        // The card is drawn first in the pale border colour and then in white, inset 3px on the
        // left, top and right but not at the bottom, which leaves a 3px outline on those three
        // sides. Because it is drawn after the band, it covers the band from headerY + 50dp down,
        // so only a 10dp strip of the band shows above it.
        RectF rectF2 = new RectF(
                DensityUtils.dp2px(context, 15),
                ((int) headerY + DensityUtils.dp2px(context, 50)),
                screenWidth - DensityUtils.dp2px(context, 15),
                canvasHeight);
        mainCanvas.drawRoundRect(rectF2, 15, 15, titlePaint);


        // Restores white so the title colour is right on the next generateImg run; the FILL style
        // stays set.
        titlePaint.setColor(Color.WHITE);
        RectF rectF3 = new RectF(
                DensityUtils.dp2px(context, 15) + 3,
                ((int) headerY + DensityUtils.dp2px(context, 50)) + 3,
                screenWidth - DensityUtils.dp2px(context, 15) - 3,
                canvasHeight);
        mainCanvas.drawRoundRect(rectF3, 15, 15, titlePaint);
        // Every draw step advances currentY from where the previous one stopped, so the call order
        // in generateImg and printImg fixes the layout. currentY is reset only here, in printImg
        // and in the constructor.
        currentY = ((int) headerY + DensityUtils.dp2px(context, 50)) + 3 + DensityUtils.dp2px(context, 40);
    }

    /**
     * Moves 50dp down from the last hormone row, draws the heading and, when the item has a note,
     * wraps it to screenWidth minus both margins. The canvas is left translated to (marginX,
     * currentY), and drawQrCode depends on that offset.
     */
    private void drawNote() {
        currentY = currentY + DensityUtils.dp2px(context, 50);
        textPaint.setTextSize(DensityUtils.sp2px(context, 17));
        String note = context.getString(R.string.hormone_note);
        // 绘制备注
        mainCanvas.drawText(note, marginX, currentY, textPaint);

        // 绘制备注详情
        if (item != null && !TextUtils.isEmpty(item.getNote())) {
            // StaticLayout draws its first line's top at the translated origin, so the note text
            // starts 20dp below the heading's baseline.
            currentY = currentY + DensityUtils.dp2px(context, 20);
            // Line spacing multiplier 1.0, extra spacing 0 and includePad true; the layout wraps
            // at word boundaries within the given width.
            StaticLayout noteLayout = new StaticLayout(
                    item.getNote(),
                    valuePaint,
                    (int) (screenWidth - marginX * 2),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0F, 0.0F, true);
            mainCanvas.translate(marginX, currentY);
            noteLayout.draw(mainCanvas);
        } else {
            // Translates even when there is no note, so the QR code keeps the same horizontal
            // offset either way and only sits 20dp higher.
            mainCanvas.translate(marginX, currentY);
        }
    }

    /**
     * Draws six rows 25dp apart, the first 40dp below the dashed line. Each label is at marginX
     * and each value is placed so that it ends near marginX from the right edge. currentY is left
     * on the PRL row's baseline.
     */
    private void drawHormoneValues() {
        float offset_y = DensityUtils.dp2px(context, 25);

        currentY = currentY + DensityUtils.dp2px(context, 40);
        if (item != null) {
            // 绘制FSH
            valuePaint.setTextSize(DensityUtils.sp2px(context, 13f));
            String title_fsh = context.getString(R.string.hormone_fsh_title);
            mainCanvas.drawText(title_fsh, marginX, currentY, valuePaint);
            // The value is the result to two decimals in the default locale, followed by the unit;
            // a result of 3.456 with unit "u" gives "3.46u", and a null unit is appended as the
            // text null.
            String value_fsh = String.format("%.2f", item.getFshResult()) + item.getFshUnit();

            if (!TextUtils.isEmpty(value_fsh)) {
                float value_fsh_padding = marginX + textPaint.measureText(value_fsh);
                // The x position is screenWidth minus marginX minus the measured width; for
                // example 1080 - (90 + 200) = 790.
                mainCanvas.drawText(value_fsh, screenWidth - (value_fsh_padding), currentY, valuePaint);
            }

            // Row spacing comes from offset_y, so changing that one value spaces all six rows.
            currentY = currentY + offset_y;

            // 绘制LH
            String title_lh = context.getString(R.string.hormone_lh_title);
            mainCanvas.drawText(title_lh, marginX, currentY, valuePaint);
            String value_lh = String.format("%.2f", item.getLhResult()) + item.getLhUnit();
            if (!TextUtils.isEmpty(value_lh)) {
                float value_lh_padding = marginX + textPaint.measureText(value_lh);
                mainCanvas.drawText(value_lh, screenWidth - (value_lh_padding), currentY, valuePaint);
            }

            currentY = currentY + offset_y;

            // 绘制E2
            String title_e2 = context.getString(R.string.hormone_e2_title);
            mainCanvas.drawText(title_e2, marginX, currentY, valuePaint);
            String value_e2 = String.format("%.2f", item.getE2Result()) + item.getE2Unit();
            if (!TextUtils.isEmpty(value_e2)) {
                float value_e2_padding = marginX + textPaint.measureText(value_e2);
                mainCanvas.drawText(value_e2, screenWidth - (value_e2_padding), currentY, valuePaint);
            }

            currentY = currentY + offset_y;

            // 绘制P
            String title_p = context.getString(R.string.hormone_p_title);
            mainCanvas.drawText(title_p, marginX, currentY, valuePaint);
            String value_p = String.format("%.2f", item.getpResult()) + item.getpUnit();
            if (!TextUtils.isEmpty(value_p)) {
                float value_p_padding = marginX + textPaint.measureText(value_p);
                mainCanvas.drawText(value_p, screenWidth - (value_p_padding), currentY, valuePaint);
            }

            currentY = currentY + offset_y;

            // 绘制T
            String title_t = context.getString(R.string.hormone_t_title);
            mainCanvas.drawText(title_t, marginX, currentY, valuePaint);
            String value_t = String.format("%.2f", item.gettResult()) + item.gettUnit();
            if (!TextUtils.isEmpty(value_t)) {
                float value_t_padding = marginX + textPaint.measureText(value_t);
                mainCanvas.drawText(value_t, screenWidth - (value_t_padding), currentY, valuePaint);
            }

            currentY = currentY + offset_y;

            // 绘制PRL
            String title_prl = context.getString(R.string.hormone_prl_title);
            mainCanvas.drawText(title_prl, marginX, currentY, valuePaint);
            String value_prl = String.format("%.2f", item.getPrlResult()) + item.getPrlUnit();
            if (!TextUtils.isEmpty(value_prl)) {
                float value_prl_padding = marginX + textPaint.measureText(value_prl);
                mainCanvas.drawText(value_prl, screenWidth - (value_prl_padding), currentY, valuePaint);
            }
        }
    }

    /**
     * Draws nothing when the Glide load gave no bitmap. Otherwise it draws the code 80dp square
     * with a caption 30dp below it, in coordinates already offset by drawNote's translate.
     */
    private void drawQrCode(Bitmap qrCode) {
        if (qrCode == null) {
            return;
        }
        // 宽高均为80dp
        int qrcodeSize = DensityUtils.dp2px(context, 80);
        // 绘制区域
        int startX = (screenWidth - qrcodeSize - (int) marginX * 2) / 2;
        // Measured from the translated origin, so it lies 110dp below the note heading's baseline,
        // or 130dp when a note was drawn.
        int startY = DensityUtils.dp2px(context, 110);
        Rect rect = new Rect(startX, startY, startX + qrcodeSize, startY + qrcodeSize);
        // The 100x100 bitmap from Glide is scaled into the 80dp square.
        mainCanvas.drawBitmap(qrCode, null, rect, textPaint);

        // 绘制二维码下方文字
        int textY = startY + qrcodeSize + DensityUtils.dp2px(context, 30);
        String qrService = context.getString(R.string.attention_shecare_service_qr);

        textPaint.setTextSize(DensityUtils.sp2px(context, 13f));
        // Uses the same centring as startX, so the caption is centred on the page under the code.
        float textX = (screenWidth - textPaint.measureText(qrService) - (int) marginX * 2) / 2.0f;
        mainCanvas.drawText(qrService, textX, textY, textPaint);
    }


    /**
     * Draws the label on the left at 14sp and the formatted check time on the right at 13sp, both
     * on the current baseline, and does not move currentY. An empty date string leaves only the
     * label.
     */
    private void drawCheckDate() {
        if (item != null) {

            textPaint.setTextSize(DensityUtils.sp2px(context, 14f));
            String checkDate = context.getString(R.string.check_date);
            mainCanvas.drawText(checkDate, marginX, currentY, textPaint);

            textPaint.setTextSize(DensityUtils.sp2px(context, 13f));
            String date = DateUtils.getDateMinStr(item.getCheckTime());
            if (!TextUtils.isEmpty(date)) {
                float dateMargin= marginX + textPaint.measureText(date);
                mainCanvas.drawText(date,  screenWidth - (dateMargin), currentY, textPaint);
            }
        }
    }

    /**
     * Moves 40dp below the check date and draws a 2px line inset 30dp on each side, made of 4px
     * dashes with 4px gaps.
     */
    private void drawDashedLine() {
        currentY = currentY + DensityUtils.dp2px(context, 40);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        mainCanvas.drawLine(
                DensityUtils.dp2px(context, 30),
                currentY,
                screenWidth - DensityUtils.dp2px(context, 30),
                currentY,
                linePaint);
    }


    /**
     * Loads the QR code with a blocking Glide get, which is allowed because the work subscribes on
     * the io scheduler. It then draws the full page in layout order, saves it, and emits the file
     * path. An exception thrown while loading or drawing goes to the subscriber's onError.
     */
    public Observable<String> generateImg(final String url) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // 获取二维码图片
                Bitmap qrCode = Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .centerCrop()
                        .into(100, 100)
                        .get();
                // 主画布信息
                Bitmap mainBitmap = Bitmap.createBitmap(
                        screenWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                // A new canvas on each run discards any translate left by drawNote on an earlier
                // run.
                mainCanvas = new Canvas(mainBitmap);
                mainCanvas.drawColor(Color.WHITE);

                // 封面
                drawHeader();
                // 检查日期
                drawCheckDate();
                // 虚线
                drawDashedLine();
                // --------六项数据-----------
                drawHormoneValues();
                // ---------备注-----------
                drawNote();
                // 二维码
                drawQrCode(qrCode);

                mainCanvas.save();
                mainCanvas.restore();


                // 将长图保存到系统图库
                String fileName = fileNamePrefix + System.currentTimeMillis() + ".jpg";
                // The file goes in the root of external storage, for example <external
                // root>/hormone_<millis>.jpg.
                String imgPath = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + fileName;
                // 保存图片
                ImageUtil.saveBitmap(mainBitmap, imgPath);

                // 把文件插入到系统图库
                try {
                    Logger.info("开始保存激素六项到系统图库");
                    // MediaStore.Images.Media.insertImage compresses the bitmap into its own
                    // gallery entry, apart from the file at imgPath.
                    MediaStore.Images.Media.insertImage(
                            context.getContentResolver(),
                            mainBitmap,
                            fileName,
                            null);
                    // 更新图库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(imgPath));
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    Logger.info("保存激素六项到系统图库结束");
                } catch (Exception e) {
                    Logger.info("保存激素六项出现异常:" + e.getMessage());
                }

                // Runs even if the gallery step failed, because that step's exceptions are only
                // logged; subscribers always get imgPath once the drawing has succeeded.
                emitter.onNext(imgPath);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 标记边距 单位dp
     */
    private static final int MARK_MARGIN_HORIZONTAL_DP = 30;

    /**
     * Does not use item, mainCanvas or currentY. It draws a heading and a bundled image on a
     * bitmap at least 500px in each dimension: the width is max(500, marginX + 100dp) and the
     * height is max(500, 20dp + 20dp + 100dp).
     */
    public Observable<Bitmap> printAttachment() {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {

                // Baseline of the heading; the image starts 20dp below it.
                float y = DensityUtils.dp2px(context, 20);
                // 附件画布信息
                Bitmap mainBitmap = Bitmap.createBitmap(
                        Math.max(500, (int) marginX + DensityUtils.dp2px(context, 100)),
                        Math.max(500, (int) y + DensityUtils.dp2px(context, 20) + DensityUtils.dp2px(context, 100)),
                        Bitmap.Config.ARGB_8888);
                attachmentCanvas = new Canvas(mainBitmap);
                attachmentCanvas.drawColor(Color.WHITE);

                // Leaves textPaint at 17sp; the page helpers set their own sizes before they draw
                // with it.
                textPaint.setTextSize(DensityUtils.sp2px(context, 17));
                String checkDate = context.getString(R.string.hormone_attachment);
                attachmentCanvas.drawText(checkDate, marginX, y, textPaint);
                Bitmap qrCode = BitmapFactory.decodeResource(context.getResources(), R.drawable.hormone_attachment_default);
                int b_y = (int) (y + DensityUtils.dp2px(context, 20));

                // A 100dp square at the left margin, scaled from the drawable's own size.
                Rect rect = new Rect(
                        (int) marginX,
                        b_y,
                        (int) marginX + DensityUtils.dp2px(context, 100),
                        b_y + DensityUtils.dp2px(context, 100)
                );
                attachmentCanvas.drawBitmap(qrCode, null, rect, textPaint);
                attachmentCanvas.save();
                attachmentCanvas.restore();
                emitter.onNext(mainBitmap);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same page as generateImg without header or QR code. The check date starts at 40dp.
     */
    public Observable<Bitmap> printImg() {
        // Draws the same page as generateImg but without the header or QR code, and emits the
        // bitmap without saving it.
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // 主画布信息
                Bitmap mainBitmap = Bitmap.createBitmap(
                        screenWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                mainCanvas = new Canvas(mainBitmap);
                mainCanvas.drawColor(Color.WHITE);
                // drawHeader is skipped, so currentY must be reset here; otherwise it would carry
                // on from the previous run's value and push the content down the page.
                currentY = DensityUtils.dp2px(context, 40);
                // 检查日期
                drawCheckDate();
                // 虚线
                drawDashedLine();
                // --------六项数据-----------
                drawHormoneValues();
                // ---------备注-----------
                drawNote();

                mainCanvas.save();
                mainCanvas.restore();
                emitter.onNext(mainBitmap);
            }
        }).subscribeOn(Schedulers.io());
    }
}
