package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalnolor.papersdk.http.respmodel.CropImageResult;
import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * Shows a picture fitted into the view with a four-corner frame (top-left, top-right, bottom-right,
 * bottom-left, in picture pixels) whose corners are dragged by hand. crop() straightens the framed
 * quadrilateral into a rectangle.
 */
public class CropImageView extends View {

    /**
     * Same codes as the analysis SDK: 50 no picture or frame, 51 a frame without area.
     */
    private static final int CODE_CROP_ERROR = 50;
    private static final int CODE_CROP_SIZE_ERROR = 51;

    private Bitmap bitmap;
    private Point[] cropPoints;
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint linePaint = new Paint();
    private final Paint pointPaint = new Paint();
    private final Paint maskPaint = new Paint();
    private int draggingIndex = -1;
    private float touchRadius;
    private float pointRadius;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#79FA1E"));
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.parseColor("#79FA1E"));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.parseColor("#66000000"));
        pointRadius = DensityUtils.dp2px(context, 8);
        touchRadius = DensityUtils.dp2px(context, 30);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.cropPoints = null;
        updateMatrix();
        invalidate();
    }

    /**
     * Corners in picture pixels, clockwise from top-left.
     */
    public void setCropPoints(Point[] points) {
        if (points == null || points.length != 4) {
            this.cropPoints = null;
        } else {
            this.cropPoints = new Point[4];
            for (int i = 0; i < 4; i++) {
                this.cropPoints[i] = points[i] == null ? null : new Point(points[i]);
            }
        }
        invalidate();
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    /**
     * True when a picture and all four corners are there and the frame is a convex quadrilateral
     * in clockwise order.
     */
    public boolean canRightCrop() {
        if (bitmap == null || cropPoints == null) {
            return false;
        }
        for (Point point : cropPoints) {
            if (point == null) {
                return false;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (turn(i) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The framed part straightened into a rectangle as wide as the mean of the top and bottom
     * edges and as high as the mean of the left and right edges.
     */
    public CropImageResult crop() {
        if (bitmap == null || bitmap.isRecycled() || !canRightCrop()) {
            return new CropImageResult(null, bitmap != null && !bitmap.isRecycled() && hasNoArea()
                    ? CODE_CROP_SIZE_ERROR : CODE_CROP_ERROR);
        }
        Point lt = cropPoints[0];
        Point rt = cropPoints[1];
        Point rb = cropPoints[2];
        Point lb = cropPoints[3];
        int width = (int) Math.round((distance(lt, rt) + distance(lb, rb)) / 2);
        int height = (int) Math.round((distance(lt, lb) + distance(rt, rb)) / 2);
        if (width <= 0 || height <= 0) {
            return new CropImageResult(null, CODE_CROP_SIZE_ERROR);
        }
        float[] src = {lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return new CropImageResult(null, CODE_CROP_SIZE_ERROR);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return new CropImageResult(result, 0);
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private boolean hasNoArea() {
        if (cropPoints == null) {
            return false;
        }
        for (Point point : cropPoints) {
            if (point == null) {
                return false;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (turn(i) != 0) {
                return false;
            }
        }
        return true;
    }

    /** Cross product of the edges meeting at corner i + 1: positive for a clockwise turn, 0 on a line. */
    private long turn(int i) {
        Point a = cropPoints[i];
        Point b = cropPoints[(i + 1) % 4];
        Point c = cropPoints[(i + 2) % 4];
        return (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
    }

    private void updateMatrix() {
        drawMatrix.reset();
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        drawMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, drawMatrix, null);
        if (cropPoints == null) {
            return;
        }
        float[] viewPoints = new float[8];
        for (int i = 0; i < 4; i++) {
            if (cropPoints[i] == null) {
                return;
            }
            viewPoints[i * 2] = cropPoints[i].x;
            viewPoints[i * 2 + 1] = cropPoints[i].y;
        }
        drawMatrix.mapPoints(viewPoints);
        Path frame = new Path();
        frame.moveTo(viewPoints[0], viewPoints[1]);
        for (int i = 1; i < 4; i++) {
            frame.lineTo(viewPoints[i * 2], viewPoints[i * 2 + 1]);
        }
        frame.close();
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addPath(frame);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(frame, linePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(viewPoints[i * 2], viewPoints[i * 2 + 1], pointRadius, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropPoints == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingIndex = findPoint(event.getX(), event.getY());
                if (draggingIndex >= 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (draggingIndex >= 0) {
                    float[] point = {event.getX(), event.getY()};
                    inverseMatrix.mapPoints(point);
                    int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round(point[0])));
                    int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(point[1])));
                    cropPoints[draggingIndex] = new Point(x, y);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingIndex >= 0) {
                    draggingIndex = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private int findPoint(float x, float y) {
        int found = -1;
        float best = touchRadius;
        for (int i = 0; i < 4; i++) {
            if (cropPoints[i] == null) {
                continue;
            }
            float[] point = {cropPoints[i].x, cropPoints[i].y};
            drawMatrix.mapPoints(point);
            float d = (float) Math.hypot(point[0] - x, point[1] - y);
            if (d <= best) {
                best = d;
                found = i;
            }
        }
        return found;
    }
}
