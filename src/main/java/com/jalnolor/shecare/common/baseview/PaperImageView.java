/*
 * Rescales a test-strip image so the gap between its C and T lines, given as fractions of the
 * image width, spans a fixed 24 dp. It then shifts the view with a negative left margin so that
 * the C line lands at 60% of a reference width derived from the screen. Depending on the image
 * height relative to that gap, the image is cropped to a central band or scaled whole. When T is
 * not positive, C is negative, or the two are equal, the image is simply scaled to 24 dp high.
 * setLocationC and setLocationT must be called before setImageDrawable, and while locationC is 0
 * the drawable is shown unchanged.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.info.AppSessionState;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class PaperImageView extends AppCompatImageView {
    /**
     * Line positions as fractions of the bitmap width; they are read only inside setImageDrawable.
     */
    private double locationC;
    private double locationT;

    public PaperImageView(Context context) {
        super(context);
    }

    public PaperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            super.setImageDrawable(drawable);
            return;
        }
        // The scale type is reset on every non-null set; only the middle-height branch below
        // switches to FIT_CENTER.
        setScaleType(ScaleType.FIT_XY);
        // Drawables without an intrinsic size, such as a ColorDrawable, cannot be rasterized by
        // drawableToBitmap, so they pass through.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.setImageDrawable(drawable);
            return;
        }
        Bitmap sourceBitmap = drawableToBitmap(drawable);
        if (sourceBitmap.getWidth() != 0 && sourceBitmap.getHeight() != 0 && locationC != 0) {
            // Reference width for placement: five sevenths of the screen width minus 60 dp.
            int screenWidth = AppSessionState.getInstance().getScreenWidth() * 5 / 7 - DensityUtils.dip2px(getContext(), 60.0f);
            Bitmap dstBitmap = null;
            int bmpWidth = sourceBitmap.getWidth();
            int bmpHeight = sourceBitmap.getHeight();
            // The output height, called H below: the branches produce bitmaps H, 2H-band-derived
            // or 0.9H tall.
            int targetBmpHeight = DensityUtils.dip2px(getContext(), 24.0f);
            if (locationC > 0 && locationT > 0 && locationC != locationT) {
                // 按C线与T线之间的距离缩放
                int targetBmpWidth = DensityUtils.dip2px(getContext(), 24.0f);
                // Pixel gap between the lines, e.g. width 1000 with C 0.3 and T 0.5 gives 200; if
                // 24 dp is 72 px, the gap scale is 72 / 200 = 0.36.
                int srcTap = (int) (bmpWidth * Math.abs(locationT - locationC));
                float scaleHeight = targetBmpWidth / (float) srcTap;
                Matrix hScaleMatrixTap = new Matrix();
                hScaleMatrixTap.postScale(scaleHeight, scaleHeight);
                double bmpScale = bmpWidth * 1.0 / bmpHeight;
                // Both targets are 24 dp, so maxBmpHeight equals srcTap (200 in the example), and
                // minBmpHeight below is twice that (400).
                int maxBmpHeight = targetBmpHeight * srcTap / targetBmpWidth;
                if (bmpHeight > maxBmpHeight) {
                    int minBmpHeight = targetBmpHeight * srcTap * 2 / targetBmpWidth;
                    // Tall image case: it applies when the height is at least twice the gap and,
                    // for aspect below 7, the middle third is still that tall. For aspect below 7
                    // only the middle third is kept. A central band half that height is then
                    // scaled to H, e.g. height 1200 crops to 400, the scale is 144 / 400 = 0.36,
                    // the band is 200 px from y 100, and the output is 72 px high.
                    if (bmpHeight >= minBmpHeight && (bmpScale < 7 ? bmpHeight / 3 >= minBmpHeight : true)) {
                        if ((bmpScale < 7)) {
                            int y = bmpHeight / 3;
                            int height = bmpHeight / 3;
                            sourceBitmap = BitmapUtils.cropBitmap(sourceBitmap, 0, y, bmpWidth, height);
                            bmpHeight = height;
                        }
                        Matrix hScaleMatrixMin = new Matrix();
                        float scaleMinHeight = targetBmpHeight * 2 / (float) bmpHeight;
                        hScaleMatrixMin.postScale(scaleMinHeight, scaleMinHeight);
                        float bmpMinHeight = (float) targetBmpHeight / scaleMinHeight;
                        int targetMinTopLeft = (int) ((bmpHeight - bmpMinHeight) / 2.0F);
                        int targetWidth = bmpWidth;
                        dstBitmap = Bitmap.createBitmap(sourceBitmap, 0, targetMinTopLeft, targetWidth, (int) bmpMinHeight, hScaleMatrixMin, true);

                    } else {
                        // Otherwise a central band one gap tall is kept and scaled by the gap
                        // scale, e.g. height 300 gives a band of 200 from y 50 and an output of
                        // 360 by 72.
                        int topLeft = (bmpHeight - maxBmpHeight) / 2;
                        dstBitmap = Bitmap.createBitmap(sourceBitmap, 0, topLeft, bmpWidth, maxBmpHeight, hScaleMatrixTap, true);
                    }
                } else if (bmpHeight <= (float) srcTap * 0.9f * targetBmpHeight / targetBmpWidth) {
                    if ((bmpScale < 7)) {
                        int y = bmpHeight / 3;
                        int height = bmpHeight / 3;
                        sourceBitmap = BitmapUtils.cropBitmap(sourceBitmap, 0, y, bmpWidth, height);
                        bmpHeight = height;
                    }
                    Matrix hScaleMatrixMin = new Matrix();
                    float scaleMinHeight = targetBmpHeight * 0.9f / bmpHeight;
                    hScaleMatrixMin.postScale(scaleMinHeight, scaleMinHeight);
                    float bmpMinHeight = targetBmpHeight * 0.9f / scaleMinHeight;
                    int targetMinTopLeft = (int) ((bmpHeight - bmpMinHeight) / 2.0F);
                    int targetWidth = bmpWidth;
                    dstBitmap = Bitmap.createBitmap(sourceBitmap, 0, targetMinTopLeft, targetWidth, (int) bmpMinHeight, hScaleMatrixMin, true);
                } else {
                    // Heights between 0.9 and 1 gap are scaled whole by the gap scale, and
                    // FIT_CENTER keeps their proportions.
                    setScaleType(ScaleType.FIT_CENTER);
                    dstBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, bmpWidth, bmpHeight, hScaleMatrixTap, true);
                }
                // The view takes the produced bitmap's width, and the margin moves the C line to
                // 0.6 of the reference width; e.g. width 360 with C 0.3 and a reference of 591
                // gives -(108 - 354.6), which becomes 246.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                int width = dstBitmap.getWidth();
                int height = dstBitmap.getHeight();
                layoutParams.width = width;
                layoutParams.leftMargin = -(int) (width * locationC - screenWidth * 0.6);
                layoutParams.topMargin = 0;
                setLayoutParams(layoutParams);
                super.setImageDrawable(new BitmapDrawable(getResources(), dstBitmap));
                return;
            }
            // Fallback without a usable T: the whole image is scaled to H high and placed by C
            // alone.
            float hscale = targetBmpHeight / (float) bmpHeight;
            Matrix hScaleMatrix = new Matrix();
            hScaleMatrix.postScale(hscale, hscale);
            dstBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, bmpWidth, bmpHeight, hScaleMatrix, true);
            // The cast requires the parent to supply MarginLayoutParams, and the view must already
            // have layout params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int width = (int) (bmpWidth * hscale);
            layoutParams.width = width;
            layoutParams.leftMargin = -(int) (width * locationC - screenWidth * 0.6);
            layoutParams.topMargin = 0;
            setLayoutParams(layoutParams);
            super.setImageDrawable(new BitmapDrawable(getResources(), dstBitmap));
        } else {
            super.setImageDrawable(drawable);
        }


    }

    public static final Bitmap drawableToBitmap(Drawable d) {
        // Rasterizes at the intrinsic size: opaque drawables (getOpacity -1, PixelFormat.OPAQUE)
        // get RGB_565, and all others get ARGB_8888 so transparency is kept; setBounds changes the
        // drawable's bounds as a side effect.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), d.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        return bitmap;
    }

    public double getLocationC() {
        return locationC;
    }

    /**
     * Takes effect only on the next setImageDrawable; an image already shown is not reprocessed.
     */
    public void setLocationC(double locationC) {
        this.locationC = locationC;
    }

    public double getLocationT() {
        return locationT;
    }

    public void setLocationT(double locationT) {
        this.locationT = locationT;
    }
}
