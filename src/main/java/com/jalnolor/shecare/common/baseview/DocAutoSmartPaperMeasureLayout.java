package com.jalnolor.shecare.common.baseview;

import android.content.Context;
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
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.util.Utils;

import papercode.ErrorCodeMessages;

/**
 * Square overlay, as wide as the screen, of an automatic scan (a report sheet, or a strip): the
 * frame corners, the picture it was given, the outline the analysis found and its error text.
 */
public class DocAutoSmartPaperMeasureLayout extends FrameLayout {
    private Paint labelPaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private TextPaint strokePaint = new TextPaint();
    private Context context;
    private Bitmap paperBitmap;
    private PaperCoordinatesData coordinatesData;
    private int viewWidth;

    public DocAutoSmartPaperMeasureLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DocAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DocAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        viewWidth = context.getResources().getDisplayMetrics().widthPixels;
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#99444444"));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Utils.sp2px(context, 15));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#79FA1E"));
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), resolveSize(viewWidth, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (paperBitmap != null && !paperBitmap.isRecycled()) {
            canvas.drawBitmap(paperBitmap, null, new Rect(0, 0, width, height), null);
        }
        drawFrameCorners(canvas, width, height);
        Path outline = buildOutlinePath(coordinatesData);
        if (outline != null) {
            strokePaint.setStrokeWidth(Utils.dp2px(context, 2));
            canvas.drawPath(outline, strokePaint);
        }
        drawMessage(canvas, width, height);
    }

    private void drawFrameCorners(Canvas canvas, int width, int height) {
        strokePaint.setStrokeWidth(Utils.dp2px(context, 4));
        int margin = Utils.dp2px(context, 10);
        int length = Utils.dp2px(context, 30);
        canvas.drawPath(cornerPath(margin + length, margin, margin, margin, margin, margin + length), strokePaint);
        canvas.drawPath(cornerPath(width - margin - length, margin, width - margin, margin, width - margin, margin + length), strokePaint);
        canvas.drawPath(cornerPath(width - margin - length, height - margin, width - margin, height - margin, width - margin, height - margin - length), strokePaint);
        canvas.drawPath(cornerPath(margin + length, height - margin, margin, height - margin, margin, height - margin - length), strokePaint);
    }

    private Path cornerPath(float x1, float y1, float cornerX, float cornerY, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(cornerX, cornerY);
        path.lineTo(x2, y2);
        return path;
    }

    private void drawMessage(Canvas canvas, int width, int height) {
        if (coordinatesData == null || coordinatesData.getCode() == 0) {
            return;
        }
        String message = ErrorCodeMessages.getMessage(coordinatesData.getCode());
        if (TextUtils.isEmpty(message)) {
            return;
        }
        float textWidth = textPaint.measureText(message);
        float boxWidth = textWidth * 1.5f;
        float boxHeight = Utils.dp2px(context, 45);
        float x = (width - boxWidth) / 2;
        float y = (height - boxHeight) / 2;
        canvas.drawRoundRect(new RectF(x, y, x + boxWidth, y + boxHeight), 10, 10, labelPaint);
        canvas.drawText(message, (width - textWidth) / 2, y + boxHeight / 2 + 10, textPaint);
    }

    private Path buildOutlinePath(PaperCoordinatesData coordinatesData) {
        if (coordinatesData == null || coordinatesData.getCode() != 0 || coordinatesData.getPoint1() == null
                || coordinatesData.getPoint2() == null || coordinatesData.getPoint3() == null || coordinatesData.getPoint4() == null) {
            return null;
        }
        Path path = new Path();
        path.moveTo(coordinatesData.getPoint1().x, coordinatesData.getPoint1().y);
        path.lineTo(coordinatesData.getPoint2().x, coordinatesData.getPoint2().y);
        path.lineTo(coordinatesData.getPoint3().x, coordinatesData.getPoint3().y);
        path.lineTo(coordinatesData.getPoint4().x, coordinatesData.getPoint4().y);
        path.close();
        return path;
    }

    /**
     * New analysis result over the current picture; null clears the outline and the error text.
     */
    public void scanPaperCoordinatesData(PaperCoordinatesData coordinatesData) {
        this.coordinatesData = coordinatesData;
        invalidate();
    }

    /**
     * New picture with its analysis result; a null picture shows the camera behind.
     */
    public void scanPaperCoordinatesData(PaperCoordinatesData coordinatesData, Bitmap paperBitmap) {
        this.coordinatesData = coordinatesData;
        this.paperBitmap = paperBitmap;
        invalidate();
    }
}
