package com.jalnolor.shecare.activity.txy.ui;

import android.graphics.Color;
import android.graphics.Paint;

import com.jalnolor.shecare.activity.txy.util.DpUtil;

/**
 * 胎心曲线的画笔。每次返回新的 Paint，调用方可以各自改字号而互不影响。
 */
public class PaintFactory {

    private static Paint newPaint(int color, float strokeWidthDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(DpUtil.dp2px(strokeWidthDp));
        return paint;
    }

    /**
     * 细网格线
     */
    public static Paint getThinLine() {
        return newPaint(Color.parseColor("#EEEEEE"), 0.5f);
    }

    /**
     * 粗网格线
     */
    public static Paint getThickLine() {
        return newPaint(Color.parseColor("#D6D6D6"), 1f);
    }

    /**
     * 基准线（历史曲线的起点）
     */
    public static Paint getBaseLine() {
        return newPaint(Color.parseColor("#FF7486"), 1f);
    }

    /**
     * 起跳线与“开始”文字
     */
    public static Paint getStartPaint() {
        Paint paint = newPaint(Color.parseColor("#FF7486"), 1f);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * 胎动标记
     */
    public static Paint getQuickeningPaint() {
        Paint paint = newPaint(Color.parseColor("#5AA9FF"), 1f);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * 胎心曲线
     */
    public static Paint getFHRLine() {
        Paint paint = newPaint(Color.parseColor("#FF5A78"), 1.5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * 正常胎心范围的底色
     */
    public static Paint getSafeFHRPaint() {
        Paint paint = newPaint(Color.parseColor("#1A3CC98B"), 0f);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * 纵坐标刻度文字
     */
    public static Paint getFHRText() {
        Paint paint = newPaint(Color.parseColor("#999999"), 0f);
        paint.setTextAlign(Paint.Align.RIGHT);
        return paint;
    }

    /**
     * 横坐标分钟文字
     */
    public static Paint getMinuteText() {
        Paint paint = newPaint(Color.parseColor("#999999"), 0f);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }
}
