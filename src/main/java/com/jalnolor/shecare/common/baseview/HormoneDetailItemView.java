/*
 * Shows one hormone detail row with a title and a unit value, and falls back to a grey placeholder
 * when the unit is missing. The two child views are looked up in onFinishInflate, so setContent
 * only has an effect after inflation.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;

/**
 * 激素页面item布局
 */
public class HormoneDetailItemView extends LinearLayout {
    private TextView mTitleView;
    private TextView mUnitView;

    public HormoneDetailItemView(Context context) {
        super(context);
    }

    public HormoneDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HormoneDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups need children with these ids in the inflated layout, and both fields stay
        // null until this runs.
        mTitleView = findViewById(R.id.title);
        mUnitView = findViewById(R.id.unit);
    }

    public void setContent(final String tile, String unit, int drawable) {
        if (null != mTitleView) {
            mTitleView.setText(tile);
        }
        // A null or empty unit takes the else branch, which shows the placeholder string and
        // removes the end drawable. Otherwise the drawable resource id is placed at the end side,
        // and an id of 0 shows none.
        if (!TextUtils.isEmpty(unit)) {
            mUnitView.setTextColor(getContext().getResources().getColor(R.color.color_444444));
            mUnitView.setText(unit);
            mUnitView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0);
        } else {
            mUnitView.setTextColor(getContext().getResources().getColor(R.color.color_B2B2B2));
            mUnitView.setText(getContext().getString(R.string.hormone_detail_content_empty));
            mUnitView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
