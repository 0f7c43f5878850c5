/*
 * Glide transformation that redraws a bitmap at its own size with rounded corners. It paints a
 * clamped BitmapShader of the source through drawRoundRect onto a pooled or newly created
 * ARGB_8888 bitmap. The corner radius is fixed in pixels at construction.
 */
package com.jalnolor.shecare.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundCornerTransform extends BitmapTransformation {
    private float radius = 0f;

    public RoundCornerTransform(Context context) {
        this(context, 4);
    }

    @Deprecated
    public RoundCornerTransform(Context context, int dp) {
        // Converts dp using the system display density, not the passed context: a density of 3.0
        // and the default 4 dp give 12 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so a non-null result matches the source dimensions.
        return drawRoundedCorners(pool, toTransform);
    }


    private Bitmap drawRoundedCorners(BitmapPool pool, Bitmap toTransform) {

        if (toTransform == null) {
            return null;
        }
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config
                .ARGB_8888);
        // Falls back to a fresh bitmap when the pool has none of that size.
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap
                    .Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader
                .TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform
                .getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;

    }

    public String getId() {
        // Class name plus the rounded radius, so a 12 px radius yields the class name followed by
        // 12.
        return getClass().getName() + Math.round(radius);
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
