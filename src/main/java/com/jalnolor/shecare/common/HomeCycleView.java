/*
 * Draws one menstrual cycle as a ring: an arc for the period, an arc for the fertile window, an
 * ovulation icon on the ring and a rotated today marker outside it. drawCycleData stores the cycle
 * and invalidates; onDraw then calls drawCycle. drawCycle maps each date to an angle, starting at
 * -90 degrees (the top), with the full circle spanning the cycle from its first day through its
 * last. Paints, ring size and the two icon bitmaps are prepared once in initView, which every
 * constructor calls.
 */
package com.jalnolor.shecare.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.util.Utils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.util.BitmapUtils;

import date.DateUtils2;

public class HomeCycleView extends FrameLayout {

    private Context context;

    private Paint ringPaint = new Paint();
    private Paint iconPaint = new Paint();

    private float viewWidth;
    private float viewHeight;

    private float innerCircleWidth;
    private float innerCircleHeight;

    private CycleData.CyclesBean cycleData;

    private Bitmap ovulationBitmap;
    private Bitmap todayBitmap;

    public HomeCycleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeCycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeCycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 画月经、易孕期、排卵日
     *
     * @param canvas
     */
    private void drawCycle(Canvas canvas) {

        // The height is taken from the width too, so the ring is centred in a square whose side is
        // the view's width.
        viewWidth = getWidth();
        viewHeight = getWidth();

        float radious = innerCircleWidth / 2;

        // Clears the canvas first, so with no data, or a type other than 1, the view shows
        // nothing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (cycleData == null) {
            return;
        }

        if (cycleData.getType() == 1) {
            // Each date uses the confirmed value when it is positive and falls back to the
            // forecast otherwise.
            long mStartTime =
                    cycleData.getMenstruationStartConfirm() > 0 ? cycleData.getMenstruationStartConfirm()
                            : cycleData.getMenstruationStartForecast();
            long endDate =
                    cycleData.getMenstruationEndConfirm() > 0 ? cycleData.getMenstruationEndConfirm()
                            : cycleData.getMenstruationEndForecast();
            long ovulationDate =
                    cycleData.getOvulationDayConfirm() > 0 ? cycleData.getOvulationDayConfirm()
                            : cycleData.getOvulationDayForecast();
            long startBigSeeDate =
                    cycleData.getFertileWindowStartConfirm() > 0 ? cycleData.getFertileWindowStartConfirm()
                            : cycleData.getFertileWindowStartForecast();
            long endBigSeeDate =
                    cycleData.getFertileWindowEndConfirm() > 0 ? cycleData.getFertileWindowEndConfirm()
                            : cycleData.getFertileWindowEndForecast();
            long totalSafeDate = cycleData.getCycleEnd();

            long currentDate = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());

            // A confirmed period start draws solid arcs. A forecast one draws dashes, with dash
            // and gap each twice the stroke width.
            if (cycleData.getMenstruationStartConfirm() > 0) {
                ringPaint.setPathEffect(null);
            } else {
                ringPaint.setPathEffect(new DashPathEffect(new float[]{ringPaint.getStrokeWidth() * 2, ringPaint.getStrokeWidth() * 2}, ringPaint.getStrokeWidth()));//画虚线用
            }

            // 易孕期最早从经期结束后的第二天开始
            if (startBigSeeDate <= endDate) {
                // 24L*60L*60L is one day in seconds, so the dates are in seconds. A window
                // starting on or before the period's last day is moved to the day after it.
                startBigSeeDate = endDate + 24L * 60L * 60L;
            }

            // Cycle length including its last day; cycleEnd must not come before the start, or
            // allTime is zero or negative. Example: start on day 0 and cycle end on day 27 gives
            // 28 days.
            long allTime = totalSafeDate - mStartTime + (24L * 60L * 60L);

            //月经区域
            int startAngle = -90;
            // The period arc covers its days inclusively. A period ending on day 4 of a 28-day
            // cycle gives 5*360/28 = 64 degrees after int truncation.
            int sweepAngle = (int) ((endDate - mStartTime + (24L * 60L * 60L)) * 360 / allTime);
            RectF mRectF = new RectF(viewWidth / 2 - innerCircleWidth / 2, viewHeight / 2 - innerCircleHeight / 2,
                    viewWidth / 2 + innerCircleWidth / 2, viewHeight / 2 + innerCircleHeight / 2);
            ringPaint.setColor(Color.parseColor("#FF7486"));
            canvas.drawArc(mRectF, startAngle, sweepAngle, false, ringPaint);

            //易孕期
            ringPaint.setColor(Color.parseColor("#68A3FF"));
            startAngle = (int) (-90 + (startBigSeeDate - mStartTime) * 360 / allTime);
            // The window's end gets one day added so its last day is covered, as with the period
            // arc.
            int endAngle = (int) (-90 + (endBigSeeDate - mStartTime + (24L * 60L * 60L)) * 360 / allTime);
            sweepAngle = endAngle - startAngle;

            canvas.drawArc(mRectF, startAngle, sweepAngle, false, ringPaint);

            //排卵日
            double drawOvulationAngle = Math.toRadians((int) (-90 + (ovulationDate - mStartTime) * 360 / allTime));
            float ovulationCenterX = (float) (viewWidth / 2 + radious * Math.cos(drawOvulationAngle));
            float ovulationCenterY = (float) (viewHeight / 2 + radious * Math.sin(drawOvulationAngle));
            // The icon is centred on the computed point and drawn only when an ovulation date
            // exists.
            if (ovulationDate > 0) {

                canvas.drawBitmap(ovulationBitmap, ovulationCenterX - ovulationBitmap.getWidth() / 2,
                        ovulationCenterY - ovulationBitmap.getHeight() / 2, iconPaint);
            }
            int drawTodayAngle = (int) (-90 + (currentDate - mStartTime) * 360 / allTime);
            //今天
            double drawTodayAngleRadian = Math.toRadians(drawTodayAngle);
            // The today marker sits 20dp outside the ring, on the angle of today's date.
            float todayCenterX = (float) (viewWidth / 2 + (radious + Utils.dp2px(context, 20)) * Math.cos(drawTodayAngleRadian));
            float todayCenterY = (float) (viewHeight / 2 + (radious + Utils.dp2px(context, 20)) * Math.sin(drawTodayAngleRadian));

            // The marker is rotated by the same angle; the rotated bitmap's own size is used for
            // centring because rotation changes its bounds.
            Bitmap rotatedBitmap = BitmapUtils.rotateBitmapByDegree(todayBitmap, drawTodayAngle);

            canvas.drawBitmap(rotatedBitmap, todayCenterX - rotatedBitmap.getWidth() / 2,
                    todayCenterY - rotatedBitmap.getHeight() / 2, iconPaint);

        }
    }

    private void initView(Context context) {
        this.context = context;

        innerCircleWidth = innerCircleHeight =
                context.getResources().getDimension(R.dimen.home_page_banner_inner_circle);//最内层环的宽和高

        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setAntiAlias(true);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.parseColor("#79FA1E"));
        ringPaint.setStrokeWidth(Utils.dp2px(context, 4));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setBackgroundColor(0x00000000);
        // Both bitmaps are decoded once here and reused on every draw.
        ovulationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_ovulation);
        todayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_today);
    }

    /**
     * 设置bean
     *
     * @param cyclesBean
     */
    public void drawCycleData(CycleData.CyclesBean cyclesBean) {

        // Stores the bean and schedules a redraw; passing null makes the next draw leave the view
        // empty.
        this.cycleData = cyclesBean;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCycle(canvas);
    }
}
