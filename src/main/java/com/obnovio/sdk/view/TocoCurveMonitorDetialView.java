/*
 * Draws a heart-rate trace on top of the parent view's background layers and keeps the readings in
 * the inherited fhrs list. Readings are joined into the inherited path either one at a time,
 * through addPoint or add2Position, or from index 0 up to a position, through draw2Position.
 * addPoints traces a separate list into backgroundPath. A zero reading, or a jump between
 * neighbouring readings larger than huaxianJianDuan, starts a new segment instead of a joined
 * line.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obnovio.sdk.utils.CommonUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TocoCurveMonitorDetialView extends TocoCurveBasicView {

    // 接收过来的中心点位置（x轴）
    public float currentX = 0;
    public int position;
    /**
     * Runs on the thread whose Looper was current when the view was built. Each message must carry
     * a Float in obj, and that value replaces currentX.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float currentPostion = (Float) msg.obj;
            currentX = currentPostion;
        }
    };

    // 相邻两点差值超过该值时断开曲线
	public int huaxianJianDuan = 20;

    public boolean isTouching;

    public TocoCurveMonitorDetialView(Context context) {
        this(context, null);
    }

    public TocoCurveMonitorDetialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TocoCurveMonitorDetialView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Layers are painted in call order, so later calls draw over earlier ones: the grid and limit
     * lines sit beneath both curves, while the scale, marked points, heart and doctor icons sit on
     * top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 绘制背景阴影
        drawShadow(canvas);
        // 绘制网格线
        drawGrid(canvas);
        // 绘制上下限范围线
        drawLimitLine(canvas);
        // 绘制centor安全线
        drawSafeLine(canvas);
        // 绘制 历史曲线
        drawWholeCurve(canvas);
        // 绘制曲线
        drawCurve(canvas);
        // 绘制 尺标(X) ：时间
        drawScaleX(canvas);
        // 绘制标记点
        drawRedPoints(canvas);
        // 绘制 小红心闪烁的效果
        drawRedHeart(canvas, yMin + 10);
        // 绘制 医生查看
        drawDoctor(canvas, yMin + 10);

    }

    /**
     * 点转化为坐标 connect points overall
     *
     * @param position 第几个点
     */
    public void draw2Position(int position) {
        // The index is stored before the path is extended, so the field holds the last index
        // passed in even when generatePath returns null.
        this.position = position;
        // Appends to this.path without resetting it, so repeated calls over overlapping ranges add
        // the same segments again.
        generatePath(this.path, position);
    }

    /**
     * 从0到n point connect path
     *
     * @param pathT    要添加的 path
     * @param position 最后一个点的位置
     * @return 添加后的 path，position 越界时返回 null
     */
    private Path generatePath(Path pathT, int position) {
        // The index must be below fhrs.size(); otherwise nothing is appended and null is returned,
        // which draw2Position ignores.
        if (position >= fhrs.size()) {
            return null;
        }
        for (int i = 0; i <= position; i++) {
            int currentFhr = fhrs.get(i);
            // A zero reading starts a new segment, and so does the reading after it, because its
            // jump from 0 usually exceeds huaxianJianDuan.
            if (currentFhr == 0 || i == 0) {
                // Y is shifted down by 30 before conversion, so a reading of 150 is plotted at
                // convertY(120).
                pathT.moveTo(convertX(positionToX(i)), convertY(currentFhr - 30));
            } else {
				// The huaxianJianDuan threshold applies here. For example, with 20, 120 followed by
				// 145 is not joined.
				if (Math.abs(currentFhr - fhrs.get(i - 1)) > huaxianJianDuan) {
                    // 误差过大，添加断点
                    pathT.moveTo(convertX(positionToX(i)), convertY(currentFhr - 30));
                } else {
                    // one connected
                    pathT.lineTo(convertX(positionToX(i)),
                            convertY(currentFhr - 30));
                }
            }

        }
        return pathT;
    }


    /**
     * 重载ontouch方法
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN, MOVE and UP change isTouching; the event is then passed to the parent class
        // so its own handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setIsTouching(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //滑动左右移动
                setIsTouching(true);

                break;
            case MotionEvent.ACTION_UP:
                setIsTouching(false);
                break;
        }
        return super.onTouchEvent(event);
    }


	/**
	 * Appends only the segment that ends at position, so indices must be added in increasing order
	 * for lineTo to start from the previous reading's point.
	 */
	private Path add2Path(Path pathT, int position) {
		if (position >= fhrs.size()) {
            return null;
        }
        int currentFhr = fhrs.get(position);
		// Readings outside limitMin..limitMax become 0 and so only move the pen; the next reading
		// is still compared with the stored, unclamped previous value.
		if (currentFhr < limitMin || currentFhr > limitMax) {
            currentFhr = 0;
        }
        if (currentFhr == 0 || position == 0) {
            pathT.moveTo(convertX(positionToX(position)), convertY(currentFhr - 30));
        } else {
			if (Math.abs(currentFhr - fhrs.get(position - 1)) > huaxianJianDuan) {
                // 误差过大，添加断点
                pathT.moveTo(convertX(positionToX(position)), convertY(currentFhr - 30));
            } else {
                // one connected
                pathT.lineTo(convertX(positionToX(position)),
                        convertY(currentFhr - 30));
            }
        }
        return pathT;
    }

    /**
     * 添加一个数据
     *
     * @param fhr 胎心率
     */
    public void addPoint(int fhr) {
        // The reading is appended first, so currentPosition is its own index, 0 for the first
        // reading.
        fhrs.add(fhr);
        int currentPosition = fhrs.size() - 1;

        // Out-of-limit readings and the first reading only move the pen; Y is the raw reading
        // here, with no 30 offset.
        if (fhr < limitMin || fhr > limitMax || currentPosition == 0) {
            path.moveTo(convertX(positionToX(currentPosition)), convertY(fhr));
        } else {
			if (Math.abs(fhr - fhrs.get( currentPosition - 1)) > huaxianJianDuan) {
                // 误差过大，添加断点
                path.moveTo(convertX(positionToX(currentPosition)), convertY(fhr));
            } else {
                // one connected
                path.lineTo(convertX(positionToX(currentPosition)),
                        convertY(fhr));
            }
        }
    }




    /**
     * 每添加一个 数据，重新添加 path
     * @param position 点的位置
     */
    public void add2Position(int position) {
        this.position = position;
        add2Path(this.path, position);
    }

    public float convertPositionX(int position) {
        return convertX(positionToX(position));
    }

    public boolean isTouching() {
        return isTouching;
    }

    public void setIsTouching(boolean isTouching) {
        this.isTouching = isTouching;
    }

    public void addListPoint(List<Integer> mHeartRateLsit) {
        if(!CommonUtil.isListEmpty(mHeartRateLsit)){
            // Iterates over a copy, so changes to the caller's list during the loop do not change
            // which readings are added.
            List<Integer> mHeartRateLsitCopy = new CopyOnWriteArrayList<>(mHeartRateLsit);
            for (int num : mHeartRateLsitCopy) {
                addPoint(num);
            }
        }


    }

    /**
     * Traces the given list into backgroundPath from index 0 without changing fhrs or this.path;
     * the parameter shadows the inherited fhrs field, and invalidate is requested once per point.
     */
    public void addPoints(List<Integer> fhrs) {
        for (int i = 0; i < fhrs.size(); i++) {
            int currentFhr = fhrs.get(i);
            if (currentFhr == 0 || i == 0) {
                backgroundPath.moveTo(convertX(positionToX(i)), convertY(currentFhr));
            } else {
				if (Math.abs(currentFhr - fhrs.get(i - 1)) > huaxianJianDuan) {
                    // 误差过大，添加断点
                    backgroundPath.moveTo(convertX(positionToX(i)), convertY(currentFhr));
                } else {
                    // one connected
                    backgroundPath.lineTo(convertX(positionToX(i)),
                            convertY(currentFhr));
                }
            }
            invalidate();
        }
    }

	/**
	 * A larger value joins more jumps: 120 followed by 135 is joined at 20 but broken at 10. The
	 * value only affects segments added afterwards.
	 */
	public void setHuaxianJianDuan(int huaxianJianDuan) {
        this.huaxianJianDuan = huaxianJianDuan;
    }

	public int getHuaxianJianDuan() {
        return huaxianJianDuan;
    }
}
