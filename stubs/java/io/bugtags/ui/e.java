// Stand-in for the view ids of the io.bugtags.ui bug report SDK (not served by any registry here), under the
// obfuscated name com/bugtags/library/BugtagsActivity.java uses.
package io.bugtags.ui;

import android.view.View;

/** View ids of the report screen. */
public final class e {

    /** The container the report fragments are stacked in. */
    public static final int pushContainer = View.generateViewId();

    private e() {
    }
}
