package com.jalnolor.shecare.http.postreq;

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
}
