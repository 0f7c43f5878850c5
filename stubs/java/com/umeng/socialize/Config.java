// Stand-in for Config of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize;

/** Global share options. */
public class Config {

    /** Mini program shares open the preview version. */
    public static volatile boolean miniPreView;

    public static void setMiniPreView() {
        miniPreView = true;
    }
}
