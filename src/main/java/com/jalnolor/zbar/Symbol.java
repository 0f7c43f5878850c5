package com.jalnolor.zbar;

import android.graphics.PointF;

import java.nio.charset.StandardCharsets;

/**
 * One decoded symbol: its type, text, bounding box (x, y, width, height) and the points where it
 * was located.
 */
public class Symbol {

    /** 未知类型 */
    public static final int NONE = 0;
    public static final int EAN8 = 8;
    public static final int UPCE = 9;
    public static final int UPCA = 12;
    public static final int EAN13 = 13;
    public static final int I25 = 25;
    public static final int DATABAR = 34;
    public static final int DATABAR_EXP = 35;
    public static final int CODABAR = 38;
    public static final int CODE39 = 39;
    public static final int PDF417 = 57;
    public static final int QRCODE = 64;
    public static final int CODE93 = 93;
    public static final int CODE128 = 128;

    private final int type;
    private final String data;
    private final PointF[] locationPoints;

    Symbol(int type, String data, PointF[] locationPoints) {
        this.type = type;
        this.data = data;
        this.locationPoints = locationPoints;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * The text as UTF-8 bytes.
     */
    public byte[] getDataBytes() {
        return data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Bounding box of all location points as {x, y, width, height}; a symbol found on a single
     * scan line has height 0. Each call returns a new array.
     */
    public int[] getBounds() {
        if (locationPoints == null || locationPoints.length == 0) {
            return new int[]{0, 0, 0, 0};
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (PointF point : locationPoints) {
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
        }
        return new int[]{(int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY)};
    }

    /**
     * Copies of the location points in image coordinates.
     */
    public PointF[] getLocationPoints() {
        if (locationPoints == null) {
            return new PointF[0];
        }
        PointF[] copy = new PointF[locationPoints.length];
        for (int i = 0; i < locationPoints.length; i++) {
            copy[i] = new PointF(locationPoints[i].x, locationPoints[i].y);
        }
        return copy;
    }
}
