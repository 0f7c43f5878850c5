/*
 * Draws a square scan overlay: an optional captured bitmap stretched over the view, four green
 * corner brackets framing a target box, then either the detected paper outline or an error message
 * taken from the current PaperCoordinatesData, and a fixed two-line hint in the top band. Callers
 * push new results with scanPaperCoordinatesData, which stores them and invalidates, and onDraw
 * then renders from those fields. Each draw also rewrites the inner box in ScanData, so getData
 * only holds real bounds after the first onDraw. Geometry comes from the screen width rather than
 * the measured size, with a 70dp band kept clear at top and bottom.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.util.Utils;

import papercode.ErrorCodeMessages;
import com.jalnolor.shecare.common.util.ScreenUtils;
import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 扫描试纸温度条覆盖的view
 */

public class AutoScanTempLayout extends FrameLayout {

    private Context context;
    /**
     * Shared by drawHintText and drawMessage; each sets its own size and bold flag before
     * measuring, so neither depends on what the other left behind.
     */
    private TextPaint textPaint = new TextPaint();
    private TextPaint bgPaint = new TextPaint();
    /**
     * Used for both the corner brackets at 5dp and the detected outline at 2dp; drawCorners sets
     * 5dp again at the start of every call.
     */
    private TextPaint strokePaint = new TextPaint();
    /**
     * Read from display metrics in init, not from layout, and viewHeight is given the same value,
     * so all overlay geometry assumes a square as wide as the screen.
     */
    private int screenWidth;
    private int viewHeight;
    private PaperCoordinatesData paperCoordinatesData;
    /**
     * Reused across draws and returned by getData, so callers see its inner box change after every
     * drawCorners.
     */
    private ScanData scanData = new ScanData();
    private Bitmap bitmap;

