// Stand-in for org.opencv.aruco.Dictionary of the OpenCV contrib aruco module before OpenCV 4.7,
// which the served OpenCV 4.13 jar does not hold. It wraps the objdetect Dictionary that OpenCV
// 4.7+ provides.
package org.opencv.aruco;

/**
 * A predefined marker dictionary, as returned by Aruco.getPredefinedDictionary.
 */
public class Dictionary {

    final org.opencv.objdetect.Dictionary dictionary;

    Dictionary(org.opencv.objdetect.Dictionary dictionary) {
        this.dictionary = dictionary;
    }
}
