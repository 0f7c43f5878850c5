package com.jalnolor.shecare.http.postreq;

import com.google.gson.Gson;

public class HealthWeigthEntity {
    private String u;
    private double w;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    /**
     * The JSON the day record keeps as its weight, e.g. {"u":"kg","w":55.5}; the readers parse it
     * back with Gson.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
