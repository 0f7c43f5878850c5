package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Status area of the firmware update screen: one line telling the connection and update state,
 * and the result of the update once it is known (pink for success, grey for failure).
 */
public class ThermometerOADHelper extends LinearLayout {
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_SUCCESS = Color.parseColor("#FF7486");
    private static final int COLOR_FAIL = Color.parseColor("#999999");

    private TextView connectView;

    public ThermometerOADHelper(Context context) {
        this(context, null);
    }

    public ThermometerOADHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        connectView = new TextView(context);
        connectView.setGravity(Gravity.CENTER);
        connectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        connectView.setTextColor(COLOR_TEXT);
        addView(connectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the current connection or update state.
     */
    public void updateConnect(String text) {
        connectView.setText(text);
    }

    /**
     * Marks the update as finished, successfully or not.
     */
    public void showUpgradeState(boolean isSuccess) {
        connectView.setTextColor(isSuccess ? COLOR_SUCCESS : COLOR_FAIL);
    }
}
