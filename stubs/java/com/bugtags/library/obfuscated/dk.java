// Stand-in for a page of the bug report SDK's UI (not served by any registry here), under the obfuscated name
// com/bugtags/library/BugtagsActivity.java uses. There is no report service behind it: the page is empty.
package com.bugtags.library.obfuscated;

/** The page the report activity shows for type 300. */
public class dk extends ds {
}
