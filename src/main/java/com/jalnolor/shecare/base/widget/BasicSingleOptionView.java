/*
 * Single-button variant of the option panel: a title, an HTML-formatted message and a confirm
 * button. onFinishInflate finds the children, sets the default yes label and installs one click
 * handler that reads the listener field at click time. The remaining setters adjust text, color,
 * size, gravity and visibility of the title and message, each skipping when its child was not
 * found.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;

public class BasicSingleOptionView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;

    private ConfirmListener listener;

    public BasicSingleOptionView(Context context) {
        super(context);
    }

    public BasicSingleOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicSingleOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.optionTitle);
        contentView = findViewById(R.id.optionContent);
        confirmView = findViewById(R.id.confirm);

        // Default label, replaced only by setConfirmContent after inflation.
        confirmView.setText(R.string.option_button_yes);

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the field at click time lets setEvent be called before or after
                // inflation.
                if (listener != null) {
                    listener.confirm();
                }
            }
        });
    }

    public void setConfirmContent(String text) {
        if (confirmView != null) {
            confirmView.setText(text);
        }
    }

    public void setEvent(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Html.fromHtml turns tags such as <b> or <br> into styled text; plain text shows unchanged.
     */
    public void setOptionContent(String text) {
        if (contentView != null) {
            contentView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Expects a resolved ARGB color value, not a color resource id.
     */
    public void setOptionContentColor(int textColor) {
        if (contentView != null) {
            contentView.setTextColor(textColor);
        }
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setOptionContentVisible(int visibility) {
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    /**
     * An empty or null title hides the view with GONE, and a later non-empty title does not make
     * it visible again, since nothing here resets visibility.
     */
    public void setOptionTitle(String text) {
        if (titleView != null) {
            if (TextUtils.isEmpty(text)) {
                titleView.setVisibility(GONE);
            }
            titleView.setText(text);
        }
    }

    /**
     * 设置弹框标题
     *
     * @param titleGravity 标题对齐方式
     */
    public void setOptionTitle(String text, int titleGravity) {
        // Same hiding rule as the one-argument form; titleGravity takes Gravity constants, for
        // example Gravity.CENTER to center the title.
        if (titleView != null) {
            if (TextUtils.isEmpty(text)) {
                titleView.setVisibility(GONE);
            }
            titleView.setGravity(titleGravity);
            titleView.setText(text);
        }
    }

    public void setOptionTitleColor(int textColor) {
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp).
     */
    public void setOptionTitleSize(float contentSize) {
        if (titleView != null) {
            titleView.setTextSize(contentSize);
        }
    }

    /**
     * Also read as sp, like the title size.
     */
    public void setOptionContentSize(float contentSize) {
        if (contentView != null) {
            contentView.setTextSize(contentSize);
        }
    }

    public interface ConfirmListener {
        void confirm();
    }
}
