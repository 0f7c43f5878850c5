package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Home page state when no period has been recorded yet: a tap on it leads to recording one.
 */
public class NoPeriodView extends FrameLayout {

    /**
     * Called when the view is tapped.
     */
    public interface ClickEvent {
        void click();
    }

    public interface ClickListener extends ClickEvent {
    }

    private ClickEvent clickEvent;

    public NoPeriodView(@NonNull Context context) {
        super(context);
        init();
    }

    public NoPeriodView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoPeriodView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEvent != null) {
                    clickEvent.click();
                }
            }
        });
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }
}
