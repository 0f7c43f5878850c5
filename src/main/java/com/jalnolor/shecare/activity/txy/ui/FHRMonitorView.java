package com.jalnolor.shecare.activity.txy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.data.FhrData;
import com.jalnolor.shecare.activity.txy.util.DpUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 实时胎心曲线。连接且未暂停时每秒取一个点（一秒内收到的最新胎心率，没有则为 0），画到曲线上，
 * 并通过 FhrCallback.getFHR(点序号, 胎心率) 通知页面。连接期间持续 STALL_POINTS 秒没有收到任何胎心率时，
 * 回调的胎心率为 -1。纵轴 60–240，横轴一秒一个点，与保存的历史数据（FhrData）一致。
 */
public class FHRMonitorView extends View {

    /**
     * 取点间隔：一秒一个点
     */
    public static final int DATA_TIME = 1000;
    /**
     * 连接期间连续这么多个点没有胎心率，回调 -1
     */
    private static final int STALL_POINTS = 30;
    private static final int MIN_SCALE = 60;
    private static final int MAX_SCALE = 240;
    /**
     * 可视区域显示的分钟数
     */
    private static final int VISIBLE_MINUTES = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Integer> fhrQueue = new LinkedList<>();
    private final ArrayList<FhrPoint> fhrData = new ArrayList<>();
    private final ArrayList<Integer> breakTypes = new ArrayList<>();

    private FhrCallback fhrListener;
    private boolean connect;
    private boolean pause = true;
    private boolean pendingQuickening;
    private int pendingBreakType;
    private int idleCount;

    private int minSafeFh = 110;
    private int maxSafeFh = 160;
    private int maxFhr;
    private int minFhr;

    private Paint thinLine, thickLine, startPaint, quickeningPaint, fhrLinePaint, safeFhrPaint, fhrTextPaint, minuteTextPaint;
    private String startFlagText;
    private String fhrTitleText;

    private final Runnable sampleRunnable = new Runnable() {
        @Override
        public void run() {
            if (connect && !pause) {
                sample();
            }
            handler.postDelayed(this, DATA_TIME);
        }
    };

    public FHRMonitorView(Context context) {
        super(context);
        init(context);
    }

