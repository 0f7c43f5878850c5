// Stand-in for HighLight of the zhy.com.highlight guide library (not served by any registry here): the readable
// name of the guide overlay written as zhy.com.highlight.b.
package zhy.com.highlight;

import android.content.Context;

/** The guide overlay; see {@link b}. */
public class HighLight extends b {

    public HighLight(Context context) {
        super(context);
    }
}
