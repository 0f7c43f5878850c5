// Stand-in for UMAbstractPnsViewDelegate of the com.umeng.umverify one-click login SDK (not served by any registry
// here).
package com.umeng.umverify.view;

import android.content.Context;
import android.view.View;

/** Sets up the app's own layout on the login page once it is inflated. */
public abstract class UMAbstractPnsViewDelegate {

    private View mRootView;

    /** Called by the login page with the inflated layout. */
    public final void attach(View rootView) {
        mRootView = rootView;
        onViewCreated(rootView);
    }

    public abstract void onViewCreated(View view);

    public View getRootView() {
        return mRootView;
    }

    public Context getContext() {
        return mRootView == null ? null : mRootView.getContext();
    }

    /** A view of the layout; null before the layout is attached. */
    public <T extends View> T findViewById(int id) {
        return mRootView == null ? null : mRootView.<T>findViewById(id);
    }
}
