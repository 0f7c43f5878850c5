/*
 * Lays children out left to right and wraps to a new row when the next child, with its horizontal
 * margins, would pass the width inside the padding. onMeasure measures each visible child and uses
 * the summed row heights and the widest row to size the group, unless a dimension is EXACTLY, in
 * which case the given size is used. onLayout repeats the same wrap test on the final width and
 * stores the rows in rows and rowHeights. It then places each child at its margins, moving down by
 * each row's tallest child. GONE children are skipped in both passes.
 */
package com.jalnolor.shecare.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FixFlowLayoutView extends ViewGroup {

	/**
	 * Both lists are rebuilt from scratch on every onLayout call. Each rowHeights entry is the
	 * tallest child height plus vertical margins in the matching row.
	 */
	private List<List<View>>rows = new ArrayList<List<View>>();//用于装着每一行控件
	private List<Integer>rowHeights = new ArrayList<Integer>();//用于装载行高

	/**
	 * 负责绘制孩子的形状(位置)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowHeights.clear();
		int width = getWidth();
		int currentRowWidth = 0;
		int currentRowHeight = 0;
		List<View> currentRowViews = new ArrayList<View>();
		//遍历所有的孩子，计算每一行有多少个控件以及行高
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Gone children take no space in a row.
			if(child.getVisibility()==View.GONE){
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Example: with 300 px inside the padding and children 120, 120 and 100 px wide
			// including margins, 120 + 120 = 240 fits, then 240 + 100 = 340 > 300, so the third
			// child starts row two. A first child wider than the space records an empty row of
			// height 0 before it.
			if((childWidth+currentRowWidth+lp.leftMargin+lp.rightMargin)>(
					width-getPaddingLeft()-getPaddingRight())){
				rowHeights.add(currentRowHeight);
				rows.add(currentRowViews);
				currentRowHeight = childHeight+lp.topMargin+lp.bottomMargin;
				currentRowViews = new ArrayList<View>();
				currentRowWidth = 0;
			}
			currentRowWidth +=childWidth+lp.leftMargin+lp.rightMargin;
			currentRowHeight = Math.max(currentRowHeight, childHeight+lp.topMargin+lp.bottomMargin);
			currentRowViews.add(child);
		}
		// The last row is never closed inside the loop, so it is added here. With no visible
		// children, this adds one empty row.
		rowHeights.add(currentRowHeight);
		rows.add(currentRowViews);

		//初始化每个孩子的摆放位置
		int left = getPaddingLeft();
		int top = getPaddingTop();
		//遍历每一行从左开始摆放View
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			currentRowViews = rows.get(i);
			currentRowHeight = rowHeights.get(i);
			for (int j = 0; j < currentRowViews.size(); j++) {
				View child = currentRowViews.get(j);
				if(child.getVisibility()==View.GONE){
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int cl = left+lp.leftMargin;
				int ct = top+lp.topMargin;
				int cr = cl+child.getMeasuredWidth();
				int cb = ct+child.getMeasuredHeight();
				child.layout(cl, ct, cr, cb);
				left += child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
			}
			//initPos
			left = getPaddingLeft();
			top = top + currentRowHeight;
		}
	}

	/**
	 * 动态计算当前ViewGroup的大小(宽度/高度)
	 * 同时负责对孩子的度量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width  = 0;//当前ViewGroup的宽度
		int height = 0;//当前ViewGroup的高度

		int lineWidth = 0;//用于累加每一行控件的宽度
		int lineHeight = 0;//用于存放每一行中的一个最大高度
		int count = getChildCount();
		//使用xml声明的方式描述该ViewGroup，ViewGroup不会为我们测量孩子，我们必须手动完成对孩子的测量
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if(child.getVisibility()==View.GONE){
				// When the last child is GONE, the final row would otherwise never be added, so it
				// is closed here.
				if(i==(count-1)){
					width = Math.max(lineWidth, width);
					height += lineHeight;
				}
				continue;
			}
			// Children must carry MarginLayoutParams, which generateLayoutParams supplies for XML
			// children. The casts here and in onLayout depend on it.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			//孩子实际占用的宽度和高度
			int childWidth = child.getMeasuredWidth()+params.leftMargin+params.rightMargin;
			int childHeight = child.getMeasuredHeight()+params.topMargin+params.bottomMargin;

			if(lineWidth+childWidth>(widthSize-getPaddingLeft()-getPaddingRight())){
				//需要换行
				// 记录当前行最大宽度 ，用于和之后每一行的实际宽度做对比,取最宽的一行作为当前ViewGroup的宽度
				width = Math.max(width, lineWidth);
				// 重置lineWidth
				lineWidth = childWidth;
				//对于高度而言，将之前行高进行累加，同时将当前View的高度记作新的一行的行高
				height += lineHeight;
				lineHeight = childHeight;
			}else{
				//不需要换行
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}

			if(i==(count-1)){
				//最后一个子View
				width = Math.max(lineWidth, width);
				height += lineHeight;
			}
		}
		// 单独针对于父控件的宽度是精确和不精确做处理
		width = widthMode == MeasureSpec.EXACTLY?widthSize:(
				width+getPaddingLeft()+getPaddingRight());
		// Under EXACTLY the parent's size is used; under other modes the content size plus padding
		// is used. For example, a widest row of 240 with 10 px side padding gives 260.
		height = heightMode == MeasureSpec.EXACTLY?heightSize:(
				height+getPaddingTop()+getPaddingBottom());
		setMeasuredDimension(width, height);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Lets XML-declared children read their layout_margin attributes.
		return new MarginLayoutParams(getContext(), attrs);
	}

	public FixFlowLayoutView(Context context) {
		this(context, null);
	}

	public FixFlowLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixFlowLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
