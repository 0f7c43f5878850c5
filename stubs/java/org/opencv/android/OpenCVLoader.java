// Stand-in for org.opencv.android.OpenCVLoader of OpenCV's Android package, which the Linux build of
// OpenCV (org.bytedeco:opencv) does not hold: it loads that build's native library through JavaCPP.
package org.opencv.android;

import android.util.Log;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

/**
 * Loads OpenCV's native library, which the org.opencv classes call into.
 */
public class OpenCVLoader {

    private static final String TAG = "OpenCV/StaticHelper";

    /**
     * Loads the library in process. False when it cannot be loaded on this machine.
     */
    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            Log.d(TAG, "OpenCV libs init was ok!");
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "OpenCV error: Cannot load native library", e);
            return false;
        }
    }
}
