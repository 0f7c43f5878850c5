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
 * Square overlay, as wide as the screen, of the automatic card scan: the frame picture, a dimmed
 * mask with the card window, the outline the analysis found and its error text. CardMeasureData
 * gives the card window in view pixels, the part of the frame the card analysis gets.
 */
public class CardAutoSmartPaperMeasureLayout extends FrameLayout {
    private Paint maskPaint = new Paint();
    private Paint clearPaint = new Paint();
    private Paint labelPaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private TextPaint strokePaint = new TextPaint();
    private Context context;
    private CardMeasureData data = new CardMeasureData();
    private Bitmap paperBitmap;
    private PaperCoordinatesData coordinatesData;
    private int viewWidth;

    public CardAutoSmartPaperMeasureLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CardAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardAutoSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        viewWidth = context.getResources().getDisplayMetrics().widthPixels;
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#90000000"));
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#99444444"));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Utils.sp2px(context, 15));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#79FA1E"));
        strokePaint.setStrokeWidth(Utils.dp2px(context, 2));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        updateMeasureData(viewWidth);
    }

    /**
     * The card window: 60% of the width and 30% of it high, centred in the square.
     */
    private void updateMeasureData(int width) {
        data.width = (int) (width * 0.6f);
        data.height = (int) (width * 0.3f);
        data.left = (width - data.width) / 2;
        data.top = (width - data.height) / 2;
        data.right = data.left + data.width;
        data.bottom = data.top + data.height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            updateMeasureData(w);
        }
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
        int layer = canvas.saveLayer(0, 0, width, height, null);
        canvas.drawRect(0, 0, width, height, maskPaint);
        canvas.drawRect(data.left, data.top, data.right, data.bottom, clearPaint);
        canvas.restoreToCount(layer);
        canvas.drawRect(data.left, data.top, data.right, data.bottom, strokePaint);

        Path outline = buildOutlinePath(coordinatesData);
        if (outline != null) {
            canvas.drawPath(outline, strokePaint);
        }
        drawMessage(canvas, width);
    }

    private void drawMessage(Canvas canvas, int width) {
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
        float y = data.top - boxHeight - Utils.dp2px(context, 10);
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

    public CardMeasureData getData() {
        return data;
    }

    public void scanPaperCoordinatesData(Bitmap paperBitmap, PaperCoordinatesData coordinatesData) {
        this.paperBitmap = paperBitmap;
        this.coordinatesData = coordinatesData;
        invalidate();
    }

    public void scanPaperCoordinatesData(Bitmap paperBitmap) {
        this.paperBitmap = paperBitmap;
        this.coordinatesData = null;
        invalidate();
    }

    /**
     * The card window in view pixels.
     */
    public static final class CardMeasureData {
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "CardMeasureData{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
