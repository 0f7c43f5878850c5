package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * PIN field: a row of passwordLength boxes with one dot per typed digit. The text itself is never
 * drawn, and input stops at passwordLength digits.
 */
public class PasswordInputView extends AppCompatEditText {

    private static final int DEFAULT_PASSWORD_LENGTH = 4;

    private int passwordLength = DEFAULT_PASSWORD_LENGTH;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();
    private float boxSpacing;
    private float boxRadius;
    private float dotRadius;

    public PasswordInputView(Context context) {
        super(context);
        init(context);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        boxSpacing = DensityUtils.dip2px(context, 10);
        boxRadius = DensityUtils.dip2px(context, 4);
        dotRadius = DensityUtils.dip2px(context, 6);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dip2px(context, 1));
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));
        setCursorVisible(false);
        setBackground(null);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The caret always stays after the last digit, so digits can only be added or removed at
        // the end.
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float boxWidth = (width - boxSpacing * (passwordLength - 1)) / passwordLength;
        float boxSize = Math.min(boxWidth, height);
        float top = getPaddingTop() + (height - boxSize) / 2;
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < passwordLength; i++) {
            float left = getPaddingLeft() + i * (boxWidth + boxSpacing) + (boxWidth - boxSize) / 2;
            boxRect.set(left + half, top + half, left + boxSize - half, top + boxSize - half);
            canvas.drawRoundRect(boxRect, boxRadius, boxRadius, borderPaint);
            if (i < length) {
                canvas.drawCircle(boxRect.centerX(), boxRect.centerY(), Math.min(dotRadius, boxSize / 4), dotPaint);
            }
        }
    }
}
