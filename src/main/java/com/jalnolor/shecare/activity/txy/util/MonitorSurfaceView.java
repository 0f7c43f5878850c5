/*
 * Renders a fetal-heart-rate chart off screen into a fixed 1080x1080 bitmap and can write that
 * bitmap out as a JPG. The constructor sets paints and geometry once. addData turns stored
 * readings into screen points, drawData paints grid, labels, safe band and curve onto the bitmap,
 * and saveImageData saves it, so the saved image holds the curve only if data was added and drawn
 * first. Horizontal placement depends on historyMode and on the scrollOffset/scrollAdjust pair set
 * by initial, setIndex or updateScroll. The points and fhrData lists must stay index-aligned
 * because the curve reads both.
 */
package com.jalnolor.shecare.activity.txy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.ui.FhrPoint;
import com.jalnolor.shecare.activity.txy.ui.PaintFactory;
import com.jalnolor.shecare.activity.txy.ui.TracePoint;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class MonitorSurfaceView {

    /**
     * 最大计数数据
     */
    public static final int MAX_POINTS = 500;
    private static final String TAG = "MonitorSurfaceView_TAG";
    /**
     * Label drawn beside every break-type-1 marker, read from app resources when the class loads.
     */
    public static final String startFlagText = App.getInstance().getResources().getString(R.string.start_flag);
    private int width = 1080;
    private int height = 1080;
    //纵坐标左边距
    private float leftMargin;
    //横坐标上边距
    private float topOffset;
    //底线所在y坐标
    private float bottomY;
    /**
     * 宽度边界
     */
    private float rightEdge;
    //下边距
    private float topMargin;
    //Y轴step长度
    private float yStep;
    /**
     * Pixel width of one minute, set in initPaints as height*106/720 with integer arithmetic,
     * which gives 159 for the 1080 height.
     */
    private double pixelsPerMinute;
    /**
     * Subtracted from every x before drawing to scroll the chart left, with scrollAdjust added
     * back afterwards.
     */
    private float scrollOffset;
    /**
     * 背景修正
     */
    private float scrollAdjust;
    private Paint thinLine, baseLinePaint, minuteTextPaint;
    /**
     * 粗实线
     * thick mark
     */
    private Paint thickLine;
    /**
     * startPaint 起跳线
     * start/stop line
     */
    private Paint startPaint, quickeningPaint, fhrLinePaint, safeFhrPaint;
    private Paint fhrTextPaint;
    /**
     * 最大值FHR
     */
    private int maxFhr = 240;
    private int minFhr = 60;
    /**
     * 每个刻度的分钟数
     */
    private int minutesPerTick = 1;
    /**
     * 可视区域内的刻度数
     */
    private int visibleCount;
    /**
     * Number of 10-bpm bands between 60 and 240, which is 18; yStep divides the plot height by it.
     */
    private int gridCount = (maxFhr - minFhr) / 10;
    /**
     * Screen position of each reading, filled by addData in the same order as fhrData.
     */
    private ArrayList<TracePoint> points = new ArrayList<>();
    private float textOffsetY = DpUtil.dp2px(12.0F) / 2.0F;
    private float textOffsetX = DpUtil.dp2px(2);
    private Canvas canvas;
    private float savedScrollOffset;
    private float lastScrollOffset;
    Bitmap bitmap;
    private int marginRightCount;
    private int marginLeftCount;
    private LinkedList<Integer> fhrQueue = new LinkedList<>();
    private ArrayList<FhrPoint> fhrData = new ArrayList<>();
    /**
     * When true, the first reading sits two minute-widths right of leftMargin and minute labels
     * drop by one; when false, readings start at leftMargin.
     */
    private boolean historyMode = true;
    private Context context;

    public MonitorSurfaceView(Context context) {
        this.context = context;
        initPaints();
    }

    /**
     * Paints axes, horizontal grid, minute grid and labels, the safe band, the curve and the
     * baseline in that order, so later layers overlay earlier ones; nothing clears the bitmap
     * first, so repeated calls draw over the previous frame.
     */
    private void drawChart() {

        Canvas canvas = this.canvas;

        // The axis caption uses 9sp, then the paint goes back to 14sp for the tick labels.
        fhrTextPaint.setTextSize(DensityUtils.sp2px(context, 9.0F));
        canvas.drawText(context.getString(R.string.fhr), this.leftMargin - textOffsetX, topOffset - textOffsetY, fhrTextPaint);
        fhrTextPaint.setTextSize(DensityUtils.sp2px(context, 14.0F));

        for (
                int i = 1; i <= gridCount; i++) {
            // Matches i = 3, 8, 13 and 18, that is 210, 160, 110 and 60 bpm, which get a label and
            // a thick line; every other 10-bpm step gets a thin line.
            if ((i - 3) % 5 == 0) {
                //绘制Y轴
                canvas.drawText(maxFhr - (i * 10) + "", leftMargin - textOffsetX, topOffset + (yStep * i) + textOffsetY, fhrTextPaint);
                canvas.drawLine(leftMargin,
                        topOffset + (i * yStep), rightEdge, topOffset + (i * yStep), thickLine); // 轨迹线
            } else {
                canvas.drawLine(leftMargin,
                        yStep * i + topOffset, rightEdge, topOffset + (i * yStep), thinLine); // 轨迹线
            }
        }
        canvas.drawLine(leftMargin,
                topOffset, getWidth(), topOffset, thickLine); // 顶线
        // 绘制纵向线
        canvas.drawLine(leftMargin,
                topOffset, leftMargin,
                bottomY, thickLine); // 垂线

        // With visibleCount 6 (1080/159 truncated), i runs from 1 to 5, and a label or line is
        // drawn only when its scrolled x lies right of leftMargin.
        for (int i = 1; i < visibleCount; i++) {
            if (leftMargin + pixelsPerMinute * 2 * i - scrollOffset + scrollAdjust > leftMargin) {
                if (historyMode) {
                    if (i < visibleCount - 1) {
                        // In history mode the label shows i-1 minutes, skipping the value 2 (i =
                        // 3) and the last index.
                        if (minutesPerTick * i - 1 != 2) {
                            canvas.drawText(minutesPerTick * i - 1 + "min",
                                    (float) (leftMargin + pixelsPerMinute * 2 * i) - scrollOffset + scrollAdjust, getHeight(),
                                    minuteTextPaint);
                        }
                    }
                } else {
                    canvas.drawText((minutesPerTick * i) + "min",
                            (float) (leftMargin + pixelsPerMinute * 2 * i) - scrollOffset + scrollAdjust, getHeight(),
                            minuteTextPaint);
                }
            }

            // Thin lines every minute-width and thick lines every two, each shifted by the scroll.
            if (leftMargin + pixelsPerMinute * i - scrollOffset + scrollAdjust > leftMargin) {
                canvas.drawLine((float) (leftMargin + pixelsPerMinute * i) - scrollOffset + scrollAdjust,
                        topOffset, (float) (leftMargin + pixelsPerMinute * i) - scrollOffset + scrollAdjust,
                        bottomY, thinLine); // 垂线
                canvas.drawLine((float) (leftMargin + pixelsPerMinute * 2 * i) - scrollOffset + scrollAdjust,
                        topOffset, (float) (leftMargin + pixelsPerMinute * 2 * i) - scrollOffset + scrollAdjust,
                        bottomY, thickLine); // 垂线

            }
        }

        // Shaded band from grid step 8 to 13, covering 160 down to 110 bpm.
        canvas.drawRect(leftMargin, topOffset + yStep * 8, rightEdge, topOffset + yStep * 13, safeFhrPaint);
        drawEvents();
        // Baseline at two minute-widths, where the first history-mode reading is placed.
        canvas.drawLine((float) (leftMargin + pixelsPerMinute * 2), topOffset, (float) (leftMargin + pixelsPerMinute * 2), bottomY, baseLinePaint);


    }

    /**
     * 绘制曲线及事件区域
     */
    private void drawEvents() {
        if (points.size() > 0) {

            // Each step joins reading i-1 to reading i, so a single point draws nothing; fhrData
            // must hold at least as many entries as points, or get(i) throws.
            for (int i = 1; i < points.size(); i++) {
                TracePoint point = points.get(i);
                TracePoint lastPoint = points.get(i - 1);
                if (point != null && lastPoint != null) {

                    if ((lastPoint.getX() - scrollOffset + scrollAdjust) > leftMargin && (point.getX() - scrollOffset + scrollAdjust) > leftMargin) {
                        // Jumps of 60 bpm or more leave a gap instead of a vertical spike;
                        // readings at or below 60 have x 0 and, without negative scroll, also fail
                        // the left-margin test above.
                        if (Math.abs(fhrData.get(i).getFhr() - fhrData.get(i - 1).getFhr()) < 60)
                            canvas.drawLine(lastPoint.getX() - scrollOffset + scrollAdjust,
                                    lastPoint.getY(), point.getX() - scrollOffset + scrollAdjust, point.getY(), fhrLinePaint);
                    }

                    // Passing 61 forces the real x of index i-1 whatever the reading, so markers
                    // appear even where the curve is skipped; the mark is a 4dp by 8dp bar on the
                    // bottom line.
                    if (point.isQuickening() && (getXPosition(61, i - 1) - scrollOffset + scrollAdjust) > leftMargin
                            && (getXPosition(61, i - 1) - scrollOffset + scrollAdjust + DpUtil.dp2px(4)) > leftMargin) {
                        canvas.drawRect(getXPosition(61, i - 1) - scrollOffset + scrollAdjust, bottomY - DpUtil.dp2px(8), getXPosition(61, i - 1) - scrollOffset + scrollAdjust + DpUtil.dp2px(4), bottomY, quickeningPaint);
                    }

                    // Break type 1 draws a vertical start line from just below the top, with the
                    // startFlagText label above it.
                    if (point.getBreakType() == 1 && (getXPosition(61, i - 1) - scrollOffset + scrollAdjust) > leftMargin
                            && (getXPosition(61, i - 1) - scrollOffset + scrollAdjust + DpUtil.dp2px(4)) > leftMargin) {
                        canvas.drawLine(getXPosition(61, i - 1) - scrollOffset + scrollAdjust, topOffset + DpUtil.dp2px(13), getXPosition(61, i - 1) - scrollOffset + scrollAdjust, bottomY, startPaint);
                        canvas.drawText(startFlagText, getXPosition(61, i - 1) - scrollOffset + scrollAdjust, topOffset + DpUtil.dp2px(11), startPaint);
                    }

                }
            }

        }
    }


    /**
     * 换算横坐标位置
     */
    private float getXPosition(int symbol, int position) {
        // A value of 60 or less yields x 0, left of the plot.
        if (symbol <= 60) {
            return 0f;
        } else {
            // One minute-width covers 60 indices: at 159 px per minute, index 120 lands at
            // leftMargin + 318 + 318 in history mode, or at leftMargin + 318 in live mode.
            if (historyMode) {
                return (float) (leftMargin + 2 * pixelsPerMinute + (position * pixelsPerMinute) / 60);
            } else {
                return (float) (leftMargin + ((position * pixelsPerMinute) / 60));
            }
        }
    }

    /**
     * 换算纵坐标位置
     */
    private float getYPosition(int point) {
        // bottomY equals height - topMargin, so 60 bpm sits on the bottom line and each 10 bpm
        // rises one yStep; 150 bpm is nine steps up, and 240 reaches topOffset.
        return getHeight() - topMargin - ((point - minFhr) * yStep) / 10;
    }

    private int getHeight() {
        return height;
    }

    private int getWidth() {
        return width;
    }

    private void initPaints() {

        thinLine = PaintFactory.getThinLine();
        thickLine = PaintFactory.getThickLine();
        baseLinePaint = PaintFactory.getBaseLine();
        startPaint = PaintFactory.getStartPaint();
        startPaint.setTextSize(DpUtil.dp2px(13));
        quickeningPaint = PaintFactory.getQuickeningPaint();
        fhrLinePaint = PaintFactory.getFHRLine();
        safeFhrPaint = PaintFactory.getSafeFHRPaint();
        fhrTextPaint = PaintFactory.getFHRText();
        fhrTextPaint.setTextSize(DpUtil.dp2px(14));
        minuteTextPaint = PaintFactory.getMinuteText();
        minuteTextPaint.setTextSize(DpUtil.dp2px(16));
        leftMargin = DpUtil.dp2px(42);
        topOffset = DpUtil.dp2px(13.0F) / 2.0F + DpUtil.dp2px(9);
        topMargin = DpUtil.dp2px(16);

        // All drawing goes into this bitmap; it is painted white once here and not cleared again
        // in this class.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        // yStep needs the margins already set, and bottomY needs yStep, so this order matters.
        yStep = (getHeight() - topMargin - topOffset) / gridCount;
        pixelsPerMinute = getHeight() * 106 / 720;
        // 可视区域内的刻度数
        visibleCount = (int) ((double) getWidth() / pixelsPerMinute);
        rightEdge = getWidth();
        bottomY = topOffset + yStep * gridCount;
        canvas.drawColor(Color.WHITE);
    }

    /**
     * 按数据量计算滚动偏移
     */
    private void updateScroll() {
        // Starts from zero scroll, then adds four minute-widths per page.
        initial();
        //大于3*120的点
        if (getFHRIndex() > 360) {
            int page = (int) (getFHRIndex() + 360) / 240 - 2;
            Log.d(TAG, "run: " + page);
            scrollOffset = (float) (scrollOffset + pixelsPerMinute * 4 * page);
        }
    }

    /**
     * 添加已经存在的数据
     *
     * @param fhrList
     */
    public void addData(@NonNull List<FhrPoint> fhrList) {
        // Keeps only the first 360 readings; subList is a view of the caller's list, and fhrData
        // then receives the same FhrPoint objects.
        if (fhrList.size() > 360) {
            fhrList = fhrList.subList(0, 360);
        }
        for (int i = 0; i < fhrList.size(); i++) {

            FhrPoint fhrPoint = fhrList.get(i);
            // x comes from the reading's index and the historyMode at the time of this call, so
            // later mode changes do not move points already added.
            points.add(
                    new TracePoint(getXPosition(fhrPoint.getFhr(), i), getYPosition(fhrPoint.getFhr()), fhrPoint.isQuickening()));

        }
        fhrData.addAll(fhrList);
    }

    /**
     * 队列插入FHR
     *
     * @param fhr
     */
    public void addFHR(int fhr) {
        fhrQueue.addFirst(fhr);
    }

    /**
     * 历史方式
     */
    public void closeHistoryMode() {
        historyMode = false;
    }

    public void destroyed() {
        closeHistoryMode();
    }

    public void drawData() {
        drawChart();

    }

    /**
     * Index of the last point, or -1 when empty.
     */
    public int getFHRIndex() {
        return points.size() - 1;
    }

    /**
     * Resets all four scroll fields so the chart is drawn unscrolled.
     */
    public void initial() {
        scrollAdjust = 0;
        scrollOffset = 0;
        savedScrollOffset = 0;
        lastScrollOffset = 0;
    }


    /**
     * 将当前analyse图片保存成文件
     */
    public String saveImageData() {

        canvas.save();
        canvas.restore();

        // The file name is the current time in milliseconds, and the returned absolute path is the
        // one handed to MediaFileUtils with the bitmap.
        File file = MediaFileUtils.getImagePath(context, System.currentTimeMillis() + ".jpg");
        String imgPath = file.getAbsolutePath();
        MediaFileUtils.saveBitmapToPath(bitmap, imgPath);
        return imgPath;

    }


    public void setIndex(int index) {
        scrollAdjust = 0;
        // Shifts the chart so reading index sits at leftMargin in live mode, or two minute-widths
        // further in history mode; index 120 at 159 px per minute shifts 318 px.
        scrollOffset = (float) (index * (pixelsPerMinute / 60));

    }


    public void startHistoryMode() {
        historyMode = true;
    }

}
