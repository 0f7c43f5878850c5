/*
 * Image view that replaces each drawable it receives with a cropped, rotated strip of that
 * drawable. setImageDrawable renders the drawable to a bitmap and cuts out a window, either at
 * fixed fractions of the image or around two positions, locationT and locationC. It then rotates
 * the piece by -90 degrees. The positions are read only inside setImageDrawable, so they must be
 * set before the drawable.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalnolor.shecare.common.util.BitmapUtils;

public class HcgMulCardPaperImageView extends AppCompatImageView {
    /**
     * Positions are treated as fractions of the bitmap width; zero in either one means not set.
     * setImageDrawable may swap them so that T is the smaller.
     */
    private double locationC;
    private double locationT;
    private int paperType;

    public HcgMulCardPaperImageView(Context context) {
        super(context);
    }

    /**
     * Draws the drawable at its intrinsic size and uses RGB_565 only for opaque drawables; the
     * intrinsic sizes must be positive, which setImageDrawable checks first.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public double getLocationC() {
        return locationC;
    }

    public double getLocationT() {
        return locationT;
    }

    public HcgMulCardPaperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            super.setImageDrawable(null);
            return;
        }
        // Drawables with no intrinsic size, such as plain colors, can't be rendered to a sized
        // bitmap, so they are shown unchanged.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.setImageDrawable(drawable);
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            super.setImageDrawable(drawable);
            return;
        }
        if (locationT == 0 || locationC == 0) {
            //未指定C/T线位置时按固定比例裁剪
            if ((int) (bitmapHeight * 10f / bitmapWidth) == 3) {
                bitmap = BitmapUtils.cropBitmap(bitmap, (int) (bitmapWidth * 162 / 375f), 0, (int) (bitmapHeight * 59f / 135), bitmapHeight);
            } else {
                // Otherwise keep a vertically centered band 163/177 of the height tall, starting
                // at 146/357 of the width and 88/357 of the width wide.
                bitmap = BitmapUtils.cropBitmap(bitmap,
                        (int) (bitmapWidth * 146 / 357f),
                        (int) (bitmapHeight - bitmapHeight * 163 / 177f) / 2,
                        (int) (bitmapWidth * 88 / 357f),
                        (int) (bitmapHeight * 163 / 177f));
            }
            bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, -90);

            super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            return;
        }
        // Swap without a temporary by using the sum. With T=0.6 and C=0.4, t=1.0, so C becomes 0.6
        // and then T becomes 0.4; the fields stay swapped afterwards.
        if (locationT > locationC) {
            double t = locationT + locationC;
            locationC = t - locationC;
            locationT = t - locationC;
        }

        // The window width comes from the height, and offset is the T-to-C distance in pixels; the
        // window is centered on that span. E.g. width 1000, height 270, T=0.45, C=0.5 gives window
        // 118, offset 50 and left 450-34=416.
        int width = (int) (bitmapHeight * 59f / 135);
        int offset = (int) (bitmapWidth * (locationC - locationT));

        int left = (int) (bitmapWidth * locationT) - (width - offset) / 2;
        // Near the left edge the window shrinks to exactly the T-to-C span and starts at T.
        if (left < 0) {
            width = offset;
            left = (int) (bitmapWidth * locationT);
        }
        bitmap = BitmapUtils.cropBitmap(bitmap, left, 0, width, bitmapHeight);
        bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, -90);
        super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public void setLocationC(double locationC) {
        this.locationC = locationC;
    }

    public void setLocationT(double locationT) {
        this.locationT = locationT;
    }
}
