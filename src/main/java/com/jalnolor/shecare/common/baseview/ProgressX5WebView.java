/*
 * Adds nothing of its own: each constructor only delegates, so only the AttributeSet one gets a
 * progress bar, and none of them calls init.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressX5WebView extends ProgressWebView {

    public ProgressX5WebView(Context context) {
        super(context);
    }

    public ProgressX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
