/*
 * Callback with one method taking the new and old horizontal and vertical scroll offsets, in the
 * order of View.onScrollChanged.
 */
package com.jalnolor.shecare.common.baseview;

public interface ScrollChangeListener
{
    public void onSChanged(int l, int t, int oldl, int oldt);
}
