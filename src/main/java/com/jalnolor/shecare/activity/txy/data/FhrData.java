package com.jalnolor.shecare.activity.txy.data;

import java.util.ArrayList;

/**
 * Json data will be saved as a json string and described by this class.
 */

public class FhrData {
    /**
     * Both lists are filled from the history JSON string by Gson; calFlag reads only v.
     */
    private ArrayList<Integer> qn;
    private ArrayList<Integer> v;

    public ArrayList<Integer> getQn() {
        return qn;
    }

    public ArrayList<Integer> getV() {
        return v;
    }

    public void setQn(ArrayList<Integer> qn) {
        this.qn = qn;
    }

    public void setV(ArrayList<Integer> v) {
        this.v = v;
    }
}
