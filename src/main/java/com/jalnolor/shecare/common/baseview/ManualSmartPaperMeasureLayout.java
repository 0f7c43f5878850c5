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
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.util.Utils;

/**
 * Square overlay, as wide as the screen, of the manual strip shot: a dimmed mask with a clear
 * window where the strip (a long thin window) or the card (a wider window) is to lie, the window's
 * corners marked. ManualMeasureData gives the window in view pixels; a tap inside the window goes
 * to the PaperViewClickListener.
 */
public class ManualSmartPaperMeasureLayout extends FrameLayout {
    private Paint maskPaint = new Paint();
    private Paint clearPaint = new Paint();
    private TextPaint strokePaint = new TextPaint();
    private Context context;
    private ManualMeasureData data = new ManualMeasureData();
    private Bitmap paperBitmap;
    private PaperViewClickListener paperViewClickListener;
    private int paperType;
    private int paperBrand;
    private boolean cardMode;
    private int viewWidth;

    public ManualSmartPaperMeasureLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ManualSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ManualSmartPaperMeasureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#79FA1E"));
        strokePaint.setStrokeWidth(Utils.dp2px(context, 3));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        updateMeasureData(viewWidth, viewWidth);
    }

    /**
     * Strip: 90% of the width and 12% of it high. Card: 60% of the width and 30% of it high. Both
     * centred in the square.
     */
    private void updateMeasureData(int width, int height) {
        int windowWidth;
        int windowHeight;
        if (cardMode) {
            windowWidth = (int) (width * 0.6f);
            windowHeight = (int) (width * 0.3f);
        } else {
            windowWidth = (int) (width * 0.9f);
            windowHeight = (int) (width * 0.12f);
        }
        data.viewWidth = width;
        data.viewHeight = height;
        data.startX = (width - windowWidth) / 2;
        data.startY = (height - windowHeight) / 2;
        data.endX = data.startX + windowWidth;
        data.endY = data.startY + windowHeight;
        data.cardLeft = data.startX;
        data.cardTop = data.startY;
        data.cardWidth = windowWidth;
        data.cardHeight = windowHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            updateMeasureData(w, h);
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
        canvas.drawRect(data.startX, data.startY, data.endX, data.endY, clearPaint);
        canvas.restoreToCount(layer);

        int corner = Math.min(Utils.dp2px(context, 20), (data.endY - data.startY) / 2);
        canvas.drawPath(cornerPath(data.startX + corner, data.startY, data.startX, data.startY, data.startX, data.startY + corner), strokePaint);
        canvas.drawPath(cornerPath(data.endX - corner, data.startY, data.endX, data.startY, data.endX, data.startY + corner), strokePaint);
        canvas.drawPath(cornerPath(data.endX - corner, data.endY, data.endX, data.endY, data.endX, data.endY - corner), strokePaint);
        canvas.drawPath(cornerPath(data.startX + corner, data.endY, data.startX, data.endY, data.startX, data.endY - corner), strokePaint);
    }

    private Path cornerPath(float x1, float y1, float cornerX, float cornerY, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(cornerX, cornerY);
        path.lineTo(x2, y2);
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paperViewClickListener == null) {
            return super.onTouchEvent(event);
        }
        boolean inWindow = event.getX() >= data.startX && event.getX() <= data.endX
                && event.getY() >= data.startY && event.getY() <= data.endY;
        if (!inWindow) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            paperViewClickListener.onClick();
        }
        return true;
    }

    public ManualMeasureData getData() {
        return data;
    }

    /**
     * The picture behind the mask, drawn over the whole view; null shows the mask alone.
     */
    public void scanPaperBitmap(Bitmap bitmap) {
        this.paperBitmap = bitmap;
        invalidate();
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setPaperBrand(int paperBrand) {
        this.paperBrand = paperBrand;
    }

    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
        updateMeasureData(getWidth() > 0 ? getWidth() : viewWidth, getHeight() > 0 ? getHeight() : viewWidth);
        invalidate();
    }

    public void setPaperViewClick(PaperViewClickListener listener) {
        this.paperViewClickListener = listener;
    }

    /**
     * The window in view pixels: start is its top left, end its bottom right.
     */
    public static final class ManualMeasureData {
        public int viewWidth;
        public int viewHeight;
        public int startX;
        public int startY;
        public int endX;
        public int endY;
        public int cardLeft;
        public int cardTop;
        public int cardWidth;
        public int cardHeight;

        /**
         * Corners of the window clockwise from top-left as underscore-joined x and y, the form the
         * strip record keeps (e.g. 54_480_1026_480_1026_609_54_609).
         */
        public String getPointPath() {
            return startX + "_" + startY + "_" + endX + "_" + startY + "_" + endX + "_" + endY + "_" + startX + "_" + endY;
        }

        @Override
        public String toString() {
            return "ManualMeasureData{" +
                    "viewWidth=" + viewWidth +
                    ", viewHeight=" + viewHeight +
                    ", startX=" + startX +
                    ", startY=" + startY +
                    ", endX=" + endX +
                    ", endY=" + endY +
                    '}';
        }
    }

    public interface PaperViewClickListener {
        void onClick();
    }
}
