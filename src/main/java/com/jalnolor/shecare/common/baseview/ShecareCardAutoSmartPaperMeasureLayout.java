/*
 * Draws the overlay for an automatic test-paper scan over a square area as wide as the display.
 * onDraw paints, bottom to top, the captured bitmap stretched to fill the view, an error banner
 * when the detection result carries a non-zero code, four fixed corner brackets, the colour-bar
 * quadrilaterals (skipped for brand 5), the detected paper outline when the code is zero, and a
 * fixed hint line. The bitmap, the coordinates and the brand are held in fields. The
 * scanPaperCoordinatesData overloads store them and invalidate; the plain setters only store, so
 * their values appear on the next redraw.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.shecare.R;

import com.jalnolor.shecare.base.utils.DensityUtils;
import papercode.ErrorCodeMessages;

public class ShecareCardAutoSmartPaperMeasureLayout extends FrameLayout {
    private TextPaint textPaint = new TextPaint();
    private TextPaint backgroundPaint = new TextPaint();
    private TextPaint strokePaint = new TextPaint();
    private Context context;
    /**
     * viewWidth and viewHeight are both set to the display width in init, so all drawing positions
     * assume a square of that size, not the measured bounds.
     */
    private int viewWidth;
    private int viewHeight;
    private PaperCoordinatesData coordinatesData;
    private int paperType;
    /**
     * Compared against 5 in drawFrame to skip the colour-bar outlines.
     */
    private int paperBrand;
    private Bitmap bitmap;

    public ShecareCardAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShecareCardAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShecareCardAutoSmartPaperMeasureLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * A null source rect draws the whole bitmap, scaled into the view's current bounds; a recycled
     * bitmap is skipped because drawing it would throw.
     */
    private void drawImage(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = getWidth();
            int height = getHeight();
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    /**
     * Text is centred on viewWidth, not getWidth(). For example, a 400px hint on a 1080px display
     * starts at x = 340, with its baseline 78dp from the top.
     */
    private void drawHint(Canvas canvas) {
        String hint = getResources().getString(R.string.paper_in_container);
        if (!TextUtils.isEmpty(hint)) {
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize(DensityUtils.sp2px(context, 18));
            float textW = textPaint.measureText(hint);
            // 水平居中
            float singleX = (viewWidth - textW) / 2;
            canvas.drawText(hint, singleX, DensityUtils.dp2px(context, 78), textPaint);
        }
    }

    /**
     * Draws four L-shaped brackets, each with 30dp arms, at the corners of a box inset 10dp from
     * the sides and 80dp from the top and bottom. Top-left in dp: (40,80) to (10,80) to (10,110).
     */
    private void drawFrame(Canvas canvas) {
        // Reset to 5dp on every call because the shared paint is left at 2dp by the colour-bar and
        // outline strokes below.
        strokePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 5));

        int allHalfL = DensityUtils.dp2px(context, 30);
        // 外框
        int outerMargin = DensityUtils.dp2px(context, 10);
        int shortL = DensityUtils.dp2px(context, 70);

        // 左上角
        canvas.drawPath(createPolylinePath(outerMargin + allHalfL, outerMargin + shortL,
                outerMargin, outerMargin + shortL, outerMargin, outerMargin + allHalfL + shortL), strokePaint);
        // 左下角
        canvas.drawPath(createPolylinePath(outerMargin + allHalfL, viewHeight - outerMargin - shortL,
                outerMargin, viewHeight - outerMargin - shortL, outerMargin, viewHeight - outerMargin - allHalfL - shortL), strokePaint);
        // 右下角
        canvas.drawPath(createPolylinePath(viewWidth - outerMargin - allHalfL, viewHeight - outerMargin - shortL,
                viewWidth - outerMargin, viewHeight - outerMargin - shortL, viewWidth - outerMargin, viewHeight - outerMargin - allHalfL - shortL), strokePaint);
        // 右上角
        canvas.drawPath(createPolylinePath(viewWidth - outerMargin - allHalfL, outerMargin + shortL,
                viewWidth - outerMargin, outerMargin + shortL, viewWidth - outerMargin, outerMargin + allHalfL + shortL), strokePaint);

        // 品牌 5 不绘制色块轮廓
        if (paperBrand != 5) {
            // Each builder returns null when there are no colour-bar points, so the draw calls are
            // skipped.
            Path colorPath1 = buildColorBarPath1(coordinatesData);
            if (colorPath1 != null) {
                strokePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2));
                canvas.drawPath(colorPath1, strokePaint);
            }
            Path colorPath2 = buildColorBarPath2(coordinatesData);
            if (colorPath2 != null) {
                strokePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2));
                canvas.drawPath(colorPath2, strokePaint);
            }
            Path colorPath3 = buildColorBarPath3(coordinatesData);
            if (colorPath3 != null) {
                strokePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2));
                canvas.drawPath(colorPath3, strokePaint);
            }
            Path colorPath4 = buildColorBarPath4(coordinatesData);
            if (colorPath4 != null) {
                strokePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2));
                canvas.drawPath(colorPath4, strokePaint);
            }
        }


        // 绘制数据四角轮廓
        Path contourPath = createCornerPath(coordinatesData);
        // Non-null only when the result code is 0, so the outline and the error banner from
        // drawResultText never appear together.
        if (contourPath != null) {
            strokePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2));
            canvas.drawPath(contourPath, strokePaint);
        }

    }

    /**
     * Draws a rounded translucent banner 1.5 times the text width and 45dp tall, centred
     * horizontally. For example, a 400px message on a 1080px display gives a banner from x = 240
     * to 840.
     */
    private void drawResultText(Canvas canvas) {
        String errorMsg = buildErrorMessage(coordinatesData);
        if (!TextUtils.isEmpty(errorMsg)) {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSize(DensityUtils.sp2px(context, 15));
            // 左右间距
            float textW = textPaint.measureText(errorMsg);
            float bgW = textW * 1.5f;
            float bgH = DensityUtils.dp2px(context, 45);
            float topMargin = DensityUtils.dp2px(context, 70);
            float startX = (viewWidth - bgW) / 2;
            // Simplifies to topMargin + bgH / 2, so the banner spans 92.5dp to 137.5dp from the
            // top.
            float startY = bgH + topMargin - bgH / 2;
            float endX = bgW + startX;
            float endY = startY + bgH;
            canvas.drawRoundRect(new RectF(startX, startY, endX, endY), 10, 10, backgroundPaint);
            float textX = (viewWidth - textW) / 2;
            // Baseline sits 115dp from the top plus 10px, inside the lower part of the banner.
            canvas.drawText(errorMsg, textX, topMargin + bgH + 10, textPaint);
        }
    }

    /**
     * Reads colorBarPoints[0..7] as four x,y pairs and closes them into a quadrilateral; paths 2,
     * 3 and 4 use offsets 8, 16 and 24 in the same way.
     */
    private Path buildColorBarPath1(PaperCoordinatesData coordinatesData) {
        if (coordinatesData == null || coordinatesData.getColorBarPoints() == null || coordinatesData.getColorBarPoints().length <= 0) {
            return null;
        }
        Path path = new Path();
        path.moveTo(coordinatesData.getColorBarPoints()[0], coordinatesData.getColorBarPoints()[1]);
        path.lineTo(coordinatesData.getColorBarPoints()[2], coordinatesData.getColorBarPoints()[3]);
        path.lineTo(coordinatesData.getColorBarPoints()[4], coordinatesData.getColorBarPoints()[5]);
        path.lineTo(coordinatesData.getColorBarPoints()[6], coordinatesData.getColorBarPoints()[7]);
        path.close();
        return path;
    }

    private Path buildColorBarPath2(PaperCoordinatesData coordinatesData) {
        if (coordinatesData == null || coordinatesData.getColorBarPoints() == null || coordinatesData.getColorBarPoints().length <= 0) {
            return null;
        }
        Path path = new Path();
        path.moveTo(coordinatesData.getColorBarPoints()[8], coordinatesData.getColorBarPoints()[9]);
        path.lineTo(coordinatesData.getColorBarPoints()[10], coordinatesData.getColorBarPoints()[11]);
        path.lineTo(coordinatesData.getColorBarPoints()[12], coordinatesData.getColorBarPoints()[13]);
        path.lineTo(coordinatesData.getColorBarPoints()[14], coordinatesData.getColorBarPoints()[15]);
        path.close();
        return path;
    }

    private Path buildColorBarPath3(PaperCoordinatesData coordinatesData) {
        if (coordinatesData == null || coordinatesData.getColorBarPoints() == null || coordinatesData.getColorBarPoints().length <= 0) {
            return null;
        }
        Path path = new Path();
        path.moveTo(coordinatesData.getColorBarPoints()[16], coordinatesData.getColorBarPoints()[17]);
        path.lineTo(coordinatesData.getColorBarPoints()[18], coordinatesData.getColorBarPoints()[19]);
        path.lineTo(coordinatesData.getColorBarPoints()[20], coordinatesData.getColorBarPoints()[21]);
        path.lineTo(coordinatesData.getColorBarPoints()[22], coordinatesData.getColorBarPoints()[23]);
        path.close();
        return path;
    }

    private Path buildColorBarPath4(PaperCoordinatesData coordinatesData) {
        if (coordinatesData == null || coordinatesData.getColorBarPoints() == null || coordinatesData.getColorBarPoints().length <= 0) {
            return null;
        }
        Path path = new Path();
        path.moveTo(coordinatesData.getColorBarPoints()[24], coordinatesData.getColorBarPoints()[25]);
        path.lineTo(coordinatesData.getColorBarPoints()[26], coordinatesData.getColorBarPoints()[27]);
        path.lineTo(coordinatesData.getColorBarPoints()[28], coordinatesData.getColorBarPoints()[29]);
        path.lineTo(coordinatesData.getColorBarPoints()[30], coordinatesData.getColorBarPoints()[31]);
        path.close();
        return path;
    }

    /**
     * A code of 0 means no error and yields null, so no banner is drawn; any other code is looked
     * up in ErrorCodeMessages.
     */
    private String buildErrorMessage(PaperCoordinatesData paperCoordinatesData) {
        if (paperCoordinatesData == null || paperCoordinatesData.getCode() == 0) {
            return null;
        }
        return ErrorCodeMessages.getMessage(paperCoordinatesData.getCode());
    }

    /**
     * Open three-point polyline, used for the corner brackets, which must not be closed.
     */
    private Path createPolylinePath(float x1, float y1, float x2, float y2, float x3, float y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        return path;
    }

    /**
     * Closed quadrilateral through the four detected corner points in view pixel coordinates,
     * built only for a successful result (code 0).
     */
    private Path createCornerPath(PaperCoordinatesData coordinatesData) {
        if (coordinatesData == null || coordinatesData.getCode() != 0)
            return null;
        Path path = new Path();
        path.moveTo(coordinatesData.getPoint1().x, coordinatesData.getPoint1().y);
        path.lineTo(coordinatesData.getPoint2().x, coordinatesData.getPoint2().y);
        path.lineTo(coordinatesData.getPoint3().x, coordinatesData.getPoint3().y);
        path.lineTo(coordinatesData.getPoint4().x, coordinatesData.getPoint4().y);
        path.close();
        return path;
    }

    /**
     * Sets up the shared paints, with white text, a green 2 to 5dp stroke and a translucent dark
     * banner fill, and fixes the square size from the display width.
     */
    private void init(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        viewWidth = displayMetrics.widthPixels;
        viewHeight = viewWidth;

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.sp2px(context, 18));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#79FA1E"));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#99444444"));

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Giving this FrameLayout a background, even a transparent one, makes its onDraw run; a
        // view group without one is skipped for drawing by default.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public PaperCoordinatesData getPaperCoordinatesData() {
        return coordinatesData;
    }

    /**
     * The order sets the stacking: the bitmap is at the bottom and the hint is on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImage(canvas);
        drawResultText(canvas);
        drawFrame(canvas);
        drawHint(canvas);
    }

    /**
     * Same square sizing as ScanView, based on the display width taken in init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenHeight = resolveSize(viewWidth, heightMeasureSpec);
        setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), screenHeight);
    }

    /**
     * Replaces the bitmap and the result together and redraws.
     */
    public void scanPaperCoordinatesData(Bitmap bitmap, PaperCoordinatesData paperCoordinatesData) {
        this.coordinatesData = paperCoordinatesData;
        this.bitmap = bitmap;
        invalidate();
    }

    public void setPaperBrand(int paperBrand) {
        this.paperBrand = paperBrand;
    }

    /**
     * Does not invalidate, so the new result shows only on the next redraw.
     */
    public void setPaperCoordinatesData(PaperCoordinatesData paperCoordinatesData) {
        this.coordinatesData = paperCoordinatesData;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    /**
     * Clears the result, so only the bitmap, the brackets and the hint are drawn: no banner,
     * colour bars or outline.
     */
    public void scanPaperCoordinatesData(Bitmap bitmap) {
        coordinatesData = null;
        this.bitmap = bitmap;
        invalidate();
    }
}
