package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Clickable text that shows its pressed and disabled states by fading itself.
 */
public class AlphaText extends AppCompatTextView {

    public AlphaText(Context context) {
        super(context);
    }

    public AlphaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        AlphaViewHelper.onStateChanged(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        AlphaViewHelper.onStateChanged(this);
    }
}
