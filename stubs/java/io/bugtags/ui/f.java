// Stand-in for the layout ids of the io.bugtags.ui bug report SDK (not served by any registry here), under the
// obfuscated name com/bugtags/library/BugtagsActivity.java uses.
package io.bugtags.ui;

/** Layouts of the report screen. */
public final class f {

    /** The report activity's layout: 0 = none, the activity builds its fragment container in code. */
    public static final int btg_activity = 0;

    private f() {
    }
}
