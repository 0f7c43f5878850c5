/*
 * Draws one row of weekday labels, each centered in one of seven equal-width cells. setParams
 * picks the starting weekday and rotates the label array from resources so that day comes first.
 * onMeasure splits the padded width into the seven cells and sets the height from the dp cell
 * height plus vertical padding. onDraw then places each label at its cell center.
 */
package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.Calendar;

public class DayOfWeekView extends View {

    private TextPaint textPaint;
    private String[] weekLabels;

    /**
     * Sizes are in pixels. dayCount is fixed at 7 and sets both the number of cells drawn and the
     * modulus of the label rotation.
     */
    private int dayCount, cellWidth, cellHeight, firstDayOfWeek;

    public DayOfWeekView(Context context) {
        super(context);
        initPaint(context);
    }

    private void drawWeekLabels(Canvas canvas) {
        Paint mes = textPaint;
        int cell_hei = cellHeight;
        int cell_wid = cellWidth;
        String[] me = weekLabels;
        // Half of ascent plus descent is the offset from the baseline to the text's visual middle.
        // For example, ascent -30 and descent 8 give -11, so the baseline lands at centerY + 11
        // and the label is centered vertically.
        float FontY = (mes.ascent() + mes.descent()) / 2;
        int centerY = cell_hei / 2 + this.getPaddingTop();
        for (int i = 0; i < this.dayCount; i++) {
            // For example, cellWidth 154 with left padding 0 puts label 2 at 154*2 + 77 = 385.
            int centerX = cell_wid * i + cell_wid / 2 + this.getPaddingLeft();
            canvas.drawText(me[i], centerX, centerY - FontY, mes);
        }
    }

    /**
     * Sets only the height and the text style. cellWidth is set in onMeasure, and the labels are
     * filled only by setParams.
     */
    private void initPaint(Context context) {
        this.dayCount = 7;
        this.textPaint = new TextPaint();
        this.cellHeight = DensityUtils.dp2px(context, 20);
        this.weekLabels = new String[7];
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(DensityUtils.dp2px(context, 14));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(getResources().getColor(R.color.week_color));
        this.textPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isValidFirstDay(int day) {
        return day >= Calendar.SUNDAY && day <= Calendar.SATURDAY;
    }

    private void updateWeekLabels() {
        final String[] tempLabels = getResources().getStringArray(R.array.weekArray);
        for (int i = 0; i < dayCount; i++) {
            // For example, firstDayOfWeek 2 (Calendar.MONDAY) makes label 0 take array index 1,
            // and label 6 take (6+2-1) % 7 = 0.
            weekLabels[i] = tempLabels[(i + firstDayOfWeek - 1) % dayCount];
        }
    }

    /**
     * Takes dp and converts it to pixels. It does not request a layout, so the new height applies
     * at the next measure pass.
     */
    public void cellHeight(int height) {
        this.cellHeight = DensityUtils.dp2px(getContext(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWeekLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        // Integer division drops the remainder. For example, width 1080 with no padding gives
        // cells of 154 px, leaving 2 px unused on the right.
        cellWidth = (width - paddingLeft - paddingRight) / dayCount;
        int measuredHeight = cellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthMeasureSpec, resolveSize(measuredHeight, heightMeasureSpec));
    }

    public void setParams(int firstDayOfWeek) {
        // Anything outside SUNDAY..SATURDAY falls back to the first weekday of the default
        // locale's Calendar.
        if (isValidFirstDay(firstDayOfWeek)) {
            this.firstDayOfWeek = firstDayOfWeek;
        } else {
            this.firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        }
        updateWeekLabels();
        requestLayout();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(DensityUtils.dp2px(getContext(), size));
    }

    public DayOfWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public DayOfWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }
}
