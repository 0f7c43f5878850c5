/*
 * Shows a chart marker made of a pop-up image and a close control drawn over BBTLineChart. Tapping
 * the image opens a web page chosen by isHcgMulCard at construction. Tapping close records today's
 * date under "showTodayPaperPop" and asks the chart to remove this marker. onTouchEvent decides
 * which child was hit, using getRect to move touch coordinates into marker space and isPointInView
 * to test each child.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import java.util.Calendar;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class PaperPopMarkerView extends MarkerView {
    private BBTLineChart chart;
    private ImageView popImageView;
    private View closeView;
    private long touchDownTime;
    /**
     * A touch counts as a tap only when ACTION_UP arrives less than this many milliseconds after
     * ACTION_DOWN.
     */
    private static final int CLICK_TIMEOUT_MS = 500;

    public PaperPopMarkerView(Context context, int layoutResource, BBTLineChart chart, final boolean isHcgMulCard) {
        super(context, layoutResource);
        this.chart = chart;
        popImageView = findViewById(R.id.paper_pop_view);
        // The flag swaps the background image here and also picks which link the image opens.
        if (isHcgMulCard) {
            popImageView.setImageResource(R.drawable.paper_pop_bg_hcg_mul_card);
        }
        closeView = findViewById(R.id.paper_pop_close_view);

        popImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHcgMulCard) {
                    RouteNavigator.openWeb(WebUrls.setValueByName(WebUrls.pregnantMaster21Url, "s", "chart_hcg_pop"));
                } else {
                    RouteNavigator.openWeb(WebUrls.studyVideoHelpUrl);
                }
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoManager.getInstance().markDaily("showTodayPaperPop", DateUtils2.getSimpleDate());
                chart.closeMarker(PaperPopMarkerView.this);
            }
        });
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);

    }

    //检查点击位置是否落在 View 内
    private static boolean isPointInView(View view, float[] localXY) {
        // Moves a point from the parent's coordinates into the view's own by subtracting its left
        // and top, then undoing any transform with the inverted matrix. Example: a 100 by 40 view
        // at left 20, top 10 with no transform maps (50, 30) to (30, 20), which is inside.
        localXY[0] -= view.getLeft();
        localXY[1] -= view.getTop();
        Matrix m = view.getMatrix();
        if (!m.isIdentity()) {
            m.invert(m);
            m.mapPoints(localXY);
        }
        float localX = localXY[0];
        float localY = localXY[1];
        return (localX >= 0 && localY >= 0 &&
                localX < view.getWidth() && localY < view.getHeight());
    }

    @Override
    public MPPointF getOffset() {
        MPPointF point = new MPPointF();
        // Centres the marker horizontally on the drawing position and keeps its top at that
        // position; integer division makes a width of 201 give -100.
        point.x = -(getWidth() / 2);
        point.y = 0;
        return point;
    }

    /**
     * Returns the rect that contains the contents of the marker,
     * based on getOffset() and the current drawing position.
     *
     * @return position of the marker content
     */
    public Rect getRect() {
        MPPointF offset = getOffset();
        // Example: width 200, height 80, and drawing position (300, 100) give offset (-100, 0) and
        // rect (200, 100, 400, 180).
        return new Rect((int) (drawingPosX + offset.getX()),
                (int) (drawingPosY + offset.getY()),
                (int) (drawingPosX + getWidth() + offset.getX()),
                (int) (drawingPosY + getHeight() + offset.getY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                // The close control is tested first, so where both children overlap the marker
                // closes. Slow touches, or touches outside both children, trigger nothing here and
                // are still passed to super.
                if (Calendar.getInstance().getTimeInMillis() - touchDownTime < CLICK_TIMEOUT_MS) {
                    Rect r = getRect();
                    if (isPointInView(closeView, new float[]{event.getX() - r.left, event.getY() - r.top})) {
                        closeView.performClick();
                    } else if (isPointInView(popImageView, new float[]{event.getX() - r.left, event.getY() - r.top})) {
                        popImageView.performClick();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
