/*
 * Carries one paper-detection result between processing steps: four corner points plus four more
 * points, four QR points, a raw points array, barcode strings, a blur value, an OpenCV Mat, arc
 * geometry, marker data and counters. Most members are plain accessors. createPaperCoordinatesData
 * derives a fresh result from an earlier one, getPointPath turns the four corners into a string,
 * and isAllArUcoCode tests the comma-joined marker code.
 */
package com.jalnolor.papersdk.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import org.opencv.core.Mat;

public class PaperCoordinatesData {

    private int[][] points;

    private String barcode;

    /**
     * The QR points and point5 to point8 are only stored and returned by their accessors; no other
     * method reads them, and getPointPath uses point1 to point4 alone.
     */
    private Point pointQr1;
    private Point pointQr2;
    private Point pointQr3;
    private Point pointQr4;

    private Point point1;
    private Point point2;
    private Point point3;
    private Point point4;
    private Point point5;
    private Point point6;
    private Point point7;
    private Point point8;

    private int code;

    private double blurValue;

    private Mat imageL;
    private float radius;
    /**弧形上，左边点的坐标*/
    private Point arcRectLeft;
    /**弧形上，右边点的坐标*/
    private Point arcRectRight;
    private float degree;

    private int scanTime;

    /**
     * Starts at 1 rather than Java's default 0; createPaperCoordinatesData carries the source's
     * value over unchanged.
     */
    private int continuousNum = 1;

    private String lastBarcode;

    private Bitmap arucoPaperBitmap;
    /**
     * colorBarPoints starts as an empty array, but arUcoPoints, arUcoCode and the two Integer box
     * bounds start null, so unboxing boxXStart or boxXEnd into an int before they are set throws
     * NullPointerException.
     */
    private int[] colorBarPoints = new int[0];
    private int[][] arUcoPoints ;
    private String arUcoCode ;
    private Integer boxXStart;
    private Integer boxXEnd;
    /**
     * 拷贝非key变量，四个角点重置为空坐标
     */
    public static PaperCoordinatesData createPaperCoordinatesData(PaperCoordinatesData paper) {
        // Only blurValue, code, imageL, scanTime, continuousNum and the box bounds are copied;
        // points, barcode, lastBarcode, QR points, point5 to point8, radius, degree, arc points,
        // the bitmap and the marker fields keep their defaults. imageL is the same Mat reference,
        // so releasing it through one object affects the other. A null paper throws
        // NullPointerException.
        PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
        paperCoordinatesData.setPoint1(new Point());
        paperCoordinatesData.setPoint2(new Point());
        paperCoordinatesData.setPoint3(new Point());
        paperCoordinatesData.setPoint4(new Point());
        paperCoordinatesData.setBlurValue(paper.getBlurValue());
        paperCoordinatesData.setCode(paper.getCode());
        paperCoordinatesData.setImageL(paper.getImageL());
        paperCoordinatesData.setScanTime(paper.getScanTime());
        paperCoordinatesData.setContinuousNum(paper.getContinuousNum());
        paperCoordinatesData.setBoxXStart(paper.getBoxXStart());
        paperCoordinatesData.setBoxXEnd(paper.getBoxXEnd());
        return paperCoordinatesData;
    }

    public String getArUcoCode() {
        return arUcoCode;
    }

    public int[][] getArUcoPoints() {
        return arUcoPoints;
    }

    public Point getArcRectLeft() {
        return arcRectLeft;
    }

    public Point getArcRectRight() {
        return arcRectRight;
    }

    public Bitmap getArucoPaperBitmap() {
        return arucoPaperBitmap;
    }

    public String getBarcode() {
        return barcode;
    }

    public double getBlurValue() {
        return blurValue;
    }

    public Integer getBoxXEnd() {
        return boxXEnd;
    }

    public Integer getBoxXStart() {
        return boxXStart;
    }

    public int getCode() {
        return code;
    }

    public int[] getColorBarPoints() {
        return colorBarPoints;
    }

    public int getContinuousNum() {
        return continuousNum;
    }

    public float getDegree() {
        return degree;
    }

    public Mat getImageL() {
        return imageL;
    }

    public String getLastBarcode() {
        return lastBarcode;
    }

    public Point getPoint1() {
        return point1;
    }

    public Point getPoint2() {
        return point2;
    }

    public Point getPoint3() {
        return point3;
    }

    public Point getPoint4() {
        return point4;
    }

