package com.obnovio.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A speech-bubble container: a rounded box with a small arrow at the bottom, drawn behind its
 * children.
 */
public class BubbleLayout extends LinearLayout {
    public Paint paint;
    public Path path = new Path();
    public RectF rect = new RectF();
    public float radius;
    public float arrowSize;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        arrowSize = 6 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#CC000000"));
        paint.setStyle(Paint.Style.FILL);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrowSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight() - arrowSize;
        rect.set(0, 0, w, h);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.moveTo(w / 2 - arrowSize, h);
        path.lineTo(w / 2, h + arrowSize);
        path.lineTo(w / 2 + arrowSize, h);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
