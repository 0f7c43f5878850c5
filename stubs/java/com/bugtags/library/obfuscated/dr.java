// Stand-in for the base activity of the bug report SDK's UI (not served by any registry here), under the obfuscated
// name com/bugtags/library/BugtagsActivity.java uses.
package com.bugtags.library.obfuscated;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that shows a stack of {@link ds} fragments in its container ({@link #getFragmentContainerId()});
 * back pops the top one, and {@link #onStackEmpty} is called when the last one left.
 */
public abstract class dr extends FragmentActivity implements bq$a {

    private static final String TAG = "dr";
    private final List<ds> mStack = new ArrayList<>();

    /** Id of the view group the fragments go in. */
    public abstract int getFragmentContainerId();

    /** A layout id of 0 means: no layout resource, a plain container with the fragment container id. */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(getFragmentContainerId());
        super.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows a new fragment of the class on top of the stack.
     *
     * @param animate   whether to animate the change
     * @param animation a fragment transition (FragmentTransaction.TRANSIT_*), 0 for none
     */
    public void pushFragmentToPushStack(Class<? extends ds> cls, Bundle args, boolean animate, int animation) {
        ds fragment;
        try {
            fragment = cls.newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + cls, e);
            return;
        }
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (animate && animation != 0) {
            tx.setTransition(animation);
        }
        if (!mStack.isEmpty()) {
            tx.hide(mStack.get(mStack.size() - 1));
        }
        tx.add(getFragmentContainerId(), fragment, cls.getName() + "#" + mStack.size());
        tx.commitAllowingStateLoss();
        mStack.add(fragment);
    }

    /** Removes the fragment from the stack; shows the one below it or reports the empty stack. */
    public void popFragment(ds fragment) {
        if (!mStack.remove(fragment)) {
            return;
        }
        androidx.fragment.app.FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.remove(fragment);
        if (!mStack.isEmpty()) {
            tx.show(mStack.get(mStack.size() - 1));
        }
        tx.commitAllowingStateLoss();
        if (mStack.isEmpty()) {
            onStackEmpty(fragment);
        }
    }

    @Override
    public void onStackEmpty(ds fragment) {
    }

    @Override
    public void onBackPressed() {
        if (!mStack.isEmpty()) {
            popFragment(mStack.get(mStack.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    /** The fragment on top, or null. */
    public Fragment getTopFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }
}
