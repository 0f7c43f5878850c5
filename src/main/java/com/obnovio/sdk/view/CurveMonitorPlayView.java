package com.obnovio.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.List;

/**
 * Replay chart of a stored session. setFhrs hands over all samples; the curve is then drawn up to
 * the replay position, either at once (draw2Position) or one sample per tick (add2Position).
 */
public class CurveMonitorPlayView extends TocoCurveBasicView {
    /**
     * Index of the last sample drawn, -1 before the first.
     */
    public int position = -1;
    /**
     * Neighbouring samples further apart than this are not joined.
     */
    public int huaxianJianDuan = 20;

    public CurveMonitorPlayView(Context context) {
        this(context, null);
    }

    public CurveMonitorPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveMonitorPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawShadow(canvas);
        drawGrid(canvas);
        drawLimitLine(canvas);
        drawSafeLine(canvas);
        drawWholeCurve(canvas);
        drawCurve(canvas);
        drawScaleX(canvas);
        drawRedPoints(canvas);
        drawRedHeart(canvas, yMin + 10);
        drawDoctor(canvas, yMin + 10);
    }

    public void setFhrs(List<Integer> values) {
        fhrs.clear();
        fhrs.addAll(values);
        path.reset();
        position = -1;
    }

    @Override
    public int getDrawnCount() {
        return position + 1;
    }

    /**
     * Clears the drawn curve; the samples and movement marks stay.
     */
    @Override
    public void reset() {
        path.reset();
        position = -1;
    }

    /**
     * Draws the curve from the first sample up to the given one.
     */
    public void draw2Position(int position) {
        path.reset();
        int last = Math.min(position, fhrs.size() - 1);
        for (int i = 0; i <= last; i++) {
            addSegment(i);
        }
        this.position = last;
    }

    /**
     * Extends the curve to the given sample.
     */
    public void add2Position(int position) {
        if (position >= fhrs.size()) {
            return;
        }
        addSegment(position);
        this.position = position;
    }

    private void addSegment(int i) {
        int value = fhrs.get(i);
        float x = convertX(positionToX(i));
        boolean outOfLimit = value < limitMin || value > limitMax;
        if (i == 0 || outOfLimit || value == 0) {
            path.moveTo(x, convertY(value));
            return;
        }
        int previous = fhrs.get(i - 1);
        if (previous == 0 || previous < limitMin || previous > limitMax
                || Math.abs(value - previous) > huaxianJianDuan) {
            path.moveTo(x, convertY(value));
        } else {
            path.lineTo(x, convertY(value));
        }
    }

    /**
     * Redraws up to the replay position; the samples stay.
     */
    @Override
    public void rebuildPath() {
        if (position >= 0) {
            draw2Position(position);
        }
    }

    public float convertPositionX(int position) {
        return convertX(positionToX(position));
    }

    /**
     * A horizontal distance in pixels as seconds of the record.
     */
    public float reconvertXDiff(int dx) {
        return dx / pxPerSecond;
    }

    public void setHuaxianJianDuan(int huaxianJianDuan) {
        this.huaxianJianDuan = huaxianJianDuan;
    }
}