    public FHRMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FHRMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        thinLine = PaintFactory.getThinLine();
        thickLine = PaintFactory.getThickLine();
        startPaint = PaintFactory.getStartPaint();
        startPaint.setTextSize(DpUtil.dp2px(11));
        quickeningPaint = PaintFactory.getQuickeningPaint();
        fhrLinePaint = PaintFactory.getFHRLine();
        safeFhrPaint = PaintFactory.getSafeFHRPaint();
        fhrTextPaint = PaintFactory.getFHRText();
        fhrTextPaint.setTextSize(DpUtil.dp2px(10));
        minuteTextPaint = PaintFactory.getMinuteText();
        minuteTextPaint.setTextSize(DpUtil.dp2px(10));
        startFlagText = context.getString(R.string.start_flag);
        fhrTitleText = context.getString(R.string.fhr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(sampleRunnable);
        handler.postDelayed(sampleRunnable, DATA_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(sampleRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 取一个点：一秒内收到的最新值，没有则为 0
     */
    private void sample() {
        int value = fhrQueue.isEmpty() ? 0 : fhrQueue.getFirst();
        fhrQueue.clear();
        if (value > 0) {
            idleCount = 0;
        } else {
            idleCount++;
        }
        fhrData.add(new FhrPoint(value, pendingQuickening));
        breakTypes.add(pendingBreakType);
        pendingQuickening = false;
        pendingBreakType = 0;
        invalidate();
        if (fhrListener != null) {
            fhrListener.getFHR(getFHRIndex(), idleCount >= STALL_POINTS ? -1 : value);
        }
    }

    /**
     * 队列插入FHR
     */
    public void addFHR(int fhr) {
        fhrQueue.addFirst(fhr);
    }

    public void clearData() {
        fhrQueue.clear();
        fhrData.clear();
        breakTypes.clear();
        pendingQuickening = false;
        pendingBreakType = 0;
        idleCount = 0;
        maxFhr = 0;
        minFhr = 0;
        invalidate();
    }

    public void setConnect(boolean connect) {
        if (connect && !this.connect) {
            idleCount = 0;
        }
        this.connect = connect;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setFhrListener(FhrCallback fhrListener) {
        this.fhrListener = fhrListener;
    }

    /**
     * 下一个点带胎动标记
     */
    public void setQuickening(boolean quickening) {
        this.pendingQuickening = quickening;
    }

    /**
     * 下一个点的类型，1 为开始记录（画起跳线）
     */
    public void setBreakType(int breakType) {
        this.pendingBreakType = breakType;
    }

    /**
     * 最后一个点的序号，没有点时为 -1
     */
    public int getFHRIndex() {
        return fhrData.size() - 1;
    }

    /**
     * left 之后（不含 left）到当前最后一个点的时长，毫秒
     */
    public long getRecordingTime(int left) {
        int count = getFHRIndex() - left;
        return count > 0 ? (long) count * DATA_TIME : 0;
    }

    /**
     * left 之后（不含 left）所有有效胎心率的平均值，没有则为 0
     */
    public int getAvaFHR(int left) {
        int fhrNum = 0;
        int fhrValue = 0;
        for (int i = Math.max(0, left + 1); i < fhrData.size(); i++) {
            int fhr = fhrData.get(i).getFhr();
            if (fhr > 0) {
                fhrNum++;
                fhrValue += fhr;
            }
        }
        return fhrNum > 0 ? fhrValue / fhrNum : 0;
    }

    /**
     * left 之后（不含 left）到 right（含）的点：v 为胎心率（无值为 0），qn 为其中胎动点在 v 中的位置
     */
    public FhrData getSaveFHR(int left, int right) {
        FhrData data = new FhrData();
        ArrayList<Integer> quickeningList = new ArrayList<>();
        ArrayList<Integer> fhrList = new ArrayList<>();
        int end = Math.min(right, getFHRIndex());
        for (int i = Math.max(0, left + 1); i <= end; i++) {
            FhrPoint point = fhrData.get(i);
            fhrList.add(point.getFhr() < 0 ? 0 : point.getFhr());
            if (point.isQuickening()) {
                quickeningList.add(fhrList.size() - 1);
            }
        }
        data.setQn(quickeningList);
        data.setV(fhrList);
        return data;
    }

    public int getQuickeningNum() {
        int count = 0;
        for (FhrPoint point : fhrData) {
            if (point.isQuickening()) {
                count++;
            }
        }
        return count;
    }

    public int getMinSafeFh() {
        return minSafeFh;
    }

    public void setMinSafeFh(int minSafeFh) {
        this.minSafeFh = minSafeFh;
        invalidate();
    }

    public int getMaxSafeFh() {
        return maxSafeFh;
    }

    public void setMaxSafeFh(int maxSafeFh) {
        this.maxSafeFh = maxSafeFh;
        invalidate();
    }

    public int getMaxFhr() {
        return maxFhr;
    }

    public void setMaxFhr(int maxFhr) {
        this.maxFhr = maxFhr;
    }

    public int getMinFhr() {
        return minFhr;
    }

    public void setMinFhr(int minFhr) {
        this.minFhr = minFhr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float leftMargin = DpUtil.dp2px(32);
        float top = DpUtil.dp2px(18);
        float bottom = height - DpUtil.dp2px(16);
        int gridCount = (MAX_SCALE - MIN_SCALE) / 10;
        float yStep = (bottom - top) / gridCount;
        int visiblePoints = VISIBLE_MINUTES * 60;
        float pixelsPerPoint = (width - leftMargin) / visiblePoints;
        int startIndex = Math.max(0, fhrData.size() - visiblePoints);

        // 正常胎心范围
        canvas.drawRect(leftMargin, getY(maxSafeFh, top, yStep), width, getY(minSafeFh, top, yStep), safeFhrPaint);

        canvas.drawText(fhrTitleText, leftMargin - DpUtil.dp2px(2), top - DpUtil.dp2px(6), fhrTextPaint);
        canvas.drawLine(leftMargin, top, width, top, thickLine);
        for (int i = 1; i <= gridCount; i++) {
            float y = top + i * yStep;
            // 210、160、110、60 为粗线并标刻度
            if ((i - 3) % 5 == 0) {
                canvas.drawText(String.valueOf(MAX_SCALE - i * 10), leftMargin - DpUtil.dp2px(2), y + DpUtil.dp2px(3), fhrTextPaint);
                canvas.drawLine(leftMargin, y, width, y, thickLine);
            } else {
                canvas.drawLine(leftMargin, y, width, y, thinLine);
            }
        }
        canvas.drawLine(leftMargin, top, leftMargin, bottom, thickLine);

        // 每 30 秒一条竖线，整分钟为粗线并标分钟
        for (int index = startIndex; index < startIndex + visiblePoints; index++) {
            if (index % 30 != 0 || index == 0) {
                continue;
            }
            float x = leftMargin + (index - startIndex) * pixelsPerPoint;
            if (index % 60 == 0) {
                canvas.drawLine(x, top, x, bottom, thickLine);
                canvas.drawText((index / 60) + "min", x, height - DpUtil.dp2px(3), minuteTextPaint);
            } else {
                canvas.drawLine(x, top, x, bottom, thinLine);
            }
        }

        for (int i = startIndex; i < fhrData.size(); i++) {
            FhrPoint point = fhrData.get(i);
            float x = leftMargin + (i - startIndex) * pixelsPerPoint;
            if (i > startIndex) {
                int lastFhr = fhrData.get(i - 1).getFhr();
                int fhr = point.getFhr();
                // 无值的点断开，跳变 60 以上不连线
                if (lastFhr >= MIN_SCALE && fhr >= MIN_SCALE && Math.abs(fhr - lastFhr) < 60) {
                    canvas.drawLine(x - pixelsPerPoint, getY(lastFhr, top, yStep), x, getY(fhr, top, yStep), fhrLinePaint);
                }
            }
            if (point.isQuickening()) {
                canvas.drawRect(x, bottom - DpUtil.dp2px(8), x + DpUtil.dp2px(4), bottom, quickeningPaint);
            }
            if (breakTypes.get(i) == 1) {
                canvas.drawLine(x, top + DpUtil.dp2px(13), x, bottom, startPaint);
                canvas.drawText(startFlagText, x, top + DpUtil.dp2px(11), startPaint);
            }
        }
    }

    private float getY(int fhr, float top, float yStep) {
        int value = Math.max(MIN_SCALE, Math.min(MAX_SCALE, fhr));
        return top + (MAX_SCALE - value) * yStep / 10;
    }
}
