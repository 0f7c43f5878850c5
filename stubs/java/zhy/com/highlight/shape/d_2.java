// Stand-in for the rectangle hole shape of the zhy.com.highlight guide library (not served by any registry here),
// under the obfuscated name the project's code uses.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A rectangular hole with corners rounded by (rx, ry). */
public class d_2 extends b {

    protected float rx = 6;
    protected float ry = 6;

    public d_2() {
        super();
    }

    public d_2(float dx, float dy, float blurRadius) {
        super(dx, dy, blurRadius);
    }

    public d_2(float dx, float dy, float blurRadius, float rx, float ry) {
        super(dx, dy, blurRadius);
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    protected void a(Bitmap bitmap, zhy.com.highlight.b.f info) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        if (c_3 > 0) {
            paint.setMaskFilter(new BlurMaskFilter(c_3, BlurMaskFilter.Blur.SOLID));
        }
        canvas.drawRoundRect(info.b, rx, ry, paint);
    }
}
