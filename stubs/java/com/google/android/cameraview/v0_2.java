// Stand-in for CameraHelper of the com.google.android.cameraview camera sample (never published as a library), under
// the obfuscated name part of the project's code uses.
package com.google.android.cameraview;

/** The same helper as {@link CameraHelper}. */
public class v0_2 extends CameraHelper {
}
