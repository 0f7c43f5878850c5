/*
 * Declares four native calls that each take and return a JSON string, backed by the library loaded
 * at class initialization.
 */
package com.jalnolor.fam;

public class Fam {
    static {
        System.loadLibrary("Fam");
    }
    public static native String inputAl(String json);

    public static native String cycleToDays(String json);

    public static native String cycleToDaysRealTime(String json);

    public static native String interFamRealTime(String json);
}
