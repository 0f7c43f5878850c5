/*
 * Carries either a single chart path or a list of chart paths. Both are null until their setters
 * run, and nothing keeps the two consistent.
 */
package com.jalnolor.shecare.base.eventbus;

import java.util.ArrayList;

public class PrintChartEvent {
    private ArrayList<String> chartPathList;
    private String chartPath;

    public String getChartPath() {
        return chartPath;
    }

    public ArrayList<String> getChartPathList() {
        return chartPathList;
    }

    public void setChartPath(String chartPath) {
        this.chartPath = chartPath;
    }

    public void setChartPathList(ArrayList<String> chartPathList) {
        this.chartPathList = chartPathList;
    }
}
