// Stand-in for HighLightInterface of the zhy.com.highlight guide library (not served by any registry here): the
// overlay click callback.
package zhy.com.highlight.interfaces;

/** Callbacks of the highlight overlay ({@link zhy.com.highlight.HighLight}). */
public interface HighLightInterface {

    /** Called after the overlay was clicked (and removed). */
    interface OnClickCallback {
        void onClick();
    }
}
