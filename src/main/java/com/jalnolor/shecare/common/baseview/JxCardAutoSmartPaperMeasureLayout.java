/*
 * Draws a square card. A supplied paper bitmap forms the backdrop, a fixed sample image is laid
 * over it, and on top goes either an outline through four detected corners or a centred error
 * message, followed by a title. Callers pass the bitmap and detection result through
 * scanPaperCoordinatesData, which triggers a redraw. Each onDraw also recomputes an inner
 * measuring rectangle, scaled from proportions of a 375-unit width, into the MeasureData that
 * getData exposes. The side length is the screen width read at construction, not the laid-out
 * size.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import com.jalnolor.papersdk.util.PxDxUtil;
import com.jalnolor.papersdk.util.Utils;
import com.jalnolor.shecare.R;

import papercode.ErrorCodeMessages;

public class JxCardAutoSmartPaperMeasureLayout extends FrameLayout {

    /**
     * Both are set to the screen width in pixels in initView, so most drawing and onMeasure work
     * on a square of that side.
     */
    private int width;
    private int height;
    /**
     * Recomputed in drawPaperFrame on each draw; drawTitle reads headerHeight and runs later in
     * onDraw.
     */
    private int headerWidth;
    private int headerHeight;
    /**
     * While true, drawPaperFrame grows the inner rectangle vertically until its height matches its
     * width.
     */
    private boolean centerAdjust = true;
    private TextPaint titlePaint = new TextPaint();
    private TextPaint labelPaint = new TextPaint();
    private TextPaint strokePaint = new TextPaint();
    private Paint maskPaint = new Paint();
    private Paint clearPaint = new Paint();
    private Context context;
    /**
     * A single instance, rewritten on every draw and handed out by getData.
     */
    private MeasureData measureData = new MeasureData();
    private Bitmap sampleBitmap;
    /**
     * Set only through scanPaperCoordinatesData. paperData supplies either corner points (code 0)
     * or an error code.
     */
    private Bitmap paperBitmap;
    private PaperCoordinatesData paperData;

    public JxCardAutoSmartPaperMeasureLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public JxCardAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JxCardAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        if (paperBitmap != null && !paperBitmap.isRecycled()) {
            int w = getWidth();
            int h = getHeight();
            // The bitmap is stretched to the view's laid-out bounds, ignoring its aspect ratio.
            Rect rect = new Rect(0, 0, w, h);
            canvas.drawBitmap(paperBitmap, null, rect, null);
        }
    }

    /**
     * 绘制标题
     */
    private void drawTitle(Canvas canvas) {
        String message = getContext().getString(R.string.paper_in_container_card);
        if (!TextUtils.isEmpty(message)) {
            titlePaint.setFakeBoldText(true);
            titlePaint.setTextSize(Utils.sp2px(context, 16));
            float width = titlePaint.measureText(message);
            float x = (this.width - width) / 2;
            // Integer division applies first. Example: height 1080 and headerHeight 293 give 787 /
            // 3 = 262; at 3x density, 16dp is 48, so y = (262 - 96) / 2 = 83.
            float y = (((this.height - headerHeight) / 3) - Utils.dp2px(context, 16) * 2) / 2;
            // The layout width is the measured text width, and x centres that width in the view.
            StaticLayout layout = new StaticLayout(message, titlePaint, (int) width, Layout.Alignment.ALIGN_CENTER, 1.2f, 0.0f, false);
            canvas.translate(x, y);
            layout.draw(canvas);
        }
    }

    private void drawPaperFrame(Canvas canvas) {
        Utils.dp2px(context, 10);
        headerWidth = width;
        // Example: width 1080 gives 1080 * 102 / 375 = 293 after integer division.
        headerHeight = headerWidth * 102 / 375;
        RectF rectF = new RectF(0, 0, width, height);
        // The sample image covers the whole square, so it sits over the backdrop drawn before it.
        canvas.drawBitmap(sampleBitmap, null, rectF, null);
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        Utils.dp2px(context, 10);
        int w = this.width;
        titlePaint.setTextSize(Utils.sp2px(context, 16));
        titlePaint.setFakeBoldText(false);
        // 设置测量单据坐标的原始数据
        measureData.innerLeft =  (int) (w * 135.5f / 375);               // 左侧
        measureData.innerTop = (int) (w * 194f / 375);                  // 顶部
        measureData.innerRight = (int) (w * 239.5f / 375);              // 右侧
        measureData.innerBottom = (int) (w * 237f / 375);               // 底部
        measureData.innerWidth = measureData.innerRight - measureData.innerLeft;                        // 测量单宽度
        measureData.innerHeight = measureData.innerBottom - measureData.innerTop;                       // 测量单高度
        // 如果是居中调整
        if (centerAdjust) {
            // Continuing the example: (299 - 124) / 2 = 87, so top becomes 471, bottom becomes
            // 769, and innerHeight is set to 299.
            int marginHorizontal = (measureData.innerWidth - measureData.innerHeight) / 2;
            measureData.innerTop -= marginHorizontal;
            measureData.innerBottom += marginHorizontal;
            measureData.innerHeight = measureData.innerWidth;
        }
        measureData.outerWidth = width;
        measureData.outerHeight = height;
        // With offsets of 0, the points in paperData are used directly as view pixels. No outline
        // is drawn when paperData is null or carries a non-zero code.
        Path path = buildOutlinePath(paperData, 0, 0);
        if (path != null) {
            strokePaint.setStrokeWidth(PxDxUtil.dip2px(getContext(), 2));
            canvas.drawPath(path, strokePaint);
        }
    }

    private void drawMessage(Canvas canvas){
        // Only a non-zero code yields text, while buildOutlinePath needs code 0, so one result
        // never shows both an outline and a message.
        String message = getErrorMessage(paperData);
        if (!TextUtils.isEmpty(message)) {
            titlePaint.setFakeBoldText(false);
            titlePaint.setTextSize(Utils.sp2px(context, 15));
            float width = titlePaint.measureText(message);
            // The box is 1.5 times the text width and 45dp tall, and its bottom edge sits at width
            // / 2, the vertical middle of the square. The baseline below is the box's middle
            // shifted 10px down.
            float messageWidth = width * 1.5f;
            float messageHeight = Utils.dp2px(context, 45);
            float x = (this.width - messageWidth) / 2;
            float y = (this.width / 2) - messageHeight;
            RectF aRect = new RectF(x, y, x + messageWidth, y + messageHeight);
            canvas.drawRoundRect(aRect, 10, 10, labelPaint);

            float messageX = (this.width - width) / 2;
            float messageY = (this.width / 2) - messageHeight / 2 + 10;
            canvas.drawText(message, messageX, messageY, titlePaint);
        }
    }

    private String getErrorMessage(PaperCoordinatesData paperData) {
        if (paperData != null && paperData.getCode() != 0) {
            return ErrorCodeMessages.getMessage(paperData.getCode());
        }
        return null;
    }


    /**
     * 获取构建三角形
     */
    private Path buildTrianglePath(float p1X, float p1Y, float p2X, float p2Y, float p3X, float p3Y) {
        Path path = new Path();
        path.moveTo(p1X, p1Y);
        path.lineTo(p2X, p2Y);
        path.lineTo(p3X, p3Y);
        return path;
    }

    /**
     * Joins points 1, 2, 3 and 4 in that order, then closes the path back to point 1.
     */
    private Path buildOutlinePath(PaperCoordinatesData paperData, int offsetX, int offsetY) {
        if (paperData != null && paperData.getCode() == 0) {
            Path path = new Path();
            path.moveTo(paperData.getPoint1().x + offsetX, paperData.getPoint1().y + offsetY);
            path.lineTo(paperData.getPoint2().x + offsetX, paperData.getPoint2().y + offsetY);
            path.lineTo(paperData.getPoint3().x + offsetX, paperData.getPoint3().y + offsetY);
            path.lineTo(paperData.getPoint4().x + offsetX, paperData.getPoint4().y + offsetY);
            path.close();
            return path;
        } else {
            return null;
        }
    }

    /**
     * 执行初始化
     */
    private void initView(Context context) {
        this.context = context;
        // 初始化绘图
        width = height = context.getResources().getDisplayMetrics().widthPixels;
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(Utils.sp2px(context, 13));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#90000000"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#79FA1E"));
        strokePaint.setStrokeWidth(Utils.dp2px(context, 4));
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setAlpha(1);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#99444444"));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        // 初始化匹配数据
        this.measureData.outerWidth = this.measureData.outerHeight = width;
        sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.confirm_sample_pic_jx_card);
    }


    /**
     * Returns the live object rather than a copy, so its inner fields reflect the most recent
     * onDraw.
     */
    public JxCardAutoSmartPaperMeasureLayout.MeasureData getData() {
        return this.measureData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters. The backdrop goes first, drawPaperFrame then covers it and sets
        // headerHeight for drawTitle, and drawTitle comes last because it translates the canvas.
        drawBackground(canvas);
        drawPaperFrame(canvas);
        drawMessage(canvas);
        drawTitle(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The wanted height equals width. resolveSize keeps the spec size under EXACTLY and the
        // smaller of the two under AT_MOST, so without constraints the view stays square.
        int expectHeight = width;
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(expectHeight, heightMeasureSpec));
    }

    /**
     * 测量区域的尺寸和四个点坐标
     */
    public static final class MeasureData {
        public int outerWidth;
        public int outerHeight;
        public int innerWidth;
        public int innerHeight;
        public int innerLeft;
        public int innerTop;
        public int innerRight;
        public int innerBottom;
        public float scaleFactor;
        public int offsetX;
        public int offsetY;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;

        /**
         * Lists the four corners clockwise from top-left, joined by underscores. Example:
         * "390_471_689_471_689_769_390_769".
         */
        public String getPointPath() {
            return innerLeft + "_" + innerTop + "_" + innerRight + "_" + innerTop + "_" + innerRight
                    + "_" + innerBottom + "_" + innerLeft + "_" + innerBottom;
        }

        @Override
        public String toString() {
            // Prints only the outer and inner size and edge fields.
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

    /**
     * 扫描检测（带结果)
     */
    public void scanPaperCoordinatesData(Bitmap paperBitmap, PaperCoordinatesData paperData) {
        // After invalidate, the next onDraw repaints the backdrop and either the outline or the
        // error message from this data.
        this.paperBitmap = paperBitmap;
        this.paperData = paperData;
        invalidate();
    }

    public void scanPaperCoordinatesData(Bitmap paperBitmap) {
        this.paperBitmap = paperBitmap;
        // With paperData cleared, the next draw shows neither an outline nor an error message.
        this.paperData = null;
        invalidate();
    }

}
