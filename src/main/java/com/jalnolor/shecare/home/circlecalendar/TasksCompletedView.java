/*
 * Custom view that draws a filled circle at its centre. When progress is above zero, it also draws
 * a stroked arc that starts at the top and sweeps clockwise by progress over max of a full turn,
 * with the percentage in white text in the middle. Radius, stroke width and both colours are read
 * from styled attributes in the constructor, and the paints are built from them once. setProgress
 * stores a new value and schedules a redraw.
 */
package com.jalnolor.shecare.home.circlecalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

public class TasksCompletedView extends View {
    private Paint circlePaint;//画圆的画笔
    private Paint arcPaint;//画扇形的画笔
    private Paint textPaint;//画文字的画笔

    //圆的半径
    private float radius;
    //扇形所在的圆的半径
    private float arcRadius;
    //圆形的宽度
    private float strokeWidth;
    //圆形的颜色
    private int circleColor;
    //进度圆弧的颜色
    private int progressColor;
    //圆心坐标
    private int centerX;
    private int centerY;
    //文字的宽和高
    private float textWidth;
    private float textHeight;
    //进度
    private int progress = 0;
    //最大值
    private int max = 100;

    public TasksCompletedView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
        initPaints();
    }

    /**
     * 初始化自定义属性
     */
    private void initAttributes(Context context,AttributeSet attrs) {
        // Reads by index into attrIdsR: 0 is the circle colour, 1 the radius (default 80), 2 the
        // arc colour and 3 the stroke width (default 10). Both colours default to opaque white.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.attrIdsR,0,0);
        //初始化半径
        radius = typedArray.getDimension(1,80);
        //初始化圆的宽度
        strokeWidth = typedArray.getDimension(3,10);
        //初始化圆的颜色
        circleColor = typedArray.getColor(0,0xffffffff);
        //初始化进度圆弧的颜色
        progressColor = typedArray.getColor(2,0xffffffff);
        // The arc runs on a circle half a stroke larger than the filled one. With the defaults, 80
        // + 10/2 = 85, so the stroke spans from 80 to 90 and starts right at the filled circle's
        // edge.
        arcRadius = radius + strokeWidth/2;
        typedArray.recycle();
    }

    /**
     * 初始化几个画笔
     */
    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(progressColor);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255,255,255,255);
        // The text size is half the radius, 40 with the defaults. textHeight is the
        // ascent-to-descent height rounded up, and onDraw uses it to place the baseline.
        textPaint.setTextSize(radius/2);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int)(Math.ceil(fm.descent - fm.ascent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        canvas.drawCircle(centerX,centerY,radius,circlePaint);
        // With zero or negative progress only the filled circle is drawn, with no arc and no text.
        if(progress > 0) {
            RectF oval = new RectF();
            oval.left = (centerX - arcRadius);
            oval.top = (centerY - arcRadius);
            oval.right = arcRadius * 2 + (centerX - arcRadius);
            oval.bottom = arcRadius * 2 + (centerY - arcRadius);

            // The float cast keeps the division from truncating to 0. With a max of 100, progress
            // 25 sweeps 90 degrees, and progress at or above max draws the whole ring.
            canvas.drawArc(oval,-90,((float)progress/max) * 360,false,arcPaint);
            String text = progress + "%";
            textWidth = textPaint.measureText(text,0,text.length());
            // The text is centred horizontally by its measured width. Its baseline sits a quarter
            // of the text height below the centre.
            canvas.drawText(text,centerX - textWidth/2,centerY + textHeight/4,textPaint);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // postInvalidate can be called from any thread. The new value appears on the next onDraw.
        this.progress = progress;
        postInvalidate();
    }
}
