/*
 * Two-button confirmation panel with a title, a message, a cancel button and a confirm button.
 * onFinishInflate finds the children, sets the default no/yes labels and installs click handlers.
 * The handlers read the listener field at click time, so setEvent may be called before or after
 * inflation and a later call replaces the earlier listener.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;

public class BasicOptionView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView saveButton;

    private OptionListener listener;

    public BasicOptionView(Context context) {
        super(context);
    }

    public BasicOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.optionTitle);
        contentView = findViewById(R.id.optionContent);
        cancelButton = findViewById(R.id.cacelBtn);
        saveButton = findViewById(R.id.saveBtn);

        // These default labels win unless setCacelContent or setSaveContent is called after
        // inflation.
        cancelButton.setText(R.string.option_button_no);
        saveButton.setText(R.string.option_button_yes);

        // With no listener set, a click on either button does nothing.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ok();
                }
            }
        });
    }

    /**
     * Like the other setters, this returns silently when the child was not found.
     */
    public void setCacelContent(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    /**
     * Stores the only listener; passing null turns both buttons into no-ops.
     */
    public void setEvent(OptionListener listener) {
        this.listener = listener;
    }

    public void setOptionContent(String text) {
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    public void setOptionTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setSaveContent(String text) {
        if (saveButton != null) {
            saveButton.setText(text);
        }
    }

    public interface OptionListener {
        void cancel();

        void ok();
    }
}
