/*
 * Hosts a stack of fragments in the push container and finishes itself once that stack empties. On
 * a fresh launch it reads the intent's "type" extra and pushes dm (type 100, the default, with the
 * intent extras) or dk (type 300) as the root fragment. It saves the "location_needed" flag and
 * passes it to dc.a. Resume, pause, touch and permission results are also forwarded to bc.aJ() and
 * dc.a.
 */
package com.bugtags.library;

import android.os.Bundle;
import android.view.MotionEvent;

import com.bugtags.library.obfuscated.bc;
import com.bugtags.library.obfuscated.bq$a;
import com.bugtags.library.obfuscated.dc;
import com.bugtags.library.obfuscated.dk;
import com.bugtags.library.obfuscated.dm;
import com.bugtags.library.obfuscated.dr;
import com.bugtags.library.obfuscated.ds;

import io.bugtags.ui.e;
import io.bugtags.ui.f;

public class BugtagsActivity extends dr implements bq$a {

    /**
     * Result codes; they reuse the values 100 and 200 that the request codes below also use.
     */
    public static final int RET_TAG_REPORT_CANCEL = 100;
    public static final int RET_TAG_REPORT_CONFIRM = 200;

    public static final int REQ_REPORT_TAG_ADD = 100; // add report
    public static final int REQ_REPORT_TAG_EDIT = 200; // edit report


    private boolean locationNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(f.btg_activity);

        // Only on first creation, so a restored instance does not push a second root fragment on
        // top of the restored stack.
        if (savedInstanceState == null && getIntent() != null) {
            // A missing extra counts as 100; a type other than 100 or 300 pushes nothing.
            int type = getIntent().getIntExtra("type", 100);
            if (type == 100) {
                pushFragmentToPushStack(dm.class, getIntent().getExtras(), false, 0);
            } else if (type == 300) {
                pushFragmentToPushStack(dk.class, null, false, 0);
            }
            locationNeeded = getIntent().getBooleanExtra("location_needed", false);
        }
        dc.a(this, locationNeeded);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dc.a(locationNeeded, requestCode, permissions, grantResults);
    }

    @Override
    public void onStackEmpty(ds fragment) {
        super.onStackEmpty(fragment);
        // With no fragments left the activity would show an empty container, so it closes.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bc.aJ().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bc.aJ().onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forwarded before normal dispatch, so bc.aJ() sees every touch even when a view consumes
        // it.
        bc.aJ().onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getFragmentContainerId() {
        return e.pushContainer;
    }
}
