/*
 * Finds ArUco markers printed on test paper in a camera bitmap with OpenCV, turns them into corner
 * coordinates and, in the full card flow, rectifies the paper image into a ColorBarData result.
 * Detected corners are kept in a 32-int array of four 8-int slots, holding x,y for each of a
 * marker's four corners; initArUcoPoints fills the slots from marker ids using an ArUcoConfig
 * chosen by product number. detectCardArUcoToColorBarPoints then rebuilds missing markers from one
 * found marker through an affine fit between layout units and pixels, and checks the size and
 * squareness of the outer quadrilateral. It then runs a native light check and finally warps the
 * image in cutPaperImage. Each stage after detection runs only while the ColorBarData error code
 * is still 0, and the light check converts the pixel Mat to BGR in place before the warp reads it.
 */
package com.jalnolor.papersdk.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.jalnolor.YunchengLhCut2;
import com.jalnolor.papersdk.model.ColorBarData;
import com.jalnolor.papersdk.model.PaperCoordinatesData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.opencv.aruco.Aruco;
import org.opencv.aruco.DetectorParameters;
import org.opencv.aruco.Dictionary;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * All members are static helpers, except the private instance method at the end, which wraps the
 * brand-2 card detection in an Observable.
 */
public class ArUcoTools {
    private static final boolean debug = false;

    /**
     * Takes one outer corner from each slot, rebuilds the markers that are missing when at least
     * one is present, and returns the corners that fall inside the bitmap under keys 0..3. It
     * writes the rebuilt markers into resultPoints, and the caller also keeps and returns that
     * array.
     */
    private static HashMap<String, Point> checkResultPoints(ArUcoConfig arUcoConfig, int[] resultPoints, int width, int height) {
        // Each pair of indices picks one outer corner: 0/1 is corner 0 of slot 1, 10/11 is corner
        // 1 of slot 2 (8+2), 28/29 is corner 2 of slot 4 (24+4) and 22/23 is corner 3 of slot 3
        // (16+6). Keys 0..3 of the result follow the same order as getArUcoPointMap.
        Point point0 = new Point(resultPoints[0], resultPoints[1]);
        Point point1 = new Point(resultPoints[10], resultPoints[11]);
        Point point2 = new Point(resultPoints[28], resultPoints[29]);
        Point point3 = new Point(resultPoints[22], resultPoints[23]);
        // A corner of (0,0) means initArUcoPoints never wrote that slot, so it counts as missing;
        // a real corner exactly at the image origin is treated the same way.
        if (point0.x == 0 && point0.y == 0) {
            point0 = null;
        }
        if (point1.x == 0 && point1.y == 0) {
            point1 = null;
        }
        if (point2.x == 0 && point2.y == 0) {
            point2 = null;
        }
        if (point3.x == 0 && point3.y == 0) {
            point3 = null;
        }
        double arUcoResultWidth = arUcoConfig.arucoResultWidth;
        double arUcoResultHeight = arUcoConfig.arucoResultHeight;
        double arUcoWidth = arUcoConfig.arucoWidth;
        double arUcoHeight = arUcoConfig.arucoHeight;
        //判断是哪一个点有数据
        int pointIndex = 0;
        double offsetX = 0, offsetY = 0;
        // The first present corner, checked in the order 0,1,2,3, picks the reference marker.
        // offsetX and offsetY place that marker's top-left inside a layout whose four markers sit
        // at the corners of an arucoResultWidth by arucoResultHeight area. With 28 by 29 and
        // markers of 3, slot 2 starts at (25,0) and slot 4 at (25,26).
        if (point0 != null) {
            pointIndex = 1;
        } else if (point1 != null) {
            pointIndex = 2;
            offsetX = arUcoResultWidth - arUcoWidth;
        } else if (point2 != null) {
            pointIndex = 4;
            offsetX = arUcoResultWidth - arUcoWidth;
            offsetY = arUcoResultHeight - arUcoHeight;
        } else if (point3 != null) {
            pointIndex = 3;
            offsetY = arUcoResultHeight - arUcoHeight;
        }
        if (pointIndex != 0) {//有一个是正常的，根据该正常数据补齐其他三个点
            // dataMap holds the reference marker's corners in layout units and pointMap the same
            // corners in pixels; findPoints fits an affine map to them and projects each missing
            // square through it. Example: marker 1 found at
            // (100,100),(130,100),(130,130),(100,130) with arucoWidth 3 gives 10 px per unit. Slot
            // 2, at layout x 25..28 and y 0..3, then comes out as
            // (350,100),(380,100),(380,130),(350,130), and point1 becomes (380,100).
            HashMap<String, double[]> dataMap = getArUcoPointMap(offsetX, offsetY, arUcoWidth, arUcoHeight);
            HashMap<String, Point> pointMap = getArUcoResultPointMap(resultPoints, pointIndex);
            if (point0 == null) {
                Point[] points = findPoints(dataMap, pointMap, 0, 0, arUcoWidth, arUcoHeight);
                // Writing the rebuilt corners back into the slot means the colour-bar points the
                // caller later returns contain the reconstructed markers, not zeros.
                setArUcoResultPointMap(resultPoints, 1, points);
                point0 = new Point(resultPoints[0], resultPoints[1]);
            }
            if (point1 == null) {
                Point[] points = findPoints(dataMap, pointMap, arUcoResultWidth - arUcoWidth, 0, arUcoWidth, arUcoHeight);
                setArUcoResultPointMap(resultPoints, 2, points);
                point1 = new Point(resultPoints[10], resultPoints[11]);
            }
            if (point2 == null) {
                Point[] points = findPoints(dataMap, pointMap, arUcoResultWidth - arUcoWidth, arUcoResultHeight - arUcoHeight, arUcoWidth, arUcoHeight);
                setArUcoResultPointMap(resultPoints, 4, points);
                point2 = new Point(resultPoints[28], resultPoints[29]);
            }
            if (point3 == null) {
                Point[] points = findPoints(dataMap, pointMap, 0, arUcoResultHeight - arUcoHeight, arUcoWidth, arUcoHeight);
                setArUcoResultPointMap(resultPoints, 3, points);
                point3 = new Point(resultPoints[22], resultPoints[23]);
            }
        }
        // Only corners inside the bitmap are kept, with bounds inclusive. When all four corners
        // were missing nothing was rebuilt and the map comes back empty; the caller treats any map
        // with fewer than four entries as a marker error.
        HashMap<String, Point> pointMap = new HashMap<>();
        if (inRegion(point0, 0, 0, width, height)) {
            pointMap.put("0", point0);
        }
        if (inRegion(point1, 0, 0, width, height)) {
            pointMap.put("1", point1);
        }
        if (inRegion(point2, 0, 0, width, height)) {
            pointMap.put("2", point2);
        }
        if (inRegion(point3, 0, 0, width, height)) {
            pointMap.put("3", point3);
        }
        return pointMap;
    }

