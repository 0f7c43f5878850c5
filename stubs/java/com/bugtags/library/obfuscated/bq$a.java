// Stand-in for the push-stack listener of the bug report SDK's UI (not served by any registry here), under the
// (binary, obfuscated) name com/bugtags/library/BugtagsActivity.java uses.
package com.bugtags.library.obfuscated;

/** Told when the last fragment left the push stack. */
public interface bq$a {
    void onStackEmpty(ds fragment);
}
