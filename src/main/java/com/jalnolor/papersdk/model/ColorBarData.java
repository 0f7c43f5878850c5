/*
 * Holds the outcome of one color-bar and marker detection pass: the image as an OpenCV Mat and as
 * an int array, paper corner points, color-bar and marker coordinates, marker size, a box x-range
 * and an error code. It is a plain mutable holder, and setArUcoCodes is the only member that
 * transforms its input.
 */
package com.jalnolor.papersdk.model;

import android.graphics.Point;

import org.opencv.core.Mat;

public class ColorBarData {

    private String arUcoCode;
    private float arUcoHeight;
    private float arUcoWidth;
    private int boxXEnd;
    private int boxXStart;
    private int errorCode;
    private Mat imageMat;
    private int[] imageSource;
    private Point[] paperPoints;
    /**
     * colorBarPoints and arUcoPoints start as empty arrays, so their getters return non-null
     * values unless a setter is given null.
     */
    private int[] colorBarPoints = new int[0];
    private int[][] arUcoPoints = new int[0][];
    public String getArUcoCode() {
        return arUcoCode;
    }

    public float getArUcoHeight() {
        return arUcoHeight;
    }

    public int[][] getArUcoPoints() {
        return arUcoPoints;
    }

    public float getArUcoWidth() {
        return arUcoWidth;
    }

    public int getBoxXEnd() {
        return boxXEnd;
    }

    public int getBoxXStart() {
        return boxXStart;
    }

    public int[] getColorBarPoints() {
        return colorBarPoints;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Mat getImageMat() {
        return imageMat;
    }

    public int[] getImageSource() {
        return imageSource;
    }

    public Point[] getPaperPoints() {
        return paperPoints;
    }

    public void setArUcoCode(String arUcoCode) {
        this.arUcoCode = arUcoCode;
    }

    /**
     * Joins exactly the first four elements with commas, so {"3","7","0","12"} becomes "3,7,0,12";
     * extra elements are dropped, a shorter array throws ArrayIndexOutOfBoundsException, and a
     * null element appears as the text null.
     */
    public void setArUcoCodes(String[] arUcoCode) {
        this.arUcoCode = arUcoCode[0]+","+ arUcoCode[1]+","+ arUcoCode[2]+","+ arUcoCode[3];
    }

    public void setArUcoHeight(float arUcoHeight) {
        this.arUcoHeight = arUcoHeight;
    }

    public void setArUcoPoints(int[][] arUcoPoints) {
        this.arUcoPoints = arUcoPoints;
    }

    public void setArUcoWidth(float arUcoWidth) {
        this.arUcoWidth = arUcoWidth;
    }

    public void setBoxXEnd(int boxXEnd) {
        this.boxXEnd = boxXEnd;
    }

    public void setBoxXStart(int boxXStart) {
        this.boxXStart = boxXStart;
    }

    public void setColorBarPoints(int[] colorBarPoints) {
        this.colorBarPoints = colorBarPoints;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setImageMat(Mat imageMat) {
        this.imageMat = imageMat;
    }

    public void setImageSource(int[] imageSource) {
        this.imageSource = imageSource;
    }

    public void setPaperPoints(Point[] paperPoints) {
        this.paperPoints = paperPoints;
    }
}