    /**
     * 检查结果坐标点的拍摄的是否有问题
     * 1、点缺失
     * 2、点太近了，比例 纸没全放进框里
     * 3、点太远了，比例 纸占比太小，这种对Aruco算法的影响是大的，需要拒绝；
     * 4、矩形比例和原纸不一样了
     */
    private static void checkResultPointsError(HashMap<String, Point> pointMap, ColorBarData colorBarData, ArUcoConfig arUcoConfig, int bitmapWidth, int bitmapHeight) {
        Point point0 = pointMap.get("0");
        Point point1 = pointMap.get("1");
        Point point2 = pointMap.get("2");
        Point point3 = pointMap.get("3");
        Point p1;
        Point p2;
        Point p3;
        // Its only caller passes a map with all four keys, so this first branch runs with p1 =
        // point1, p2 = point0 and p3 = point2. That makes p1p2 the top edge, p1p3 the right edge
        // and p2p3 the diagonal. The other branches handle maps holding the 1/3 diagonal, and they
        // fail when no three usable corners exist.
        if (point0 != null && point2 != null) {
            p3 = point2;
            p2 = point0;
            if (point1 != null) {
                p1 = point1;
            } else {
                p1 = point3;
            }
        } else if (point1 != null && point3 != null) {
            p3 = null;
            p2 = null;
            if (point0 == null) {
                if (point2 != null) {
                    p3 = point3;
                    p1 = point2;
                    p2 = point1;
                } else {
                    p2 = point1;
                    p1 = point3;
                }
            } else {
                p1 = point0;
                p3 = point3;
                p2 = point1;
            }
        } else {
            p3 = null;
            p2 = null;
            p1 = null;
        }
        if (p1 == null || p2 == null || p3 == null) {
            colorBarData.setErrorCode(arUcoConfig.errorCodeAruco);
            return;
        }
        // All three distances are Euclidean lengths between corner pixels, cast to float.
        float p1p2 = (float) Math.abs(Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2)));
        float p1p3 = (float) Math.abs(Math.sqrt(Math.pow(p1.x - p3.x, 2) + Math.pow(p1.y - p3.y, 2)));
        float p2p3 = (float) Math.abs(Math.sqrt(Math.pow(p2.x - p3.x, 2) + Math.pow(p2.y - p3.y, 2)));
        // scale compares the diagonal built from the two edges by Pythagoras with the measured
        // diagonal p2p3, and equals 1 when the corner at p1 is a right angle. Example: edges 300
        // and 400 with a measured diagonal of 500 give 1.0; a diagonal of 520 gives about 0.9615,
        // just above the lower limit of 0.96.
        float p1p2p2p3s = (float) Math.abs(Math.sqrt(Math.pow(p1p3, 2) + Math.pow(p1p2, 2)));
        float scale = p1p2p2p3s / p2p3;
        // Checks run in order and only the first failure sets its code. A zero-length edge gives
        // 2. If the longer edge is under 35% of the bitmap width (top edge) or height (right
        // edge), the code is 2; over 60% gives 4. A scale outside 0.96..1.05 gives -1002. Example:
        // in a 1000 px wide bitmap, a top edge of 300 that is longer than the right edge fails
        // with 2, and one of 700 fails with 4. Equal edges skip both size tests.
        boolean suc = p1p2 > 0 && p1p3 > 0;
        if (!suc) {
            colorBarData.setErrorCode(2);
        } else if ((p1p2 > p1p3 && p1p2 < (bitmapWidth * 0.35f)) || (p1p2 < p1p3 && p1p3 < (bitmapHeight * 0.35f))) {
            /**
             * 标定方案，太近光线在边界处不好判断，图像很容易黑掉
             */
            colorBarData.setErrorCode(2);
        } else if ((p1p2 > p1p3 && p1p2 > (bitmapWidth * 0.6f)) || (p1p2 < p1p3 && p1p3 > (bitmapHeight * 0.6f))) {
            //标定方案，太小对Aruco算法没法弥补细节
            colorBarData.setErrorCode(4);
        } else if (scale > 1.05 || scale < 0.96) {
            colorBarData.setErrorCode(-1002);
        }
        // The edge lengths are stored even when a code was set. cutPaperImage later reads them as
        // the pixel width and height of the rectified paper.
        colorBarData.setArUcoWidth(p1p2);
        colorBarData.setArUcoHeight(p1p3);
    }

    // 获取两点间距离
    public static float distance(float px1, float py1, float px2, float py2) {
        float v1 = px2 - px1;
        float v2 = py2 - py1;
        return (float) Math.sqrt(v1 * v1 + v2 * v2);
    }

    // 直线与矩形边界的交点
    public static HashMap<String, Point> lineRectIntersection(int x1, int y1, int x2, int y2, int minX, int minY, int maxX, int maxY) {
        HashMap<String, Point> pointMap = new HashMap<>();
        // The 1.0f makes the division floating-point, so a vertical segment gives an infinite
        // slope instead of throwing. Example: (100,200) to (300,200) in 0..1000 by 0..800 gives k
        // 0 and b 200, so key 0 is (0,200) and key 1 is (1000,200). The top and bottom divisions
        // by k = 0 give infinities, which cast to int extremes and are rejected.
        double k = ((y2 - y1) * 1.0f / (x2 - x1));
        double b = y1 - x1 * k;
        if (x2 > x1) {
            int y = (int) (minX * k + b);
            if (y >= minY && y <= maxY) {
                pointMap.put("0", new Point(minX, y));
            }
            y = (int) (maxX * k + b);
            if (y >= minY && y <= maxY) {
                pointMap.put("1", new Point(maxX, y));
            }

        } else {
            int y = (int) (maxX * k + b);
            if (y >= minY && y <= maxY) {
                pointMap.put("0", new Point(maxX, y));
            }
            y = (int) (minX * k + b);
            if (y >= minY && y <= maxY) {
                pointMap.put("1", new Point(minX, y));
            }
        }
        if (y2 > y1) {
            int x = (int) ((minY - b) / k);
            if (x >= minX && x <= maxX) {
                pointMap.put("2", new Point(x, minY));
            }
            x = (int) ((maxY - b) / k);
            if (x >= minX && x <= maxX) {
                pointMap.put("3", new Point(x, maxY));
            }
        } else {
            int x = (int) ((maxY - b) / k);
            if (x >= minX && x <= maxX) {
                pointMap.put("2", new Point(x, maxY));
            }
            x = (int) ((minY - b) / k);
            if (x >= minX && x <= maxX) {
                pointMap.put("3", new Point(x, minY));
            }
        }
        return pointMap;
    }

    /**
     * Bounds are inclusive on all four sides, so a point exactly at x + width still counts; a null
     * point is never inside.
     */
    public static boolean inRegion(Point p, int x, int y, int width, int height) {
        return p != null && (p.x >= x && p.y >= y && p.x <= (x + width) && p.y <= (y + height));
    }

    /**
     * 有tag定位标签
     */
    public static ColorBarData detectCardArUcoToColorBar(Bitmap cornerBitmap, ArUcoConfig arUcoConfig) {
        // Raw detection only: no reconstruction, no geometry or light checks. The returned points
        // are whatever slots initArUcoPoints filled, with zeros for slots it did not write.
        ColorBarData colorBarData = new ColorBarData();
        int[] resultPoints = new int[32];
        String[] arUcoCodes = new String[]{"0", "0", "0", "0"};
        Mat resultMat = new Mat();
        org.opencv.android.Utils.bitmapToMat(cornerBitmap, resultMat);
        int arUcoCount = initArUcoPoints(resultMat, resultPoints, arUcoCodes, arUcoConfig);
        // The pixel Mat is freed straight after detection because nothing later in this method
        // reads pixels.
        resultMat.release();
        int[] tempPoints = resultPoints;
        if (arUcoCount == 0) {
            tempPoints = null;
        }
        // checkArucoEnd also passes when slot 3 was not found at all, so this rejects only a
        // slot-3 marker whose id lacks the configured ending.
        if (!arUcoConfig.checkArucoEnd(arUcoCodes[3])) {
            tempPoints = null;
        }
        if (tempPoints == null) {
            //未找到任何其中一个或最后一个
            colorBarData.setErrorCode(arUcoConfig.errorCodeNotFound);
            return colorBarData;
        }
        //展开码
        if (TextUtils.equals("0", arUcoCodes[0]) && TextUtils.equals("0", arUcoCodes[2])) {
            // Error 1 is set when neither the slot-1 code nor the slot-4 code (held in
            // arUcoCodes[2]) was filled by detection.
            colorBarData.setErrorCode(1);
            return colorBarData;
        }
        colorBarData.setArUcoCodes(arUcoCodes);
        colorBarData.setColorBarPoints(tempPoints);
        return colorBarData;
    }

    /**
     * Full card flow: detect, rebuild and filter the outer corners, check geometry, locate the
     * find rectangle, check light, then rectify. errorCodeNotFound covers no marker, a bad last
     * marker, or both slot 1 and slot 4 missing. errorCodeAruco covers fewer than four usable
     * corners; after that come the codes of checkResultPointsError and checkEnvLight. Colour-bar
     * points, paper points, marker rows and codes are set only when every check passed.
     */
    public static ColorBarData detectCardArUcoToColorBarPoints(Bitmap cornerBitmap, ArUcoConfig arUcoConfig) {
        ColorBarData colorBarData = new ColorBarData();
        int[] resultPoints = new int[32];
        String[] arUcoCodes = new String[]{"0", "0", "0", "0"};
        Mat resultMat = new Mat();
        org.opencv.android.Utils.bitmapToMat(cornerBitmap, resultMat);
        // resultMat stays alive after detection because the light check and cutPaperImage both
        // read its pixels; each return path below releases it.
        int arUcoCount = initArUcoPoints(resultMat, resultPoints, arUcoCodes, arUcoConfig);
        HashMap<String, Point> pointMap = null;
        int[] tempPoints = resultPoints;
        if (arUcoCount == 0) {
            tempPoints = null;
        }
        if (!arUcoConfig.checkArucoEnd(arUcoCodes[3])) {
            tempPoints = null;
        }
        //展开码
        if (TextUtils.equals("0", arUcoCodes[0]) && TextUtils.equals("0", arUcoCodes[2])) {
            tempPoints = null;
        }
        if (tempPoints == null) {
            //未找到任何其中一个或最后一个
            colorBarData.setErrorCode(arUcoConfig.errorCodeNotFound);
        } else {
            // With a single accepted marker checkResultPoints is skipped, pointMap stays null and
            // the code below becomes errorCodeAruco. arUcoCount counts accepted detections, not
            // distinct slots, so a repeated id counts twice, and totals above 4 are skipped too.
            if ((arUcoCount == 2 || arUcoCount == 3 || arUcoCount == 4)) {
                //调用正常数据情况的检测函数
                pointMap = checkResultPoints(arUcoConfig, resultPoints, cornerBitmap.getWidth(), cornerBitmap.getHeight());
            }
        }
        // pointMap is still null whenever tempPoints was cleared above, so in that case
        // errorCodeNotFound is kept.
        if (tempPoints != null && (pointMap == null || pointMap.size() < 4)) {
            //缺失角点，判定为Aruco错误
            colorBarData.setErrorCode(arUcoConfig.errorCodeAruco);
            tempPoints = null;
        }
        if (tempPoints == null) {
            resultMat.release();
            return colorBarData;
        }
        if (colorBarData.getErrorCode() == 0) {
            checkResultPointsError(pointMap, colorBarData, arUcoConfig, cornerBitmap.getWidth(), cornerBitmap.getHeight());
        }
        Point[] findPoints = null;
        if (colorBarData.getErrorCode() == 0) {
            // The config's result frame (resultOffsetX/Y, resultWidth/Height) is tied to the four
            // outer corners, and the find rectangle, in the same units, is projected through that
            // fit into pixels. Brand 2 example: a 30 by 10 frame at (0,0) with a find rectangle
            // from (7,3) to (22,8), so the paper points span roughly the middle half of the width.
            double offsetX = arUcoConfig.resultOffsetX;
            double offsetY = arUcoConfig.resultOffsetY;
            double width = arUcoConfig.resultWidth;
            double height = arUcoConfig.resultHeight;
            //在图像中定位位置
            double findOffsetX = arUcoConfig.findOffsetX;
            double findOffsetY = arUcoConfig.findOffsetY;
            double findWidth = arUcoConfig.findWidth;
            double findHeight = arUcoConfig.findHeight;
            HashMap<String, double[]> dataMap = getArUcoPointMap(offsetX, offsetY, width, height);
            findPoints = findPoints(dataMap, pointMap, findOffsetX, findOffsetY, findWidth, findHeight);
        }
        if (colorBarData.getErrorCode() == 0) {
            int height = resultMat.height();
            int width = resultMat.width();
            // The Mat is converted in place to BGR and to 32-bit signed channels so that get() can
            // fill an int array of height*width*3 values, one per channel, for the native light
            // check. It stays BGR afterwards, so the image warped later by cutPaperImage is BGR as
            // well.
            Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2BGR);
            resultMat.convertTo(resultMat, CvType.CV_32SC3);
            int[] resultData = new int[height * width * 3];
            resultMat.get(0, 0, resultData);
            // A non-zero result from the native light check becomes the error code and stops
            // rectification.
            int checkEnvLightCode = YunchengLhCut2.checkEnvLight(resultData, width, height);
            if (checkEnvLightCode != 0) {
                //光线问题
                colorBarData.setErrorCode(checkEnvLightCode);
            }
        }
        if (colorBarData.getErrorCode() == 0) {
            //无异常，开始矫正
            cutPaperImage(resultMat, pointMap, colorBarData, arUcoConfig);
            colorBarData.setPaperPoints(findPoints);
            colorBarData.setColorBarPoints(tempPoints);

            // Splits the flat 32-int array into one row of eight per slot, rows in slot order
            // 1,2,3,4. Row 2 therefore holds the marker whose code is arUcoCodes[3], and row 3 the
            // one whose code is arUcoCodes[2].
            int[][] handlePoint = new int[4][8];

            for (int i = 0; i < handlePoint.length; i++) {
                handlePoint[i][0] = tempPoints[i * 8];
                handlePoint[i][1] = tempPoints[i * 8 + 1];
                handlePoint[i][2] = tempPoints[i * 8 + 2];
                handlePoint[i][3] = tempPoints[i * 8 + 3];
                handlePoint[i][4] = tempPoints[i * 8 + 4];
                handlePoint[i][5] = tempPoints[i * 8 + 5];
                handlePoint[i][6] = tempPoints[i * 8 + 6];
                handlePoint[i][7] = tempPoints[i * 8 + 7];
            }
            colorBarData.setArUcoPoints(handlePoint);
            colorBarData.setArUcoCodes(arUcoCodes);
        }
        resultMat.release();
        return colorBarData;
    }

    /**
     * 处理比色区原始数据，生成比色幅数据
     */
    public static ColorBarData detectStripArUcoToColorBar(Bitmap cornerBitmap) {
        // Unlike the card flow, this uses plain grayscale with default detector parameters and
        // accepts only ids 5..9 and 500..999. It keeps the first two accepted markers in detector
        // order, with their corners in detector order and no reordering by brand.
        Mat resultMat = new Mat();
        org.opencv.android.Utils.bitmapToMat(cornerBitmap, resultMat);
        Mat imageMat = new Mat();
        Imgproc.cvtColor(resultMat, imageMat, Imgproc.COLOR_BGRA2GRAY);

        Dictionary dictionary = Aruco.getPredefinedDictionary(Aruco.DICT_4X4_1000);
        //生成存放角点坐标的列表
        List<Mat> markerCornersList = new LinkedList<>();
        markerCornersList.clear();
        //检测到的ID
        MatOfInt markerIds = new MatOfInt();
        Aruco.detectMarkers(imageMat, dictionary, markerCornersList, markerIds);
        imageMat.release();
        resultMat.release();
        ColorBarData colorBarData = new ColorBarData();
        int[][] strip_aruco_points = null;
        String arUcoCode = "0";
        String arUcoCode2 = "0";
        if (markerCornersList.size() > 0) {
            strip_aruco_points = new int[2][8];
            List<Integer> markerIdList = markerIds.toList();
            int count = 0;
            for (int j = 0; j < markerCornersList.size(); j++) {
                int markerCode = markerIdList.get(j);
                if (!((markerCode >= 5 && markerCode < 10) || (markerCode >= 500 && markerCode < 1000))) {
                    //这里说明检测到的不是有效二维码，没必要继续
                    LogUtils.d("错误ID:" + markerCode);
                    continue;
                }
                count++;
                // count is raised before the slot checks, so a third accepted marker hits break
                // and any later markers are never examined.
                if (count == 1) {
                    arUcoCode = "" + markerCode;
                } else if (count == 2) {
                    arUcoCode2 = "" + markerCode;
                } else {
                    break;
                }
                Mat arucoPoint = markerCornersList.get(j);
                double[] cornerDouble = arucoPoint.get(0, 0);
                double cornerV0 = cornerDouble[0];
                double cornerV1 = cornerDouble[1];
                cornerDouble = arucoPoint.get(0, 1);
                double cornerV2 = cornerDouble[0];
                double cornerV3 = cornerDouble[1];
                cornerDouble = arucoPoint.get(0, 2);
                double cornerV4 = cornerDouble[0];
                double cornerV5 = cornerDouble[1];
                cornerDouble = arucoPoint.get(0, 3);
                double cornerV6 = cornerDouble[0];
                double cornerV7 = cornerDouble[1];
                // Row count-1 means the first accepted marker fills row 0 and the second fills row
                // 1. With only one accepted marker, row 1 stays zeros and the combined code reads
                // like 7,0.
                strip_aruco_points[count - 1][0] = (int) cornerV0;
                strip_aruco_points[count - 1][1] = (int) cornerV1;
                strip_aruco_points[count - 1][2] = (int) cornerV2;
                strip_aruco_points[count - 1][3] = (int) cornerV3;
                strip_aruco_points[count - 1][4] = (int) cornerV4;
                strip_aruco_points[count - 1][5] = (int) cornerV5;
                strip_aruco_points[count - 1][6] = (int) cornerV6;
                strip_aruco_points[count - 1][7] = (int) cornerV7;
            }
        }
        markerIds.release();
        for (Mat corner : markerCornersList) {
            corner.release();
        }
        // Error 1 is set when no marker was accepted, including the case where markers were found
        // but all had other ids; the empty point array is then not attached.
        if (TextUtils.equals("0", arUcoCode) && TextUtils.equals("0", arUcoCode2)) {
            colorBarData.setErrorCode(1);
            return colorBarData;
        }
        colorBarData.setArUcoCode(arUcoCode + "," + arUcoCode2);
        colorBarData.setArUcoPoints(strip_aruco_points);
        return colorBarData;
    }

    /**
     * Detects markers and files each accepted one into a slot, writing its id into arUcoCodes and
     * its four corners into resultPoints; returns how many detections were accepted. The first
     * matching rule wins: slot 1 for arUcoCode1 (id 1 when that is 0), then slot 2 for ids
     * 200..299 that are in arUcoCode2List, or without a list end with aruco2End, or any such id
     * when neither is set. Then slot 3 for any id 10..129, and slot 4 for arUcoCode3 (id 3 when
     * 0).
     */
    private static int initArUcoPoints(Mat resultMat, int[] resultPoints, String[] arUcoCodes, ArUcoConfig arUcoConfig) {
        Mat imageMat = new Mat();
        Imgproc.cvtColor(resultMat, imageMat, Imgproc.COLOR_BGRA2GRAY);

        //锐化
        Mat sharp = new Mat();
        // The 3x3 kernel has 5 at the centre and -1 at the four direct neighbours. It leaves flat
        // areas unchanged and strengthens edges.
        Mat kernel_f = new Mat(3, 3, CvType.CV_32F) {
            {
                put(0, 0, 0.0, -1.0, 0.0);
                put(1, 0, -1.0, 5.0, -1.0);
                put(2, 0, 0.0, -1.0, 0.0);
            }
        };
        Imgproc.filter2D(imageMat, sharp, -1, kernel_f);

        //原图与锐化结果叠加
        Mat mixMat = new Mat();
        // The blend is gray + 0.5*sharp, saturated to 8 bits. In flat areas sharp equals gray, so
        // pixels become 1.5 times brighter: 100 becomes 150, and 200 clips at 255.
        Core.addWeighted(imageMat, 1, sharp, 0.5, 0, mixMat);
        imageMat.release();
        sharp.release();

        // Only these two detector settings are changed from DetectorParameters.create(); the strip
        // flow uses none of them.
        DetectorParameters parameters = DetectorParameters.create();
        parameters.set_polygonalApproxAccuracyRate(0.1);
        parameters.set_perspectiveRemoveIgnoredMarginPerCell(0.3);

        Dictionary dictionary = Aruco.getPredefinedDictionary(Aruco.DICT_4X4_1000);

        //生成存放角点坐标的列表
        List<Mat> markerCornersList = new LinkedList<>();
        markerCornersList.clear();
        //检测到的ID
        MatOfInt markerIds = new MatOfInt();
        // The trailing arguments are the list for rejected candidates and empty camera-matrix and
        // distortion Mats.
        Aruco.detectMarkers(mixMat, dictionary, markerCornersList, markerIds, parameters, new ArrayList<>(), new Mat(), new Mat());
        mixMat.release();
        int arUcoCount = 0;
        if (markerCornersList.size() > 0) {
            List<Integer> markerIdList = markerIds.toList();
            for (int j = 0; j < markerCornersList.size(); j++) {
                // markerIds and markerCornersList share indices, so id j belongs to corner Mat j.
                // A repeated id overwrites its slot but still raises arUcoCount.
                Integer markerCode = markerIdList.get(j);
                boolean needHandle = false;
                //码在结果数组中的位置，1~4
                int pointIndex = 0;
                boolean tag1 = (arUcoConfig.arUcoCode1 == 0 && markerCode == 1) || (arUcoConfig.arUcoCode1 != 0 && arUcoConfig.arUcoCode1 == markerCode);
                if (tag1) {
                    arUcoCodes[0] = "" + markerCode;
                    needHandle = true;
                    pointIndex = 1;
                    arUcoCount++;
                } else if (markerCode >= 200 && markerCode < 300 && ((arUcoConfig.arUcoCode2List == null && (TextUtils.isEmpty(arUcoConfig.aruco2End) || ("" + markerCode).endsWith(arUcoConfig.aruco2End))) || (arUcoConfig.arUcoCode2List != null && arUcoConfig.arUcoCode2List.contains(markerCode)))) {
                    arUcoCodes[1] = markerCode + "";
                    needHandle = true;
                    pointIndex = 2;
                    arUcoCount++;
                } else if (markerCode >= 10 && markerCode < 130) {
                    arUcoCodes[3] = markerCode + "";
                    needHandle = true;
                    pointIndex = 3;
                    arUcoCount++;
                } else if ((arUcoConfig.arUcoCode3 == 0 && markerCode == 3) || (arUcoConfig.arUcoCode3 != 0 && arUcoConfig.arUcoCode3 == markerCode)) {
                    arUcoCodes[2] = markerCode + "";
                    needHandle = true;
                    pointIndex = 4;
                    arUcoCount++;
                } else {
                    LogUtils.d("错误ID:" + markerCode);
                }
                if (needHandle) {
                    Mat arucoPoint = markerCornersList.get(j);
                    double[] cornerDouble = arucoPoint.get(0, 0);
                    double cornerV0 = cornerDouble[0];
                    double cornerV1 = cornerDouble[1];
                    cornerDouble = arucoPoint.get(0, 1);
                    double cornerV2 = cornerDouble[0];
                    double cornerV3 = cornerDouble[1];
                    cornerDouble = arucoPoint.get(0, 2);
                    double cornerV4 = cornerDouble[0];
                    double cornerV5 = cornerDouble[1];
                    cornerDouble = arucoPoint.get(0, 3);
                    double cornerV6 = cornerDouble[0];
                    double cornerV7 = cornerDouble[1];
                    // Brand 5 rotates the corner order by one: the slot starts with the detector's
                    // fourth corner, followed by its first, second and third. As a result,
                    // checkResultPoints and the affine fits read different marker corners for that
                    // brand.
                    if (arUcoConfig.paperBrand == 5) {//规则稍有特殊
                        resultPoints[(pointIndex - 1) * 8] = (int) cornerV6;
                        resultPoints[(pointIndex - 1) * 8 + 1] = (int) cornerV7;
                        resultPoints[(pointIndex - 1) * 8 + 2] = (int) cornerV0;
                        resultPoints[(pointIndex - 1) * 8 + 3] = (int) cornerV1;
                        resultPoints[(pointIndex - 1) * 8 + 4] = (int) cornerV2;
                        resultPoints[(pointIndex - 1) * 8 + 5] = (int) cornerV3;
                        resultPoints[(pointIndex - 1) * 8 + 6] = (int) cornerV4;
                        resultPoints[(pointIndex - 1) * 8 + 7] = (int) cornerV5;
                    } else {
                        // All other brands store the corners in the order the detector returns
                        // them, truncated to int.
                        resultPoints[(pointIndex - 1) * 8] = (int) cornerV0;
                        resultPoints[(pointIndex - 1) * 8 + 1] = (int) cornerV1;
                        resultPoints[(pointIndex - 1) * 8 + 2] = (int) cornerV2;
                        resultPoints[(pointIndex - 1) * 8 + 3] = (int) cornerV3;
                        resultPoints[(pointIndex - 1) * 8 + 4] = (int) cornerV4;
                        resultPoints[(pointIndex - 1) * 8 + 5] = (int) cornerV5;
                        resultPoints[(pointIndex - 1) * 8 + 6] = (int) cornerV6;
                        resultPoints[(pointIndex - 1) * 8 + 7] = (int) cornerV7;
                    }
                }
            }
        }
        return arUcoCount;
    }

    /**
     * The inverse of getArUcoResultPointMap for a 1-based slot: points[0..3] go to offsets 0..7 of
     * the slot, truncated to int. Slot 4 writes indices 24..31.
     */
    private static void setArUcoResultPointMap(int[] resultPoints, int pointIndex, Point[] points) {
        Point point0 = points[0];
        double cornerV0 = point0.x;
        double cornerV1 = point0.y;
        Point point1 = points[1];
        double cornerV2 = point1.x;
        double cornerV3 = point1.y;
        Point point2 = points[2];
        double cornerV4 = point2.x;
        double cornerV5 = point2.y;
        Point point3 = points[3];
        double cornerV6 = point3.x;
        double cornerV7 = point3.y;
        int offset = (pointIndex - 1) * 8;
        resultPoints[offset] = (int) cornerV0;
        resultPoints[offset + 1] = (int) cornerV1;
        resultPoints[offset + 2] = (int) cornerV2;
        resultPoints[offset + 3] = (int) cornerV3;
        resultPoints[offset + 4] = (int) cornerV4;
        resultPoints[offset + 5] = (int) cornerV5;
        resultPoints[offset + 6] = (int) cornerV6;
        resultPoints[offset + 7] = (int) cornerV7;
    }

    /**
     * Returns the corners of an axis-aligned rectangle, keyed clockwise in y-down coordinates: 0
     * top-left, 1 top-right, 2 bottom-right, 3 bottom-left. These keys pair with the same keys of
     * pixel maps when transforms are fitted. Example: (25,0,3,3) gives (25,0), (28,0), (28,3),
     * (25,3).
     */
    public static HashMap<String, double[]> getArUcoPointMap(double offsetX, double offsetY, double width, double height) {
        HashMap<String, double[]> dataMap = new HashMap<>();
        dataMap.put("0", new double[]{offsetX, offsetY});
        dataMap.put("1", new double[]{offsetX + width, offsetY});
        dataMap.put("2", new double[]{offsetX + width, offsetY + height});
        dataMap.put("3", new double[]{offsetX, offsetY + height});
        return dataMap;
    }

    /**
     * Reads a 1-based slot's four corners into keys 0..3 in stored order; slot 2 reads indices
     * 8..15.
     */
    public static HashMap<String, Point> getArUcoResultPointMap(int[] resultPoints, int pointIndex) {
        HashMap<String, Point> pointMap = new HashMap<>();
        pointIndex--;
        pointMap.put("0", new Point(resultPoints[pointIndex * 8], resultPoints[pointIndex * 8 + 1]));
        pointMap.put("1", new Point(resultPoints[pointIndex * 8 + 2], resultPoints[pointIndex * 8 + 3]));
        pointMap.put("2", new Point(resultPoints[pointIndex * 8 + 4], resultPoints[pointIndex * 8 + 5]));
        pointMap.put("3", new Point(resultPoints[pointIndex * 8 + 6], resultPoints[pointIndex * 8 + 7]));
        return pointMap;
    }

    /**
     * Converts layout coordinates and pixel Points into OpenCV points and returns the 2x3 affine
     * matrix that maps the layout to pixels.
     */
    public static Mat findAffineTransformMat(HashMap<String, double[]> dataMap, HashMap<String, Point> pointMap) {
        HashMap<String, org.opencv.core.Point> sourceMap = new HashMap<>();
        HashMap<String, org.opencv.core.Point> resultMap = new HashMap<>();
        for (String key : dataMap.keySet()) {
            double[] values = dataMap.get(key);
            sourceMap.put(key, new org.opencv.core.Point(values[0], values[1]));
        }
        for (String key : pointMap.keySet()) {
            Point values = pointMap.get(key);
            resultMap.put(key, new org.opencv.core.Point(values.x, values.y));
        }
        return findPointAffineTransformMat(sourceMap, resultMap);
    }

    /**
     * Projects the rectangle (sx, sy, w, h) from dataMap's space into pointMap's space. Each
     * corner becomes a homogeneous column [x, y, 1] and is multiplied by the 2x3 matrix, giving a
     * 2x1 result. Corners come back in getArUcoPointMap's order, truncated to int. Example: the
     * matrix [1 0 10; 0 1 20] maps (0,0,3,3) to (10,20), (13,20), (13,23), (10,23).
     */
    public static Point[] findPoints(HashMap<String, double[]> dataMap, HashMap<String, Point> pointMap, double sx, double sy, double w, double h) {
        Mat m = findAffineTransformMat(dataMap, pointMap);

        Mat k1 = new Mat(3, 1, CvType.CV_64FC1);
        k1.put(0, 0, sx, sy, 1);
        Mat dstPoints1 = new Mat();
        // With an empty third matrix and beta 0, gemm reduces to the plain product m * k1.
        Core.gemm(m, k1, 1, new Mat(), 0, dstPoints1);

        Mat k2 = new Mat(3, 1, CvType.CV_64FC1);
        k2.put(0, 0, sx + w, sy, 1);
        Mat dstPoints2 = new Mat();
        Core.gemm(m, k2, 1, new Mat(), 0, dstPoints2);

        Mat k3 = new Mat(3, 1, CvType.CV_64FC1);
        k3.put(0, 0, sx + w, sy + h, 1);
        Mat dstPoints3 = new Mat();
        Core.gemm(m, k3, 1, new Mat(), 0, dstPoints3);

        Mat k4 = new Mat(3, 1, CvType.CV_64FC1);
        k4.put(0, 0, sx, sy + h, 1);
        Mat dstPoints4 = new Mat();
        Core.gemm(m, k4, 1, new Mat(), 0, dstPoints4);

        Point[] points = new Point[]{
                new Point((int) (dstPoints1.get(0, 0)[0]), (int) (dstPoints1.get(1, 0)[0])),
                new Point((int) (dstPoints2.get(0, 0)[0]), (int) (dstPoints2.get(1, 0)[0])),
                new Point((int) (dstPoints3.get(0, 0)[0]), (int) (dstPoints3.get(1, 0)[0])),
                new Point((int) (dstPoints4.get(0, 0)[0]), (int) (dstPoints4.get(1, 0)[0]))
        };
        m.release();
        k1.release();
        k2.release();
        k3.release();
        k4.release();
        dstPoints1.release();
        dstPoints2.release();
        dstPoints3.release();
        dstPoints4.release();
        return points;
    }

    /**
     * Fits an exact affine transform to three pairs: the first three keys in pointMap's iteration
     * order, each paired with dataMap's entry under the same key. A fourth corner is ignored, so a
     * skewed quadrilateral is not matched exactly at that corner. pointMap needs at least three
     * keys that also exist in dataMap; otherwise the arrays hold nulls.
     */
    public static Mat findPointAffineTransformMat(HashMap<String, org.opencv.core.Point> dataMap, HashMap<String, org.opencv.core.Point> pointMap) {
        int i = 0;
        org.opencv.core.Point[] srcPoints = new org.opencv.core.Point[3];
        org.opencv.core.Point[] dstPoints = new org.opencv.core.Point[3];
        for (String key : pointMap.keySet()) {
            srcPoints[i] = dataMap.get(key);
            dstPoints[i] = pointMap.get(key);
            i++;
            if (i > 2) {
                break;
            }
        }
        return Imgproc.getAffineTransform(new MatOfPoint2f(srcPoints), new MatOfPoint2f(dstPoints));
    }

    /**
     * Rectifies the photo so the four outer corners become a rectangle whose size is the edge
     * lengths measured by checkResultPointsError. Vertical margins are equal. Horizontal margins
     * are limited by how far the paper's top and bottom edges, shifted outward, reach inside the
     * image. pointMap must hold all four keys; the warped Mat and the box x range are stored in
     * colorBarData.
     */
    private static void cutPaperImage(Mat resultMat, HashMap<String, Point> pointMap, ColorBarData colorBarData, ArUcoConfig arUcoConfig) {
        Point point0 = pointMap.get("0");
        Point point1 = pointMap.get("1");
        Point point2 = pointMap.get("2");
        Point point3 = pointMap.get("3");

        float arUcoWidth = colorBarData.getArUcoWidth();
        float arUcoHeight = colorBarData.getArUcoHeight();
        int height = resultMat.height();
        int width = resultMat.width();
        // Vertical padding is the smallest of three values: paddingHeight times the paper height,
        // the free space above the highest corner and the free space below the lowest. Example: a
        // height of 400 with padding 0.5 offers 200. Corners spanning y 150..560 in an 800 px
        // image leave 150 above and 240 below, so the padding is 150, nHeight is 550 and marginTop
        // is 75.
        float bottomDifferenceHeight = Math.min(arUcoConfig.paddingHeight * arUcoHeight, Math.min(Math.min(Math.min(point0.y, point1.y), Math.min(point2.y, point3.y)), (height - Math.max(Math.max(point0.y, point1.y), Math.max(point2.y, point3.y)))));
        float nHeight = arUcoHeight + bottomDifferenceHeight;
        float marginTop = (nHeight - arUcoHeight) / 2.0f;

        float offsetX = 0;
        float offsetY = marginTop;
        float nWidth = arUcoWidth;
        offsetX = Math.min(point0.x, point3.x);
        // differenceHeight moves the top edge (corners 0,1) up and the bottom edge (corners 3,2)
        // down by marginTop. If corner 0 lies below corner 3 the sign flips, so both lines still
        // move away from the paper.
        int differenceHeight = (int) marginTop;
        if (point0.y > point3.y) {
            differenceHeight *= -1;
        }
        HashMap<String, Point> lineLeftRunner = lineRectIntersection(point0.x, point0.y - differenceHeight, point1.x, point1.y - differenceHeight, 0, 0, width, height);
        HashMap<String, Point> lineRightRunner = lineRectIntersection(point3.x, point3.y + differenceHeight, point2.x, point2.y + differenceHeight, 0, 0, width, height);
        // Each shifted line must cross the image border exactly twice. For each crossing, the
        // distance to the nearer end of the shifted edge is the room beyond that end: lLeft beyond
        // corner 0 or 3, lRight beyond corner 1 or 2. The narrower top/bottom room on each side is
        // used. Example: top 80 left and 120 right, bottom 60 and 150, width 600, gives offsetX 60
        // and nWidth 600+60+120 = 780.
        if (lineLeftRunner.size() == 2 && lineRightRunner.size() == 2) {
            float lLeft = -1, lRight = -1;
            for (String key : lineLeftRunner.keySet()) {
                Point point = lineLeftRunner.get(key);
                float lineLeft = distance(point0.x, point0.y - differenceHeight, point.x, point.y);
                float lineRight = distance(point1.x, point1.y - differenceHeight, point.x, point.y);
                if (lineLeft < lineRight) {
                    lLeft = lineLeft;
                } else {
                    lRight = lineRight;
                }
            }
            float lLeft2 = -1, lRight2 = -1;
            for (String key : lineRightRunner.keySet()) {
                Point point = lineRightRunner.get(key);
                float lineLeft = distance(point3.x, point3.y + differenceHeight, point.x, point.y);
                float lineRight = distance(point2.x, point2.y + differenceHeight, point.x, point.y);
                if (lineLeft < lineRight) {
                    lLeft2 = lineLeft;
                } else {
                    lRight2 = lineRight;
                }
            }
            offsetX = lLeft < lLeft2 ? lLeft : lLeft2;
            nWidth = arUcoWidth + offsetX;
            nWidth += lRight < lRight2 ? lRight : lRight2;
        }
        // Without two crossings per line, nWidth equals arUcoWidth, so this sets offsetX to 0
        // whenever it was positive. Inside the branch it fires only when a right margin stayed at
        // -1 because both crossings lay nearer the left end.
        if (offsetX + arUcoWidth > nWidth) {
            offsetX = nWidth - arUcoWidth;
        }
        // 根据实际情况调整切图
        HashMap<String, double[]> dataMap = getArUcoPointMap(offsetX, offsetY, arUcoWidth, arUcoHeight);

        HashMap<String, org.opencv.core.Point> sourceMap = new HashMap<>();
        HashMap<String, org.opencv.core.Point> resultMap = new HashMap<>();
        for (String key : pointMap.keySet()) {
            Point values = pointMap.get(key);
            sourceMap.put(key, new org.opencv.core.Point(values.x, values.y));
        }
        for (String key : dataMap.keySet()) {
            double[] values = dataMap.get(key);
            resultMap.put(key, new org.opencv.core.Point(values[0], values[1]));
        }
        // Here the image corners are the source and the target rectangle the destination, so the
        // fit maps photo pixels into the output; warpAffine then samples the photo into an nWidth
        // by nHeight image.
        Mat rotMat = findPointAffineTransformMat(sourceMap, resultMap);

        Mat newMat = new Mat();
        // resultMat arrives from the light check as 32-bit BGR; converting it back to 8 bits gives
        // the warp, and the stored image, 8-bit BGR pixels.
        resultMat.convertTo(resultMat, CvType.CV_8UC3);
        Imgproc.warpAffine(resultMat, newMat, rotMat, new Size(nWidth, nHeight));
        colorBarData.setImageMat(newMat);

        // The box range is a fraction of the paper width, shifted by the left margin. Brand 2
        // example: scales 8/30 and 22/30 with a width of 600 and offsetX 50 give 210 and 490.
        int xStart = (int) (offsetX + arUcoWidth * arUcoConfig.boxXStartScale), xEnd = (int) (offsetX + arUcoWidth * arUcoConfig.boxXEndScale);
        colorBarData.setBoxXStart(xStart);
        colorBarData.setBoxXEnd(xEnd);
    }

    /**
     * Holds the layout and id rules for each product. Lengths share one unit per product, and only
     * their ratios matter, since every use goes through an affine fit to pixels or a fraction of
     * the paper width. The constructor sets values for brands 2, 4, 5, 6, 7, 9 and 10; any other
     * number keeps the field defaults.
     */
    public static class ArUcoConfig {

        /**
         * initArUcoPoints reads this to choose brand 5's rotated corner order.
         */
        private int paperBrand;

        String aruco2End;//ARUCO2待的结尾
        String arucoEnd;//最后一个ARUCO的结尾
        ArrayList<Integer> arUcoCode2List;//arUcoCode2批号限制key

        int errorCodeNotFound = 0;//ARUCO数据不全的错误
        int errorCodeAruco = 0;//ArUco计算错误返回的错误

        //纸的尺寸宽，单位mm
        double arucoResultWidth = 28;
        //纸的尺寸高，单位mm
        double arucoResultHeight = 29;
        //arUco方块的宽度
        double arucoWidth = 3;
        //arUco方块的高度
        double arucoHeight = 3;

        //框框起始位置
        int resultOffsetX = 0;
        int resultOffsetY = 0;

        //框框在矫正后的图像宽高
        double resultWidth = 28;
        double resultHeight = 29;

        //在图像中定位位置
        double findOffsetX = 7;
        /**
         * The find rectangle is given in the result frame's units. A negative findOffsetY, or a
         * height larger than the frame as in the defaults (-2 and 33 against 29), reaches beyond
         * the outer corners.
         */
        double findOffsetY = -2;
        double findWidth = 16;
        double findHeight = 33;

        /**
         * These are fractions of the rectified paper width that bound the box. The derived brands
         * use findOffsetX / resultWidth and (findOffsetX + findWidth) / resultWidth, so brand 4
         * gets 6/28 ≈ 0.214 and 22/28 ≈ 0.786.
         */
        float boxXStartScale = 0;
        float boxXEndScale = 1;

        int arUcoCode1 = 0;//ARUCO1的批号,0为默认值
        int arUcoCode3 = 0;//ARUCO3的批号,0为默认值

        int arUcoCode4 = 0;//暂时无效

        /**
         * The fraction of the measured paper height that cutPaperImage may add as vertical margin,
         * split evenly above and below. Brands 9 and 10 use 0.1, and brands 5 and 7 use 0.25.
         */
        public float paddingHeight = 0.5f;

        public ArUcoConfig(int paperBrand) {
            this.paperBrand = paperBrand;
            if (paperBrand == 2) {
                arucoEnd = "1";

                errorCodeNotFound = -1007;
                errorCodeAruco = -1008;

                arucoResultWidth = 28;
                arucoResultHeight = 8;
                arucoWidth = 3.5;
                arucoHeight = 3.5;
                resultOffsetX = 0;
                resultOffsetY = 0;
                resultWidth = 30;
                resultHeight = 10;
                findOffsetX = 7;
                findOffsetY = 3;
                findWidth = 15;
                findHeight = 5;

                // Brand 2 sets its box fractions directly against its 30-unit frame, while its
                // marker layout spans 28 by 8 and its find rectangle runs from 7 to 22.
                boxXStartScale = 8f / 30;
                boxXEndScale = 22f / 30;
            } else if (paperBrand == 4) {
                arucoEnd = "4";
                aruco2End = "2";
                arUcoCode1 = 1;
                arUcoCode3 = 3;
                errorCodeNotFound = -1009;
                errorCodeAruco = -1010;

                arucoResultWidth = 28;
                arucoResultHeight = 29;
                arucoWidth = 3;
                arucoHeight = 3;

                resultOffsetX = 0;
                resultOffsetY = 0;

                resultWidth = 28;
                resultHeight = 29;

                findOffsetX = 6;
                findOffsetY = -2;
                findWidth = 16;
                findHeight = 33;

                boxXStartScale = (float) (findOffsetX / resultWidth);
                boxXEndScale = (float) ((findOffsetX + findWidth) / resultWidth);

                // Brand 4 limits slot 2 to ids 232, 242, ..., 322. initArUcoPoints checks the list
                // only for ids 200..299, so 232 through 292 can match.
                arUcoCode2List = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    arUcoCode2List.add(232 + i * 10);
                }
            } else if (paperBrand == 6) {
                arUcoCode1 = 2;
                arUcoCode3 = 4;
                arucoEnd = "4";
                aruco2End = "5";
                errorCodeNotFound = -1009;
                errorCodeAruco = -1010;

                arucoResultWidth = 23;
                arucoResultHeight = 29;
                arucoWidth = 3;
                arucoHeight = 3;

                resultOffsetX = 0;
                resultOffsetY = 0;

                resultWidth = 23;
                resultHeight = 29;

                findOffsetX = 4;
                findOffsetY = -2;
                findWidth = 15;
                findHeight = 33;

                boxXStartScale = (float) (findOffsetX / resultWidth);
                boxXEndScale = (float) ((findOffsetX + findWidth) / resultWidth);
            } else if (paperBrand == 9) {//尿酸
                arUcoCode1 = 5;
                arUcoCode3 = 7;
                arucoEnd = "4";
                aruco2End = "3";
                errorCodeNotFound = -1009;
                errorCodeAruco = -1010;

                arucoResultWidth = 17;
                arucoResultHeight = 36;
                arucoWidth = 3;
                arucoHeight = 3;

                resultOffsetX = 0;
                resultOffsetY = 0;

                resultWidth = 17;
                resultHeight = 36;

                findOffsetX = 3;
                findOffsetY = 4.5;
                findWidth = 11;
                findHeight = 27;

                boxXStartScale = (float) (findOffsetX / resultWidth);
                boxXEndScale = (float) ((findOffsetX + findWidth) / resultWidth);

                paddingHeight = 0.1f;
            } else if (paperBrand == 10) {//电子
                arUcoCode1 = 6;
                arUcoCode3 = 8;
                arucoEnd = "4";
                aruco2End = "3";
                errorCodeNotFound = -1009;
                errorCodeAruco = -1010;

                arucoResultWidth = 19;
                arucoResultHeight = 27.5;
                arucoWidth = 2.7f;
                arucoHeight = 2.7f;

                resultOffsetX = 0;
                resultOffsetY = 0;

                resultWidth = 19;
                resultHeight = 27.5;

                findOffsetX = 3.5;
                findOffsetY = 0;
                findWidth = 11.5;
                findHeight = 27.5;

                boxXStartScale = (float) (findOffsetX / resultWidth);
                boxXEndScale = (float) ((findOffsetX + findWidth) / resultWidth);

                paddingHeight = 0.1f;
            } else if (paperBrand == 5) {//婴儿
                arucoEnd = "5";

                errorCodeNotFound = -1011;
                errorCodeAruco = -1012;

                arucoResultWidth = 26;
                arucoResultHeight = 16.5;
                arucoWidth = 3;
                arucoHeight = 3;

                resultOffsetX = 0;
                resultOffsetY = 0;

                resultWidth = 26;
                resultHeight = 16.5;

                findOffsetX = 6;
                findOffsetY = 6.5;
                findWidth = 14;
                findHeight = 3.5;
                boxXStartScale = (float) (findOffsetX / resultWidth);
                boxXEndScale = (float) ((findOffsetX + findWidth) / resultWidth);
                paddingHeight = 0.25f;
            } else if (paperBrand == 7) {//宠物第一代
                arucoEnd = "6";

                errorCodeNotFound = -1013;
                errorCodeAruco = -1014;

                arucoResultWidth = 26;
                arucoResultHeight = 16.5;
                arucoWidth = 3;
                arucoHeight = 3;

                resultOffsetX = 0;
                resultOffsetY = 0;

                resultWidth = 26;
                resultHeight = 16.5;

                findOffsetX = 6;
                findOffsetY = 6.5;
                findWidth = 14;
                findHeight = 3.5;
                boxXStartScale = (float) (findOffsetX / resultWidth);
                boxXEndScale = (float) ((findOffsetX + findWidth) / resultWidth);
                paddingHeight = 0.25f;
            }
        }


        /**
         * 构造方法
         *
         * @param paperBrand 产品类型
         */
        public static ArUcoConfig Build(int paperBrand) {
            return new ArUcoConfig(paperBrand);
        }

        /**
         * Returns true when the slot-3 code is absent (empty or 0), when no ending is configured,
         * or when the id ends with arucoEnd. Brand 2 example, with ending 1: 21 and 0 pass, 22
         * fails.
         */
        public boolean checkArucoEnd(String arucoEndCode) {
            if (TextUtils.isEmpty(arucoEndCode) || TextUtils.equals(arucoEndCode, "0") || TextUtils.isEmpty(arucoEnd) || arucoEndCode.endsWith(arucoEnd)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Wraps one brand-2 card detection in a cold Observable. Each subscription runs the detection
     * on whichever thread subscribes, as no scheduler is applied here. It logs the elapsed
     * milliseconds and the error code, then emits one PaperCoordinatesData and completes.
     * Observable.create passes exceptions thrown inside subscribe to onError.
     */
    private Observable<PaperCoordinatesData> handleArUcoBitmapResult(Bitmap originSquareBitmap) {
        return Observable.create(new ObservableOnSubscribe<PaperCoordinatesData>() {
            @Override
            public void subscribe(ObservableEmitter<PaperCoordinatesData> emitter) throws Exception {
                PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
                long startTime = System.currentTimeMillis();
                ColorBarData colorBarData = ArUcoTools.detectCardArUcoToColorBarPoints(originSquareBitmap, ArUcoTools.ArUcoConfig.Build(2));
                LogUtils.i("ArUco算法消耗:" + (System.currentTimeMillis() - startTime) + " " + colorBarData.getErrorCode());
                // The detector calls setColorBarPoints only together with setPaperPoints, on its
                // path where every check passed. If no points are set, the else branch reports a
                // generic 1 instead of the detector's own code.
                if (colorBarData.getColorBarPoints() != null) {
                    paperCoordinatesData.setColorBarPoints(colorBarData.getColorBarPoints());
                    if (colorBarData.getPaperPoints() != null) {
                        paperCoordinatesData.setPoint1(colorBarData.getPaperPoints()[0]);
                        paperCoordinatesData.setPoint2(colorBarData.getPaperPoints()[1]);
                        paperCoordinatesData.setPoint3(colorBarData.getPaperPoints()[2]);
                        paperCoordinatesData.setPoint4(colorBarData.getPaperPoints()[3]);
                        paperCoordinatesData.setArUcoCode(colorBarData.getArUcoCode());
                        paperCoordinatesData.setArUcoPoints(colorBarData.getArUcoPoints());
                        paperCoordinatesData.setBoxXStart(colorBarData.getBoxXStart());
                        paperCoordinatesData.setBoxXEnd(colorBarData.getBoxXEnd());
                    }
                    paperCoordinatesData.setCode(colorBarData.getErrorCode());
                } else {
                    paperCoordinatesData.setCode(1);
                }

                // The item and the completion are sent only while the subscriber is still
                // attached; a disposed subscription receives neither.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(paperCoordinatesData);
                    emitter.onComplete();
                }
            }
        });
    }
}
