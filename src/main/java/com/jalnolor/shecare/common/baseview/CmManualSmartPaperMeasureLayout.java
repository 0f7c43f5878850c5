/*
 * Shows a paper image stretched over the view and overlays a black mask with a transparent square
 * window, marked by four L-shaped corner strokes. The window's size comes from the display width
 * minus 50dp on each side, read at construction rather than from layout. Each draw writes the
 * window's pixel bounds into one shared MeasureData that callers read through getData. The outer
 * sizes are set in init, but the inner ones are set only once onDraw has run, so they read zero
 * before the first draw.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.util.Utils;

public class CmManualSmartPaperMeasureLayout extends FrameLayout {
    private Paint maskPaint;
    private TextPaint strokePaint;
    private Paint clearPaint;
    private Context context;
    private MeasureData data;
    private int screenWidth;
    private int contentWidth;

    private Bitmap paperBitmap;

    public CmManualSmartPaperMeasureLayout(@NonNull Context context) {
        super(context);
        strokePaint = new TextPaint();
        maskPaint = new Paint();
        clearPaint = new Paint();
        data = new MeasureData();
        init(context);
    }

    public CmManualSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new TextPaint();
        maskPaint = new Paint();
        clearPaint = new Paint();
        data = new MeasureData();
        init(context);
    }

    public CmManualSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new TextPaint();
        maskPaint = new Paint();
        clearPaint = new Paint();
        data = new MeasureData();
        init(context);
    }

    /**
     * A null source rect draws the whole bitmap, scaled to fill the view's current bounds without
     * keeping aspect ratio; nothing is drawn until scanPaperCoordinatesData supplies a bitmap.
     */
    private void drawPaperImage(Canvas canvas) {
        if (paperBitmap != null) {
            int width = this.getWidth();
            int height = this.getHeight();
            Rect mDestRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(paperBitmap, null, mDestRect, null);
        }
    }

    private void drawMaskAndCorners(Canvas canvas) {
        // 4. 计算坐标和尺寸
        int marginHorizontal = Utils.dp2px(context, 50);
        int strokeWidth = Utils.dp2px(context, 4);
        int cornerLength = Utils.dp2px(context, 30);

        // 5. 绘制遮罩层
        float maskRight = screenWidth - marginHorizontal;
        // The mask goes into its own layer so the CLEAR rectangle below erases only mask pixels,
        // leaving the paper bitmap drawn earlier visible through the window.
        int maskLayer = canvas.saveLayer(0f, 0f, screenWidth, contentWidth, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0f, 0f, screenWidth, contentWidth, maskPaint);
        // Punches the window from 50dp to screenWidth minus 50dp horizontally, over the full
        // height.
        canvas.drawRect(marginHorizontal, 0f, maskRight, contentWidth, clearPaint);
        canvas.restoreToCount(maskLayer);

        // 6. 绘制四角缩尺
        canvas.saveLayer(0f, 0f, screenWidth, contentWidth, null, Canvas.ALL_SAVE_FLAG);
        // strokeWidth is an int, so this truncates (4dp at density 3 is 12 px, half 6); insetting
        // by it keeps the top and bottom strokes from being clipped at the canvas edge.
        float strokeHalf = strokeWidth / 2;
        // Top-left corner: from the top edge 30dp right of the window, to the corner, then 30dp
        // down; the next three calls mirror this for bottom-left, bottom-right and top-right.
        canvas.drawPath(
                buildCornerPath(marginHorizontal + cornerLength, strokeHalf, marginHorizontal, strokeHalf, marginHorizontal, strokeHalf + cornerLength),
                strokePaint
        );
        canvas.drawPath(
                buildCornerPath(marginHorizontal,
                        contentWidth - strokeHalf - cornerLength,
                        marginHorizontal,
                        contentWidth - strokeHalf,
                        marginHorizontal + cornerLength,
                        contentWidth - strokeHalf),
                strokePaint
        );
        canvas.drawPath(
                buildCornerPath(maskRight - cornerLength,
                        contentWidth - strokeHalf,
                        maskRight,
                        contentWidth - strokeHalf,
                        maskRight,
                        contentWidth - strokeHalf - cornerLength),
                strokePaint
        );
        canvas.drawPath(
                buildCornerPath(maskRight - cornerLength,
                        strokeHalf,
                        maskRight,
                        strokeHalf,
                        maskRight,
                        strokeHalf + cornerLength),
                strokePaint
        );

        // 8. 更新坐标数据
        data.innerLeft = marginHorizontal;
        data.innerTop = 0;
        data.innerRight = screenWidth - marginHorizontal;
        data.innerBottom = contentWidth;
        data.innerWidth = data.innerRight - data.innerLeft;
        data.innerHeight = data.innerBottom;
    }

    /**
     * Builds an open two-segment polyline from the first point through the corner to the end
     * point; it is only stroked.
     */
    private Path buildCornerPath(float start1X,
                                 float start1Y,
                                 float cornerX,
                                 float cornerY,
                                 float end2X,
                                 float end2Y) {
        Path cornerPath = new Path();
        cornerPath.moveTo(start1X, start1Y);
        cornerPath.lineTo(cornerX, cornerY);
        cornerPath.lineTo(end2X, end2Y);
        return cornerPath;
    }

    private void init(Context context) {
        this.context = context;

        // 1. 获取屏幕参数
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;

        // 根据宽度计算高度和蒙版大小
        contentWidth = screenWidth - Utils.dp2px(context, 50) * 2;

        // 2. 初始化遮罩画笔
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#000000")); // 蒙版颜色
        // 3. 初始化笔画画笔
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#79FA1E"));
        strokePaint.setStrokeWidth(Utils.dp2px(context, 4));
        // 4. 初始化清除画笔（为中间透出图像）
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setAlpha(1);
        // CLEAR ignores the paint's colour and alpha and makes covered pixels fully transparent
        // within the current layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Forces software rendering for this view, so the saveLayer and PorterDuff compositing in
        // drawMaskAndCorners run on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);

        data.outerWidth = screenWidth;
        data.outerHeight = contentWidth;

    }

    /**
     * Returns the same mutable instance each time; its inner fields are rewritten on every draw.
     */
    public MeasureData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaperImage(canvas);
        drawMaskAndCorners(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Requests screenWidth by contentWidth, and resolveSize shrinks either to an AT_MOST limit
        // or takes an EXACTLY size.
        setMeasuredDimension(resolveSize(screenWidth, widthMeasureSpec), resolveSize(contentWidth, heightMeasureSpec));
    }

    /**
     * Only stores the bitmap and schedules a redraw; drawPaperImage picks it up in the next
     * onDraw.
     */
    public void scanPaperCoordinatesData(Bitmap bitmap) {
        this.paperBitmap = bitmap;
        invalidate();
    }

    public static final class MeasureData {
        // 总画布数据
        public int outerWidth;
        public int outerHeight;
        // 内部玻片数据
        public int innerWidth;
        public int innerHeight;
        // 内部玻片坐标数据
        public int innerLeft;
        public int innerTop;
        public int innerRight;
        public int innerBottom;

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

        /**
         * Lists the four window corners clockwise from top-left, joined by underscores, such as
         * 150_0_930_0_930_780_150_780 for the worked case.
         */
        public String getPointPath() {
            return innerLeft + "_" + innerTop
                    + "_" + innerRight + "_" + innerTop
                    + "_" + innerRight + "_" + innerBottom
                    + "_" + innerLeft + "_" + innerBottom;
        }
    }
}
