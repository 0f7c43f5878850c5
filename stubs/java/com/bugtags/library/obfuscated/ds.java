// Stand-in for the stack fragment of the bug report SDK's UI (not served by any registry here), under the obfuscated
// name com/bugtags/library/BugtagsActivity.java uses.
package com.bugtags.library.obfuscated;

import androidx.fragment.app.Fragment;

/** A fragment on the report activity's push stack ({@link dr}). */
public class ds extends Fragment {

    /** Takes this fragment off the stack. */
    public void popSelf() {
        if (getActivity() instanceof dr) {
            ((dr) getActivity()).popFragment(this);
        }
    }
}
