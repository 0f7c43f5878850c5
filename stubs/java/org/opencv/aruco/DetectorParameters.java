// Stand-in for org.opencv.aruco.DetectorParameters of the OpenCV contrib aruco module before
// OpenCV 4.7, which the served OpenCV 4.13 jar does not hold. The objdetect DetectorParameters of
// OpenCV 4.7+ carries the same settings (set_polygonalApproxAccuracyRate, set_perspectiveRemoveIgnoredMarginPerCell, ...).
package org.opencv.aruco;

/**
 * Marker detection settings, created with their defaults by create().
 */
public class DetectorParameters extends org.opencv.objdetect.DetectorParameters {

    public static DetectorParameters create() {
        return new DetectorParameters();
    }
}
