package com.obnovio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the fetal movement table: the same scrolling time grid as the curve charts.
 */
public class FetalBasicView extends TocoCurveBasicView {

    public FetalBasicView(Context context) {
        this(context, null);
    }

    public FetalBasicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FetalBasicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
