/*
 * Appends integer readings to the inherited fhrs list and extends the inherited path one point at
 * a time. A point starts a new subpath instead of joining the previous one when it is first, lies
 * outside limitMin to limitMax, or differs from the previous reading by more than huaxianJianDuan.
 * A Handler stores an X value posted to it in currentX, and drawing is handed to drawScaleX.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.obnovio.sdk.utils.CommonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FetalMoveTablesViewNew extends FetalBasicView {
    public float currentX = 0.0f;

    /**
     * new Handler() binds to the looper of the thread that creates the view; each message must
     * carry a Float in obj, which becomes currentX.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float supportX = (Float) msg.obj;
            currentX = supportX;
            Log.e("handler", "" + currentX);
        }
    };

    /**
     * Largest difference between consecutive readings that is still joined by a line.
     */
    public int huaxianJianDuan=20;
    public FetalMoveTablesViewNew(Context context) {
        this(context, null, 0);
    }

    public FetalMoveTablesViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FetalMoveTablesViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 一次添加多个点
     *
     * @param points List<Integer>
     */
    public void addListPoint(List<Integer> points) {
        // A list that CommonUtil.isListEmpty reports as empty adds nothing.
        if (CommonUtil.isListEmpty(points)) {
            return;
        }
        // Iterates a snapshot, so later changes to the caller's list do not affect this loop; a
        // null element fails when unboxed for addPoint.
        List<Integer> copyPoints = new CopyOnWriteArrayList<>(points);
        Iterator<Integer> iterator = copyPoints.iterator();
        while (iterator.hasNext()) {
            Integer f = iterator.next();
            addPoint(f);
        }
    }

    /**
     * 添加一个点
     */
    public void addPoint(int y) {
        fhrs.add(y);
        final int position = fhrs.size() - 1;
        if (y < limitMin || y > limitMax || position == 0) {
            path.moveTo(convertX(positionToX(position)), convertY(y));
        } else {
            // 与前一个点相差过大时断开曲线
            if (Math.abs(y - fhrs.get(position - 1)) > huaxianJianDuan) {
                path.moveTo(convertX(positionToX(position)), convertY(y));
            } else {
                path.lineTo(convertX(positionToX(position)), convertY(y));
            }

        }

    }



    @Override
    public void onDraw(Canvas canvas) {
        // Only drawScaleX runs here; super.onDraw is not called.
        drawScaleX(canvas);
    }
}
