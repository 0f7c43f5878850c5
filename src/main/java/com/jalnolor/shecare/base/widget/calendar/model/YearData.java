/*
 * Groups the MonthInfo entries of one year under its year number. The list passed to the
 * constructor is stored as given, not copied, so later edits to it show through getDatas.
 */
package com.jalnolor.shecare.base.widget.calendar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class YearData implements Serializable {
    private int year;
    private ArrayList<MonthInfo> datas;

    public YearData(int year, ArrayList<MonthInfo> datas) {
        this.year = year;
        this.datas = datas;
    }

    public ArrayList<MonthInfo> getDatas() {
        return datas;
    }

    public int getYear() {
        return year;
    }

    public void setDatas(ArrayList<MonthInfo> datas) {
        this.datas = datas;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