    public AutoScanTempLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AutoScanTempLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoScanTempLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Scales the whole bitmap (null source rectangle) into the view's current bounds, with src
     * serving as the destination; a recycled bitmap is skipped because drawing one throws.
     */
    private void drawBitmap(Canvas canvas) {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        Rect src = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, src, null);
    }

    /**
     * Centers the hint horizontally by the width of the whole string measured as one line, and
     * places it in the top band.
     */
    private void drawHintText(Canvas canvas) {
        String hint = "\u5C06\u6E29\u5EA6\u8BA1\u6570\u503C\u663E\u793A\u5C4F\u5E55\u6C34\u5E73\u653E\u7F6E\u5728\u7EFF\u6846\u5185\n\u6E29\u5EA6\u5C06\u81EA\u52A8\u8BFB\u53D6"; // 将温度计数值显示屏幕水平放置在绿框内\n温度将自动读取
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(Utils.sp2px(context, 16));
        float textWidth = textPaint.measureText(hint);
        float x = (screenWidth - textWidth) / 2;
        // Leaves room for two 16-unit lines in the 70dp band; at a 3x density that is (210 - 96) /
        // 2 = 57px.
        float y = (DensityUtils.dp2px(context, 70) - Utils.dp2px(context, 16) * 2) / 2;

        // Lays the text out centered with 1.2x line spacing, breaking at the embedded newline, in
        // a width 10px narrower than the measured single-line width.
        StaticLayout layout = new StaticLayout(hint, textPaint, (int) textWidth - 10, Layout.Alignment.ALIGN_CENTER,
                1.2F, 0.0F, false);
        // The translation is never restored, so this method has to stay the last step in onDraw or
        // later drawing would be shifted.
        canvas.translate(x, y);
        layout.draw(canvas);
    }

    /**
     * Each bracket is inset padding from the side edge and padding + yOffset from the top or
     * bottom, with arms cornerLineLen long; at 1080px wide and 3x density the top-left one runs
     * from (120, 240) to (30, 240) to (30, 330).
     */
    private void drawCorners(Canvas canvas) {
        strokePaint.setStrokeWidth(ScreenUtils.dip2px(getContext(), 5));
        int cornerLineLen = DensityUtils.dp2px(context, 30);
        int padding = DensityUtils.dp2px(context, 10);
        int yOffset = DensityUtils.dp2px(context, 70);
        // 左上
        canvas.drawPath(createCornerPath(padding + cornerLineLen, padding + yOffset,
                padding, padding + yOffset,
                padding, cornerLineLen + padding + yOffset), strokePaint);

        // 左下
        canvas.drawPath(createCornerPath(padding + cornerLineLen, viewHeight - padding - yOffset,
                padding, viewHeight - padding - yOffset,
                padding, viewHeight - padding - cornerLineLen - yOffset), strokePaint);

        // 右下
        canvas.drawPath(createCornerPath(screenWidth - padding - cornerLineLen, viewHeight - padding - yOffset,
                screenWidth - padding, viewHeight - padding - yOffset,
                screenWidth - padding, viewHeight - padding - cornerLineLen - yOffset), strokePaint);

        // 右上
        canvas.drawPath(createCornerPath(screenWidth - padding - cornerLineLen, padding + yOffset,
                screenWidth - padding, padding + yOffset,
                screenWidth - padding, padding + cornerLineLen + yOffset), strokePaint);

        // 扫描结果
        Path path = createPointPath(paperCoordinatesData);
        // Present only when the result code is 0; the stroke is narrowed after the brackets so the
        // outline is thinner.
        if (path != null) {
            strokePaint.setStrokeWidth(ScreenUtils.dip2px(getContext(), 2));
            canvas.drawPath(path, strokePaint);
        }

        // Records the box the brackets enclose; at 1080px and 3x density this is left 30, top 240
        // and right 1050, giving width 1020 and, with the bottom of 840, height 600.
        scanData.innerLeft = padding;
        scanData.innerTop = yOffset + padding;
        scanData.innerRight = screenWidth - padding;
        // Sits on the bottom bracket line: 1080 - 30 - 210 = 840.
        scanData.innerBottom = viewHeight - padding - yOffset;
        // innerRight - padding equals innerRight - innerLeft.
        scanData.innerWidth = scanData.innerRight - padding;
        scanData.innerHeight = scanData.innerBottom - scanData.innerTop;

        // Both outer sizes are the screen width, matching the square the view assumes.
        scanData.outerWidth = screenWidth;
        scanData.outerHeight = screenWidth;

    }

    /**
     * Drawn only for a nonzero code: a rounded pill 1.5 times the text width and 45dp tall with
     * its top at 70dp + h / 2. At 3x density the pill spans 277.5px to 412.5px and the baseline
     * sits at 210 + 135 + 10 = 355px, inside it.
     */
    private void drawMessage(Canvas canvas) {
        String msg = getMessage(paperCoordinatesData);
        if (!TextUtils.isEmpty(msg)) {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSize(DensityUtils.sp2px(context, 15));
            float textWidth = textPaint.measureText(msg);
            float w = textWidth * 1.5f;
            float h = DensityUtils.dp2px(context, 45);
            float x = (screenWidth - w) / 2;
            float y = DensityUtils.dp2px(context, 70) + h - h / 2.0f;
            canvas.drawRoundRect(new RectF(x, y, x + w, y + h), 10, 10, bgPaint);

            float textX = (screenWidth - textWidth) / 2;
            float textY = DensityUtils.dp2px(context, 70) + h + 10;
            canvas.drawText(msg, textX, textY, textPaint);
        }

    }

    /**
     * Code 0 is the case that draws the outline instead, so it yields null and no message; any
     * other code is turned into text by ErrorCodeMessages.
     */
    private String getMessage(PaperCoordinatesData data) {
        if (data == null || data.getCode() == 0) {
            return null;
        }

        return ErrorCodeMessages.getMessage(data.getCode());
    }

    /**
     * Builds an open two-segment polyline from one arm end through the corner (x2, y2) to the
     * other arm end.
     */
    private Path createCornerPath(float x1, float y1, float x2, float y2, float x3, float y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        return path;
    }

    /**
     * Joins the four detected points in order into a closed quadrilateral. Each y is shifted down
     * by 70dp, the same band height as yOffset, while x is used as is. Returns null when there is
     * no data or the code is nonzero.
     */
    private Path createPointPath(PaperCoordinatesData data) {
        if (data == null || data.getCode() != 0) {
            return null;
        }
        int padding = DensityUtils.dp2px(context, 70);
        Path path = new Path();
        path.moveTo(data.getPoint1().x, data.getPoint1().y + padding);
        path.lineTo(data.getPoint2().x, data.getPoint2().y + padding);
        path.lineTo(data.getPoint3().x, data.getPoint3().y + padding);
        path.lineTo(data.getPoint4().x, data.getPoint4().y + padding);
        path.close();
        return path;
    }

    private void init(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Square, matching onMeasure and the bracket layout.
        viewHeight = screenWidth;
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DensityUtils.sp2px(context, 18));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#79FA1E"));

        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#99444444"));

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Giving the FrameLayout any background, even a fully transparent one, clears its
        // skip-draw flag so onDraw is called.
        setBackgroundColor(0);
    }

    /**
     * Holds zeros until the first onDraw fills the inner box.
     */
    public ScanData getData() {
        return scanData;
    }

    public PaperCoordinatesData getPaperCoordinatesData() {
        return paperCoordinatesData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBitmap(canvas);
        drawMessage(canvas);
        drawCorners(canvas);
        drawHintText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Asks for a screenWidth square: resolveSize keeps an exact spec, caps to an at-most spec
        // and otherwise uses screenWidth. Only the bitmap follows the actual size; the rest still
        // draws from screenWidth and viewHeight.
        setMeasuredDimension(View.resolveSize(screenWidth, widthMeasureSpec), View.resolveSize(screenWidth, heightMeasureSpec));
    }


    /**
     * Stores the result together with the frame shown under it, then requests a redraw.
     */
    public void scanPaperCoordinatesData(PaperCoordinatesData paperCoordinatesData, Bitmap bitmap) {
        this.paperCoordinatesData = paperCoordinatesData;
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Replaces the data without invalidating, so it appears only on the next redraw.
     */
    public void setPaperCoordinatesData(PaperCoordinatesData paperCoordinatesData) {
        this.paperCoordinatesData = paperCoordinatesData;
    }

    /**
     * Clears any earlier bitmap so only the overlay is drawn.
     */
    public void scanPaperCoordinatesData(PaperCoordinatesData paperCoordinatesData) {
        this.paperCoordinatesData = paperCoordinatesData;
        this.bitmap = null;
        invalidate();
    }

    /**
     * Box bounds in pixels; drawCorners writes the inner box and the outer size on each draw.
     */
    public static final class ScanData {
        public int outerLeft;
        public int outerTop;
        public int outerRight;
        public int outerBottom;

        public int outerWidth;
        public int outerHeight;

        public int marginX;
        public int marginY;

        public int innerLeft;
        public int innerTop;
        public int innerRight;
        public int innerBottom;
        public int innerWidth;
        public int innerHeight;

        public float scaleFactor;


        /**
         * Corners clockwise from top-left, joined by "_", e.g. "30_240_1050_240_1050_840_30_840".
         */
        public String getPointPath() {
            return innerLeft + "_" + innerTop + "_" +
                    innerRight + "_" +
                    innerTop + "_" +
                    innerRight + "_" +
                    innerBottom + "_" +
                    innerLeft + "_" +
                    innerBottom;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "outerWidth=" + outerWidth +
                    ", outerHeight=" + outerHeight +
                    ", innerWidth=" + innerWidth +
                    ", innerHeight=" + innerHeight +
                    ", innerLeft=" + innerLeft +
                    ", innerTop=" + innerTop +
                    ", innerRight=" + innerRight +
                    ", innerBottom=" + innerBottom +
                    '}';
        }
    }
}
