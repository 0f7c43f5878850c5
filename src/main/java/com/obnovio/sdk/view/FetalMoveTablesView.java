/*
 * Draws a fixed-grid line chart: columns labelled from Variables.getWeeks(), a Y scale of 0 to 160
 * in steps of 20, and Variables.getValues() plotted as joined dots. The constructor reads styled
 * attributes into the colour and size fields, and init then builds the paints from those fields.
 * onMeasure stores mWidth and mHeight. onDraw uses them to derive column and row spacing, then
 * draws the background, axes, X labels with vertical gridlines, Y labels with horizontal
 * gridlines, and the data line, in that order. cacluterYValues and getResultNum compute rounded
 * bounds for a five-step Y scale.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.obnovio.sdk.R;
import com.obnovio.sdk.event.Variables;

import java.util.Collections;
import java.util.List;

public class FetalMoveTablesView extends View {
	/**
	 * 控件宽高
	 */
	public int mWidth, mHeight;
	public static final String TAG = "FetalMoveTablesView";
	/**
	 * X-axis labels, reversed in place by init; entry i is drawn at column i, XScale pixels apart.
	 */
	public List<String> weeks;
	/**
	 * Readings plotted by drawLine, fetched again on every draw for the two known table types.
	 */
	public List<Integer> values;
	public Paint xyPaint;
	/**
	 * Pixel spacing between columns and between Y grid rows, recomputed on every onDraw from the
	 * measured size.
	 */
	public int XScale;
	public int yScale;

	public Paint minCirclePaint;
	public Paint maxCirclePaint;
	public Paint linePaint;
	public Paint textPaint;
	public Paint intervalPaint;
	/**
	 * Scratch rectangle reused by each label measurement so text can be centred.
	 */
	public Rect textBound;
	public int mCoordinatesLineWidth;
	public int mCoordinatesLineColor;
	public int mCoordinatesIntervalLineWidth;
	public int mCoordinatesTextColor;
	public int mCoordinatesTextSize;
	public int mLineColor;
	public int mCircleradius;
	public int mBgColor;
	public int mLineWidth;
	public int mMaxcircleColor;
	public int mMincircleColor;
	/**
	 * Selects which data drawTypeValues loads; it is set only from the tableType attribute.
	 */
	public String mDrawType;
	public FetalMoveTablesView(Context context) {
		this(context, null);
	}

	public FetalMoveTablesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FetalMoveTablesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.FetalMoveTablesView, defStyle, 0);
		// getIndexCount covers only attributes that were actually set, so a field whose attribute
		// is absent keeps its Java default of 0 or null rather than the fallback passed to the
		// getter.
		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = array.getIndex(i);
			if (attr == R.styleable.FetalMoveTablesView_coordinatesLineWidth) {
				mCoordinatesLineWidth = array.getDimensionPixelSize(attr, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4,
								getResources().getDisplayMetrics()));
			}

			if (attr == R.styleable.FetalMoveTablesView_coordinatesLineColor) {
				mCoordinatesLineColor = array.getColor(attr, Color.BLACK);
			}
			if (attr == R.styleable.FetalMoveTablesView_coordinatesIntervalLineWidth) {
				mCoordinatesIntervalLineWidth = array.getDimensionPixelSize(attr, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3,
								getResources().getDisplayMetrics()));
			}
			if (attr == R.styleable.FetalMoveTablesView_coordinatesTextColor) {
				mCoordinatesTextColor = array.getColor(attr, Color.BLACK);
			}
			if (attr == R.styleable.FetalMoveTablesView_coordinatesTextSize) {
				mCoordinatesTextSize = array.getDimensionPixelSize(attr, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
								getResources().getDisplayMetrics()));
			}
			if (attr == R.styleable.FetalMoveTablesView_brokenlineColor) {
				mLineColor = array.getColor(attr, Color.BLUE);
			}
			if (attr == R.styleable.FetalMoveTablesView_averageCircleradius) {
				mCircleradius = array.getDimensionPixelSize(attr, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
								getResources().getDisplayMetrics()));
			}
			if (attr == R.styleable.FetalMoveTablesView_bgColor) {
				mBgColor = array.getColor(attr, Color.WHITE);
			}
			if (attr == R.styleable.FetalMoveTablesView_brokenlineWidth) {
				mLineWidth = array.getDimensionPixelSize(attr, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
								getResources().getDisplayMetrics()));
			}
			if (attr == R.styleable.FetalMoveTablesView_maxcircleColor) {
				mMaxcircleColor = array.getColor(attr, context.getResources().getColor(R.color.green8));
			}
			if (attr == R.styleable.FetalMoveTablesView_mincircleColor) {
				mMincircleColor = array.getColor(attr, context.getResources().getColor(R.color.green9));
			}

			if (attr == R.styleable.FetalMoveTablesView_tableType) {
				mDrawType = array.getString(attr);
			}

		}
		array.recycle();

		// Runs after the attribute loop because every paint copies its colour and width from the
		// fields just read.
		init();

	}

	private void init() {
		weeks = Variables.getWeeks();
		// Reverses the returned list itself, so the X labels run in the opposite order from how
		// Variables.getWeeks() returns them.
		Collections.reverse(weeks);
		xyPaint = new Paint();
		xyPaint.setAntiAlias(true);
		xyPaint.setColor(mCoordinatesLineColor);
		xyPaint.setStrokeWidth(mCoordinatesLineWidth);
		xyPaint.setStyle(Paint.Style.FILL);

		intervalPaint = new Paint();
		intervalPaint.setAntiAlias(true);
		intervalPaint.setColor(mCoordinatesLineColor);
		intervalPaint.setStrokeWidth(mCoordinatesIntervalLineWidth);
		intervalPaint.setStyle(Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mCoordinatesTextColor);
		textPaint.setTextSize(mCoordinatesTextSize);
		textPaint.setStyle(Style.FILL);

		textBound = new Rect();

		minCirclePaint = new Paint();
		minCirclePaint.setStyle(Style.FILL);
		minCirclePaint.setColor(mMincircleColor);
		minCirclePaint.setAntiAlias(true);
		maxCirclePaint = new Paint();
		maxCirclePaint.setStyle(Style.FILL);
		maxCirclePaint.setColor(mMaxcircleColor);
		maxCirclePaint.setAntiAlias(true);
		// 颜色，宽度
		linePaint = new Paint();
		linePaint.setColor(mLineColor);
		linePaint.setStrokeWidth(mLineWidth);

		linePaint.setAntiAlias(true);
		linePaint.setStyle(Style.STROKE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Forty pixels are held back and the rest is split into 7 columns and 8 rows; with the
		// fallback 300 by 430 size and no padding, XScale is 260/7 = 37 and yScale is 390/8 = 48
		// after integer division.
		XScale = (mWidth - getPaddingRight() - getPaddingLeft() - 40) / 7;
		yScale = (mHeight - getPaddingTop() - getPaddingBottom() - 40) / 8;

		canvas.drawColor(mBgColor);
		drawCoordinates(canvas);
		drawCoordinatesXvalues(canvas);
		drawTypeValues(canvas);

	}

	private void drawTypeValues(Canvas canvas) {

		// Both table types load the same value list; any other type leaves values as it was.
		switch (mDrawType) {
		case "heartrate":
			values = Variables.getValues();
			break;
		case "chouchou":
			values = Variables.getValues();
			break;
		}

		// Fixed labels for the nine Y grid lines, matching the eight rows that yScale divides the
		// height into.
		int[] cacluterYValues = new int[] { 0, 20, 40, 60, 80, 100, 120, 140, 160 };
		for (int i = 0; i < cacluterYValues.length; i++) {
			Log.i(TAG, mDrawType+cacluterYValues[i]);
		}
		// 绘制Y轴的说明文字
		drawYValues(canvas, cacluterYValues);

		// 数据转Y轴坐标
		int realyNum = cacluterYValues[4] - cacluterYValues[0];
		// For these fixed labels realyNum is 80 and realy0 is 0; drawLine subtracts realy0 from
		// each value.
		int realy0 = cacluterYValues[0];

		// 绘制数据线
		drawLine(canvas, realyNum, realy0);

	}

	/**
	 * 通过数据y0,最小值，总差值,绘制出实际数据的曲线连接，转换成坐标图对应的Y与X
	 * 
	 * @param canvas
	 * @param realyNum
	 *            实际总差值大小
	 * @param realy0
	 *             Y轴的最小值
	 */
	private void drawLine(Canvas canvas, final float realyNum, final float realy0) {

		// Maps the 0 to 160 label range onto the grid height so a value converts to pixels by
		// multiplying; with 390 px available each unit is 2.4375 px, and a reading of 80 sits
		// about 195 px above the bottom axis.
		final float realYScale = (mHeight - getPaddingBottom() - getPaddingTop() - 40) / 160.f;
		Log.e("YScale", realYScale + "");
		// Each point gets a segment to its successor (none for the last point) plus two concentric
		// dots of fixed radius 10 and 6, drawn in that order so the smaller one sits on top.
		for (int i = 0; i < values.size(); i++) {

			int currentY = (int) (values.get(i) - realy0);

			// 绘制数据展示的曲线，通过图中的点连接得到线

			if (i < values.size() - 1) {

				int nextY = (int) (values.get(i + 1) - realy0);
				canvas.drawLine(getPaddingLeft() + XScale * i, mHeight - getPaddingBottom() - currentY * realYScale,
						getPaddingLeft() + XScale * (i + 1), mHeight - getPaddingBottom() - nextY * realYScale,
						linePaint);
			}
			// 绘制平均线上的点
			canvas.drawCircle(getPaddingLeft() + XScale * i, mHeight - getPaddingBottom() - currentY * realYScale, 10,
					maxCirclePaint);
			// 绘制曲线上的点
			canvas.drawCircle(getPaddingLeft() + XScale * i, mHeight - getPaddingBottom() - currentY * realYScale, 6,
					minCirclePaint);

		}

	}



	/**
	 * @param canvas
	 *            绘制Y轴的说明文字
	 * @param cacluterYValues
	 *            需要绘制的Y轴说明文字数值
	 */
	private void drawYValues(Canvas canvas, int[] cacluterYValues) {


		for (int i = 0; i < cacluterYValues.length; i++) {
			// 需要绘制的文字
			String string = String.valueOf(cacluterYValues[i]);
			textPaint.getTextBounds(string, 0, string.length(), textBound);
			// 文字在Y轴左侧偏移50绘制，并按文字高度的一半垂直居中
			canvas.drawText(string, getPaddingLeft() - 50,
					mHeight - getPaddingBottom() - yScale * i + textBound.height() / 2, textPaint);

			// Row 0 coincides with the X axis drawn by drawCoordinates, so its gridline is
			// skipped; labels sit 50 px left of the content area and show only when the left
			// padding leaves room.
			if (i != 0) {
				canvas.drawLine(getPaddingLeft(), mHeight - getPaddingBottom() - yScale * i,
						mWidth - getPaddingRight(), mHeight - getPaddingBottom() - yScale * i, intervalPaint);
			}
		}
	}

	/**
	 * @param canvas
	 *            绘制 X轴数值
	 */
	private void drawCoordinatesXvalues(Canvas canvas) {

		for (int i = 0; i < weeks.size(); i++) {
			textPaint.getTextBounds(weeks.get(i), 0, weeks.get(i).length(), textBound);

			// Column 0 is the Y axis itself, so only later columns get a vertical gridline.
			if (i != 0) {
				canvas.drawLine(getPaddingLeft() + XScale * i, getPaddingTop(),
						getPaddingLeft() + XScale * i, mHeight - getPaddingBottom(), intervalPaint);
			}
			// Centres the label on its column using the measured text width and draws it 25 px
			// below the bottom axis, inside the bottom padding.
			canvas.drawText(weeks.get(i), getPaddingLeft() + XScale * i - textBound.width() / 2 , mHeight - getPaddingBottom()+25, textPaint);
		}
	}

	/**
	 * @param canvas
	 *            绘制坐标轴
	 */
	private void drawCoordinates(Canvas canvas) {
		Log.i(TAG, "drawCoordinates");

		// 往上面的坐标系画线,从左下角的坐标点往右画一条线x坐标不变向右移动到最右边的坐标点
		canvas.drawLine(getPaddingLeft(), mHeight - getPaddingBottom(), mWidth - getPaddingRight(),
				mHeight - getPaddingBottom(), xyPaint);
		// 垂直上画线,从（左下角的坐标点）往上画一条线（y坐标点值变）到（左上角的坐标点）
		canvas.drawLine(getPaddingLeft(), getPaddingTop(), getPaddingLeft(), mHeight - getPaddingBottom(),
				xyPaint);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthVal = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightVal = MeasureSpec.getSize(heightMeasureSpec);
		// Only an EXACTLY spec is used as given; AT_MOST and UNSPECIFIED both fall back to a fixed
		// 300 by 430 pixels, whatever limit the parent passes.
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthVal;
		} else {
			mWidth = 300;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightVal;
		} else {
			mHeight = 430;
		}
		Log.i(TAG, "width=" + mWidth + "...height=" + mHeight);
		// Replaces the size set by super.onMeasure; onDraw reads the stored fields, not getWidth
		// or getHeight.
		setMeasuredDimension(mWidth, mHeight);

	}

	/**
	 * Builds five Y labels from a base below the rounded maximum and a step of one quarter of the
	 * distance from that base to the rounded minimum.
	 */
	private int[] cacluterYValues(float minNumf2, float maxNumf2) {

		int maxNumAllcountf = getResultNum(maxNumf2);
		int maxNumAllcount = (int) maxNumAllcountf;
		int minNumAllcountf = getResultNum(minNumf2);

		int minNumAllcount = (int) minNumAllcountf;
		int yScaleNum = 0;
		// The base is the rounded maximum minus 10 up to 20, minus 20 above that, minus 1000 from
		// 1000 up, and 0 when it is at most 10; a maximum of 85 rounds to 90, giving a base of 70.
		if (maxNumAllcount <= 20) {
			yScaleNum = maxNumAllcount - 10;
		} else {
			yScaleNum = maxNumAllcount - 20;
		}
		if (maxNumAllcount >= 1000) {
			yScaleNum = maxNumAllcount - 1000;
		}
		if (maxNumAllcount <= 10 || maxNumAllcount == 0) {
			yScaleNum = 0;
		}

		// With a rounded minimum of 50 and a base of 70, the step is -5 and the labels are 70, 65,
		// 60, 55, 50.
		double detY = Math.ceil((minNumAllcount - yScaleNum) / 4);
		int[] cacluterYValues = new int[5];
		cacluterYValues[0] = yScaleNum;
		cacluterYValues[1] = (int) (yScaleNum + detY);
		cacluterYValues[2] = (int) (yScaleNum + detY * 2);
		cacluterYValues[3] = (int) (yScaleNum + detY * 3);
		cacluterYValues[4] = (int) (yScaleNum + detY * 4);
		return cacluterYValues;
	}

	/**
	 * 取一个数据的顶值
	 */

	private int getResultNum(float rawResult) {
		// baseval stays 1, so each place is read with plain powers of ten.
		int baseval = 1;
		int result = 0;
		// Each holds the digit of the place it names; a digit stays 0 unless rawResult exceeds
		// that place's unit, and zero or negative input yields 0.
		int ones = rawResult > 0 ? (int) (rawResult % (baseval * 10) / baseval) : 0;
		int tens = rawResult > baseval * 10 ? (int) (rawResult % (baseval * 100) / (10 * baseval)) : 0;
		int hundreds = rawResult > baseval * 100 ? (int) (rawResult % (baseval * 1000) / (100 * baseval)) : 0;
		int thousands = rawResult > baseval * 1000 ? (int) (rawResult % (baseval * 10000) / (1000 * baseval)) : 0;
		int tenThousands = rawResult > baseval * 10000 ? (int) (rawResult % (baseval * 100000) / (10000 * baseval)) : 0;

		// Only the highest nonzero place decides the result; tens of thousands and thousands add a
		// whole unit of that place when the next digit exceeds 5 and half a unit otherwise, so
		// 2600 gives 3000 and 2500 gives 2500.
		if (tenThousands >= 1) {
			result = 10000 * tenThousands;
			if (thousands > 5) {
				result = result + 10000;
			} else {
				result = result + 5000;
			}
		} else if (thousands >= 1) {
			result = 1000 * thousands;

			if (hundreds > 5) {
				result = result + 1000;
			} else {
				result = result + 500;
			}
		} else if (hundreds >= 1) {
			// Hundreds keep the tens digit and add 10, so 347 gives 300 + 40 + 10 = 350.
			result = 100 * hundreds + tens * 10 + 10;
		} else if (tens >= 1) {
			// Tens add 20 when the ones digit exceeds 5 and 10 otherwise, so 85 gives 90 and 87
			// gives 100.
			result = 10 * tens;
			if (ones > 5) {
				result = result + 20;
			} else {
				result = result + 10;
			}
		}

		// Any value of 10 or less returns 0, because the tens digit is read only when the value
		// exceeds 10.
		return result;
	}

}
