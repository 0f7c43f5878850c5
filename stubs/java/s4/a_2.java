// Stand-in for the callback interfaces of the zhy.com.highlight guide library (not served by any registry here),
// under the obfuscated names the project's code uses for them (s4.a_2.a_3 = the overlay click callback).
package s4;

/** Callbacks of the highlight overlay ({@link zhy.com.highlight.b}). */
public interface a_2 {

    /** Called after the overlay was clicked (and removed). */
    interface a_3 {
        void onClick();
    }
}
