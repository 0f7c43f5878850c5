/*
 * Mutable holder for a BLE command's parameters: three integers, raw bytes, two image file paths,
 * a box parameter string and an OTA count. Only param1, param2 and value decide equality and
 * hashing, so the other fields do not tell two commands apart.
 */
package com.jalnolor.bluetoothsdk.model;

import java.util.Objects;

public class BleCommandData {
    /**
     * Starts at 3 unless setOtaTime replaces it; every other int field starts at 0.
     */
    private int otaTime = 3;
    private int param1;
    private int param2;
    private int value;
    private byte[] data;
    private String oadImgFilepath;
    private String otaImgFilepath;
    private String boxParam;

    public String getBoxParam() {
        return boxParam;
    }

    public byte[] getData() {
        return data;
    }

    public String getOadImgFilepath() {
        return oadImgFilepath;
    }

    public String getOtaImgFilepath() {
        return otaImgFilepath;
    }

    public int getOtaTime() {
        return otaTime;
    }

    public int getParam1() {
        return param1;
    }

    public int getParam2() {
        return param2;
    }

    public int getValue() {
        return value;
    }

    public void setBoxParam(String boxParam) {
        this.boxParam = boxParam;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setOadImgFilepath(String oadImgFilepath) {
        this.oadImgFilepath = oadImgFilepath;
    }

    public void setOtaImgFilepath(String otaImgFilepath) {
        this.otaImgFilepath = otaImgFilepath;
    }

    public void setOtaTime(int otaTime) {
        this.otaTime = otaTime;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Two commands with equal param1, param2 and value are equal even if data, paths, box
     * parameter or otaTime differ. For example, both carrying (1, 2, 5) but different data arrays
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleCommandData that = (BleCommandData) o;
        return getParam1() == that.getParam1() && getParam2() == that.getParam2() && getValue() == that.getValue();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so objects that are equal always
        // share a hash code.
        return Objects.hash(getParam1(), getParam2(), getValue());
    }
}
