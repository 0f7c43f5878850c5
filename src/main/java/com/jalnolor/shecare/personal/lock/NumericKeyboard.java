package com.jalnolor.shecare.personal.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Digit pad of the lock screen: 1 to 9 in three rows and 0 centred below them, each key a ring
 * around its digit. A tap on a key reports the digit; a pressed key is filled while held.
 */
public class NumericKeyboard extends View {

    private static final int COLUMNS = 3;
    private static final int ROWS = 4;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnNumberClickListener onNumberClickListener;
    /**
     * Digit under the finger, -1 when none.
     */
    private int pressedNumber = -1;

    public NumericKeyboard(Context context) {
        super(context);
        init();
    }

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumericKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(Color.parseColor("#CCCCCC"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#33FF7486"));
        textPaint.setColor(Color.parseColor("#444444"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnNumberClick(OnNumberClickListener onNumberClickListener) {
        this.onNumberClickListener = onNumberClickListener;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
    }

    /**
     * Digit of the cell at row and column; the bottom row holds only 0 in the middle.
     */
    private int numberAt(int row, int column) {
        if (row < 3) {
            return row * COLUMNS + column + 1;
        }
        return column == 1 ? 0 : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Square cells by default.
        int height = getPaddingTop() + getPaddingBottom()
                + (width - getPaddingLeft() - getPaddingRight()) / COLUMNS * ROWS;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                int number = numberAt(row, column);
                if (number < 0) {
                    continue;
                }
                float cx = getPaddingLeft() + cellWidth * column + cellWidth / 2;
                float cy = getPaddingTop() + cellHeight * row + cellHeight / 2;
                if (number == pressedNumber) {
                    canvas.drawCircle(cx, cy, radius, fillPaint);
                }
                canvas.drawCircle(cx, cy, radius, ringPaint);
                canvas.drawText(String.valueOf(number), cx, cy - textOffset, textPaint);
            }
        }
    }

    private int numberAt(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS) {
            return -1;
        }
        return numberAt(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedNumber = numberAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int number = numberAt(event.getX(), event.getY());
                // The key counts only when the finger is lifted on the key it went down on.
                if (number >= 0 && number == pressedNumber && onNumberClickListener != null) {
                    onNumberClickListener.onNumberReturn(number);
                }
                pressedNumber = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedNumber = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnNumberClickListener {
        void onNumberReturn(int number);
    }
}
