// Stand-in for org.opencv.aruco.Aruco of the OpenCV contrib aruco module as it was before OpenCV
// 4.7. The served OpenCV 4.13 jar's Aruco lacks getPredefinedDictionary and this Dictionary type, so
// this class takes its place. Detection is handed on to org.opencv.objdetect.ArucoDetector (OpenCV
// 4.7+), which replaced the module's static functions.
package org.opencv.aruco;

import org.opencv.core.Mat;
import org.opencv.objdetect.ArucoDetector;
import org.opencv.objdetect.Objdetect;

import java.util.List;

/**
 * The aruco module functions the code calls: predefined dictionaries and marker detection.
 */
public class Aruco {

    public static final int DICT_4X4_1000 = Objdetect.DICT_4X4_1000;

    public static Dictionary getPredefinedDictionary(int dict) {
        return new Dictionary(Objdetect.getPredefinedDictionary(dict));
    }

    /**
     * Detects markers with default parameters. corners gets one 1x4 Mat of corner points per
     * marker, ids the matching marker ids.
     */
    public static void detectMarkers(Mat image, Dictionary dictionary, List<Mat> corners, Mat ids) {
        ArucoDetector detector = new ArucoDetector(dictionary.dictionary);
        detector.detectMarkers(image, corners, ids);
    }

    /**
     * Detects markers with the given parameters; rejectedImgPoints gets the candidates that were
     * not identified. Camera matrix and distortion coefficients are not used by the detector.
     */
    public static void detectMarkers(Mat image, Dictionary dictionary, List<Mat> corners, Mat ids,
                                     DetectorParameters parameters, List<Mat> rejectedImgPoints,
                                     Mat cameraMatrix, Mat distCoeff) {
        ArucoDetector detector = new ArucoDetector(dictionary.dictionary, parameters);
        detector.detectMarkers(image, corners, ids, rejectedImgPoints);
    }
}