    public Point getPoint5() {
        return point5;
    }

    public Point getPoint6() {
        return point6;
    }

    public Point getPoint7() {
        return point7;
    }

    public Point getPoint8() {
        return point8;
    }

    /**
     * Writes each non-null corner as x_y, joined by underscores from point1 to point4: corners
     * (10,20) and (30,40) with the rest null give "10_20_30_40", and a result from
     * createPaperCoordinatesData gives "0_0_0_0_0_0_0_0". If point1 is null but a later corner is
     * set, the string starts with an underscore; with no corners it is empty.
     */
    public String getPointPath() {
        StringBuilder pathStr = new StringBuilder();
        if (point1 != null) {
            pathStr.append(point1.x).append("_").append(point1.y);
        }
        if (point2 != null) {
            pathStr.append("_").append(point2.x).append("_").append(point2.y);
        }
        if (point3 != null) {
            pathStr.append("_").append(point3.x).append("_").append(point3.y);
        }
        if (point4 != null) {
            pathStr.append("_").append(point4.x).append("_").append(point4.y);
        }
        return pathStr.toString();
    }

    public Point getPointQr1() {
        return pointQr1;
    }

    public Point getPointQr2() {
        return pointQr2;
    }

    public Point getPointQr3() {
        return pointQr3;
    }

    public Point getPointQr4() {
        return pointQr4;
    }

    public int[][] getPoints() {
        return points;
    }

    public float getRadius() {
        return radius;
    }

    public int getScanTime() {
        return scanTime;
    }

    /**
     * True only when arUcoCode is non-empty and no comma-separated entry is exactly 0: "3,7,10,12"
     * passes, while "0,7,3,12", "3,7,0,12" and "3,7,12,0" fail. Entries such as 10 or 20 pass
     * because each check needs a comma beside the 0.
     */
    public boolean isAllArUcoCode() {
        return !TextUtils.isEmpty(arUcoCode) && !arUcoCode.startsWith("0,") && !arUcoCode.endsWith(",0") && !arUcoCode.contains(",0,");
    }

    public void setArUcoCode(String arUcoCode) {
        this.arUcoCode = arUcoCode;
    }

    public void setArUcoPoints(int[][] arUcoPoints) {
        this.arUcoPoints = arUcoPoints;
    }

    public void setArcRectLeft(Point arcRectLeft) {
        this.arcRectLeft = arcRectLeft;
    }

    public void setArcRectRight(Point arcRectRight) {
        this.arcRectRight = arcRectRight;
    }

    public void setArucoPaperBitmap(Bitmap arucoPaperBitmap) {
        this.arucoPaperBitmap = arucoPaperBitmap;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBlurValue(double blurValue) {
        this.blurValue = blurValue;
    }

    public void setBoxXEnd(Integer boxXEnd) {
        this.boxXEnd = boxXEnd;
    }

    public void setBoxXStart(Integer boxXStart) {
        this.boxXStart = boxXStart;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setColorBarPoints(int[] colorBarPoints) {
        this.colorBarPoints = colorBarPoints;
    }

    public void setContinuousNum(int continuousNum) {
        this.continuousNum = continuousNum;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setImageL(Mat imageL) {
        this.imageL = imageL;
    }

    public void setLastBarcode(String lastBarcode) {
        this.lastBarcode = lastBarcode;
    }

    public void setPoint1(Point point1) {
        this.point1 = point1;
    }

    public void setPoint2(Point point2) {
        this.point2 = point2;
    }

    public void setPoint3(Point point3) {
        this.point3 = point3;
    }

    public void setPoint4(Point point4) {
        this.point4 = point4;
    }

    public void setPoint5(Point point5) {
        this.point5 = point5;
    }

    public void setPoint6(Point point6) {
        this.point6 = point6;
    }

    public void setPoint7(Point point7) {
        this.point7 = point7;
    }

    public void setPoint8(Point point8) {
        this.point8 = point8;
    }

    public void setPointQr1(Point pointQr1) {
        this.pointQr1 = pointQr1;
    }

    public void setPointQr2(Point pointQr2) {
        this.pointQr2 = pointQr2;
    }

    public void setPointQr3(Point pointQr3) {
        this.pointQr3 = pointQr3;
    }

    public void setPointQr4(Point pointQr4) {
        this.pointQr4 = pointQr4;
    }

    public void setPoints(int[][] points) {
        this.points = points;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }
}
