// Stand-in for the report fragment of the bug report SDK's UI (not served by any registry here), under the obfuscated
// name com/bugtags/library/BugtagsActivity.java uses. There is no report service behind it: the page is empty.
package com.bugtags.library.obfuscated;

/** The new-report page (started with the activity's extras as arguments). */
public class dm extends ds {
}
