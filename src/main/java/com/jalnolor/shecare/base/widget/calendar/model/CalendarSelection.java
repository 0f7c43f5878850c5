/*
 * Bundles one calendar selection: the chosen day cell, a list of linked day cells and the cell for
 * today, all held by reference with no logic of its own.
 */
package com.jalnolor.shecare.base.widget.calendar.model;

import java.util.ArrayList;

/**
 * @classname CalendarSelection
 */
public class CalendarSelection {

    private CalendarDay dayCellBean;
    /**
     * Starts as an empty list so callers can add to it without a null check.
     */
    private ArrayList<CalendarDay> linkDayCells = new ArrayList<>();
    private CalendarDay todayCellBean;

    public CalendarDay getDayCellBean() {
        return dayCellBean;
    }

    public void setDayCellBean(CalendarDay dayCellBean) {
        this.dayCellBean = dayCellBean;
    }

    public ArrayList<CalendarDay> getLinkDayCells() {
        return linkDayCells;
    }

    public void setLinkDayCells(ArrayList<CalendarDay> linkDayCells) {
        this.linkDayCells = linkDayCells;
    }

    public CalendarDay getTodayCellBean() {
        return todayCellBean;
    }

    public void setTodayCellBean(CalendarDay todayCellBean) {
        this.todayCellBean = todayCellBean;
    }
}
