/*
 * Holds the outcome of one scan: a type number, the code text, and either a ZXing Result or
 * ColorBarData, depending on which constructor built it.
 */
package com.jalnolor.papersdk.model;

import com.google.zxing.Result;

public class ScanResult {

    /**
     * 条码类型
     */
    private int barCodeType = 0;

    /**
     * 编码
     */
    private String code;

    /**
     * The ZXing decode result; it stays null when the object was built with the color-bar
     * constructor or the no-argument one.
     */
    private Result result;

    /**
     * Set only by the color-bar constructor or its setter; otherwise null.
     */
    private ColorBarData colorBarData;

    /**
     * Leaves barCodeType at 0 and every reference field null until the setters are called.
     */
    public ScanResult() {
    }

    public ScanResult(int barCodeType, String code, Result result) {
        super();
        this.barCodeType = barCodeType;
        this.code = code;
        this.result = result;
    }

    /**
     * 比色条版本
     */
    public ScanResult(int barCodeType, String code, ColorBarData colorBarData) {
        super();
        this.barCodeType = barCodeType;
        this.code = code;
        this.colorBarData = colorBarData;
    }

    public int getBarCodeType() {
        return barCodeType;
    }

    public String getCode() {
        return code;
    }

    public ColorBarData getColorBarData() {
        return colorBarData;
    }

    public Result getResult() {
        return result;
    }

    public void setBarCodeType(int barCodeType) {
        this.barCodeType = barCodeType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColorBarData(ColorBarData colorBarData) {
        this.colorBarData = colorBarData;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
