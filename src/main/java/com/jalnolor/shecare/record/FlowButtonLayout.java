/*
 * Places children left to right and starts a new row whenever the next child, with its left and
 * right margins, would overflow the width. onMeasure measures each child and, for any dimension
 * that is not EXACTLY, sizes the layout to the widest row and the sum of row heights. onLayout
 * repeats the same wrapping against the actual width, stores the rows, then positions each child
 * inside its margins row by row. Both passes cast child params to MarginLayoutParams, which the
 * generate methods supply.
 */
package com.jalnolor.shecare.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowButtonLayout extends ViewGroup {

    private static final String TAG = "FlowLayout";
    /**
     * Rebuilt on every onLayout; rowHeights.get(i) is the tallest margin-inclusive child height in
     * rows.get(i).
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public FlowButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int width = getWidth();
        //计算每一行的高度
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // A child that does not fit closes the current row first. If the very first child is
            // wider than the layout, this records an empty row of height 0 before it.
            if (cWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<View>();
            }

            //如果一行能容下
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // The last row is never closed inside the loop, so it is added here; with no children this
        // adds one empty row.
        rowHeights.add(lineHeight);
        rows.add(lineViews);
        //设置子控件位置
        int top = 0;
        int rCount = rows.size();
        for (int i = 0; i < rCount; i++) {
            lineViews = rows.get(i);
            int left = 0;
            lineHeight = rowHeights.get(i);
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children were still counted when rows were split, so their width can push
                // later children to the next row, but they are not placed.
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            top += lineHeight;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        //记录每一行的宽度，取最大
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example with widthSize 300 and three children 120 wide and 40 tall, no margins: rows
            // hold 240 then 120, giving width 240 and height 80.
            if (lineWidth + cWidth > widthSize) {
                width = Math.max(width, Math.max(lineWidth, cWidth));
                height += lineHeight;
                lineHeight = cHeight;
                lineWidth = cWidth;
            } else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }

            // The last row reaches the totals only here; with no children the loop never runs and
            // both stay 0.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : width,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {

        // Builds the params from XML attributes, so layout_margin values set on children reach the
        // margin arithmetic above.
        return new MarginLayoutParams(getContext(), attrs);
    }

}
