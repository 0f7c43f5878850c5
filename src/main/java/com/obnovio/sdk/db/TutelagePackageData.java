package com.obnovio.sdk.db;

import java.util.List;

/**
 * One monitoring session's samples as stored in Record.recordData (Gson JSON). fhr1 and toco hold
 * one value per read tick; taidong and taidong_auto hold 1 where a fetal movement was marked.
 */
public class TutelagePackageData {
    public List<Integer> fhr1;
    public List<Integer> taidong_auto;
    public List<Integer> taidong;
    public List<Integer> toco;

    public List<Integer> getFhr1() {
        return fhr1;
    }

    public void setFhr1(List<Integer> fhr1) {
        this.fhr1 = fhr1;
    }

    public List<Integer> getTaidong_auto() {
        return taidong_auto;
    }

    public void setTaidong_auto(List<Integer> taidong_auto) {
        this.taidong_auto = taidong_auto;
    }

    public List<Integer> getTaidong() {
        return taidong;
    }

    public void setTaidong(List<Integer> taidong) {
        this.taidong = taidong;
    }

    public List<Integer> getToco() {
        return toco;
    }

    public void setToco(List<Integer> toco) {
        this.toco = toco;
    }
}
