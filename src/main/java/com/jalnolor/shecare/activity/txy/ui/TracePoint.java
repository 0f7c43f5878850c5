package com.jalnolor.shecare.activity.txy.ui;

/**
 * 曲线上一个点的绘制位置，带胎动标记和起跳（开始记录）标记
 */
public class TracePoint {
    private float x;
    private float y;
    private boolean quickening;
    /**
     * 1 为开始记录的位置，画起跳线；0 为普通点
     */
    private int breakType;

    public TracePoint(float x, float y, boolean quickening) {
        this.x = x;
        this.y = y;
        this.quickening = quickening;
    }

    public TracePoint(float x, float y, boolean quickening, int breakType) {
        this(x, y, quickening);
        this.breakType = breakType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isQuickening() {
        return quickening;
    }

    public int getBreakType() {
        return breakType;
    }

    public void setBreakType(int breakType) {
        this.breakType = breakType;
    }
}
