package com.jalnolor.shecare.common.util;

/**
 * A temperature point of a printed chart: its canvas position, the day it stands for and whether
 * the day had sex (1), which draws the point differently.
 */
public class ChartPoint {
    private float x;
    private float y;
    private String date;
    private int hadSex;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHadSex() {
        return hadSex;
    }

    public void setHadSex(int hadSex) {
        this.hadSex = hadSex;
    }
}
