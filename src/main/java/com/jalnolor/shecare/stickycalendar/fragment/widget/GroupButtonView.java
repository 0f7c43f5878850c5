package com.jalnolor.shecare.stickycalendar.fragment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;

/**
 * A row of single-choice buttons. The labels come from groupBtnNameText and the codes reported for
 * them from groupBtnCodeText: either a string-array resource or one string with the entries
 * separated by commas (codes default to "1", "2", ... when not given). Tapping a button checks it
 * and reports its code; getData() gives the checked code, "0" while none is checked.
 */
public class GroupButtonView extends LinearLayout {

    private static final int COLOR_CHECKED = Color.parseColor("#FF7486");
    private static final int COLOR_TEXT = Color.parseColor("#666666");
    private static final int COLOR_STROKE = Color.parseColor("#DDDDDD");

    private String[] names = new String[0];
    private String[] codes = new String[0];
    private TextView[] buttons = new TextView[0];
    private int checkedIndex = -1;
    private OnButtonClickListener listener;

    public GroupButtonView(Context context) {
        super(context);
        init(context, null);
    }

    public GroupButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GroupButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupButtonView);
            names = readEntries(a, R.styleable.GroupButtonView_groupBtnNameText);
            codes = readEntries(a, R.styleable.GroupButtonView_groupBtnCodeText);
            a.recycle();
        }
        if (codes.length < names.length) {
            String[] defaultCodes = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                defaultCodes[i] = i < codes.length ? codes[i] : String.valueOf(i + 1);
            }
            codes = defaultCodes;
        }
        buildButtons(context);
    }

    private String[] readEntries(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return new String[0];
        }
        if (value.type == TypedValue.TYPE_REFERENCE || value.resourceId != 0) {
            try {
                return getResources().getStringArray(value.resourceId);
            } catch (Exception e) {
                // Not an array: read it as text below.
            }
        }
        String text = a.getString(index);
        if (text == null || text.trim().isEmpty()) {
            return new String[0];
        }
        String[] entries = text.split("[,，|]");
        for (int i = 0; i < entries.length; i++) {
            entries[i] = entries[i].trim();
        }
        return entries;
    }

    private void buildButtons(Context context) {
        removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        buttons = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView button = new TextView(context);
            button.setText(names[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams params = new LayoutParams(0, (int) (32 * density), 1);
            if (i > 0) {
                params.leftMargin = (int) (8 * density);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(index);
                    if (listener != null) {
                        listener.click(codes[index]);
                    }
                }
            });
            addView(button, params);
            buttons[i] = button;
        }
        refresh();
    }

    private void refresh() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < buttons.length; i++) {
            boolean checked = i == checkedIndex;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(16 * density);
            background.setColor(checked ? COLOR_CHECKED : Color.WHITE);
            background.setStroke((int) Math.max(1, density), checked ? COLOR_CHECKED : COLOR_STROKE);
            buttons[i].setBackground(background);
            buttons[i].setTextColor(checked ? Color.WHITE : COLOR_TEXT);
            buttons[i].setSelected(checked);
        }
    }

    /**
     * Checks the button at index without reporting it; -1 (or any index out of range) checks
     * none.
     */
    public void setChecked(int index) {
        checkedIndex = index >= 0 && index < buttons.length ? index : -1;
        refresh();
    }

    /**
     * @return the code of the checked button, "0" while none is checked
     */
    public String getData() {
        return checkedIndex >= 0 ? codes[checkedIndex] : "0";
    }

    /**
     * Replaces the listener; null stops reporting.
     */
    public void setEvent(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        /**
         * @param code code of the tapped button
         */
        void click(String code);
    }
}
