/*
 * Serializable record for one peripheral reading: either a thermometer sample with a date and
 * temperature, or a paper box result, told apart by type.
 */
package com.jalnolor.bluetoothsdk.model;

import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;

import java.io.Serializable;

public class ScPeripheralData implements Serializable {

    public static final int TYPE_THERMOMETER = 0;
    public static final int TYPE_PAPER_BOX = 1;

    private int dateType = 0;

    private PaperResultResp.PaperResult paperResult;

    private String date;
    private double temp;


    /**
     * Holds TYPE_THERMOMETER or TYPE_PAPER_BOX. Its default of 0 equals TYPE_THERMOMETER, so the
     * no-argument and two-argument constructors yield a thermometer record.
     */
    private int type;

    public ScPeripheralData() {
    }

    public String getDate() {
        return date;
    }

    public PaperResultResp.PaperResult getPaperResult() {
        return paperResult;
    }

    public double getTemp() {
        return temp;
    }

    public int getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPaperResult(PaperResultResp.PaperResult paperResult) {
        this.paperResult = paperResult;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public void setType(int type) {
        this.type = type;
    }


    public ScPeripheralData(String date, double temp) {
        this.date = date;
        this.temp = temp;
    }

    public ScPeripheralData(String date, double temp, int type) {
        this.date = date;
        this.temp = temp;
        this.type = type;
    }

    public ScPeripheralData(PaperResultResp.PaperResult paperResult) {
        // This constructor sets dateType and sets type to TYPE_PAPER_BOX.
        this.dateType = 1;
        this.type = TYPE_PAPER_BOX;
        this.paperResult = paperResult;
    }

}
