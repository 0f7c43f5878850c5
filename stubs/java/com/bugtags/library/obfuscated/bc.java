// Stand-in for the SDK core of the bug report SDK (not served by any registry here), under the obfuscated name
// com/bugtags/library/BugtagsActivity.java uses (bc.aJ() = the instance). There is no report service behind it: it
// keeps the page in front and the user's last touches, which a report would carry.
package com.bugtags.library.obfuscated;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** Page and touch tracking. */
public final class bc {

    private static final int MAX_TOUCHES = 50;
    private static final bc INSTANCE = new bc();

    private final ArrayDeque<String> mTouches = new ArrayDeque<>();
    private volatile String mResumedPage;

    private bc() {
    }

    public static bc aJ() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        mResumedPage = activity == null ? null : activity.getClass().getName();
    }

    public void onPause(Activity activity) {
        if (activity != null && activity.getClass().getName().equals(mResumedPage)) {
            mResumedPage = null;
        }
    }

    /** Keeps touch-downs (page and position), the last {@value #MAX_TOUCHES}. */
    public void onDispatchTouchEvent(Activity activity, MotionEvent ev) {
        if (activity == null || ev == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        synchronized (mTouches) {
            if (mTouches.size() == MAX_TOUCHES) {
                mTouches.removeFirst();
            }
            mTouches.addLast(activity.getClass().getSimpleName() + " " + (int) ev.getX() + "," + (int) ev.getY());
        }
    }

    public String getResumedPage() {
        return mResumedPage;
    }

    public List<String> getRecentTouches() {
        synchronized (mTouches) {
            return new ArrayList<>(mTouches);
        }
    }
}
