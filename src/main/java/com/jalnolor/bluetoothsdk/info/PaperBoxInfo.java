/*
 * Turns device byte frames into PaperBoxInfo objects through three static parsers, each reading
 * fields from offset 4 onward and calling one of three constructors. parseData fills the
 * test-state fields, parseDeviceData fills the sn, version and hv strings, and parsePaperLine
 * fills the c, t1, t2 and t3 line positions. Each constructor sets only its own group, so the
 * other fields stay 0 or null. That means an instance describes one kind of frame, and callers
 * must read the getters that match the parser used. Setters exist for every field, so a caller can
 * merge values from several frames into one object.
 */
package com.jalnolor.bluetoothsdk.info;

import com.jalnolor.bluetoothsdk.util.BleUtils;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.io.Serializable;

public class PaperBoxInfo implements Serializable {
    private int state;//测量状态
    private int hasPaper;
    private int hasHistory;
    private int hasId;
    private int testTime;
    private int leftTime;
    private String sn;
    private String version;
    private String hv;
    //测试卡各条线的位置
    private int c;
    private int t1;
    private int t2;
    private int t3;

    /**
     * Sets only the identity strings. All int fields stay 0.
     */
    public PaperBoxInfo(String sn, String version, String hv) {
        this.sn = sn;
        this.version = version;
        this.hv = hv;
    }

    /**
     * Sets only the four line positions. The state fields stay 0 and the strings null.
     */
    public PaperBoxInfo(int c, int t1, int t2, int t3) {
        this.c = c;
        this.t1 = t1;
        this.t2 = t2;
        this.t3 = t3;
    }

    /**
     * The parameter order is state, hasHistory, hasPaper, which is not the field declaration
     * order. parseData passes its values in this order, so keep the two in sync.
     */
    public PaperBoxInfo(int state, int hasHistory, int hasPaper, int hasId, int testTime, int leftTime) {
        this.state = state;
        this.hasHistory = hasHistory;
        this.hasPaper = hasPaper;
        this.hasId = hasId;
        this.testTime = testTime;
        this.leftTime = leftTime;
    }

    /**
     * Reads one-byte values at offsets 4 to 7 and two-byte values at offsets 8 and 10, so the
     * frame has to reach index 11.
     */
    public static PaperBoxInfo parseData(byte[] datas) {
        int flag = BleUtils.bytesToInt(datas, 4, 1);
        int hasHistory = BleUtils.bytesToInt(datas, 5, 1);
        // The flag is inverted: a raw byte of 0 gives hasPaper 1, and any non-zero byte (for
        // example 1) gives hasPaper 0.
        int hasPaper = BleUtils.bytesToInt(datas, 6, 1) == 0 ? 1 : 0;
        int hasId = BleUtils.bytesToInt(datas, 7, 1);
        int testTime = BleUtils.bytesToInt(datas, 8, 2);
        int leftTime = BleUtils.bytesToInt(datas, 10, 2);
        // With no paper, state, testTime and leftTime are forced to 0 whatever the frame held.
        // hasHistory and hasId keep their read values. For example, raw byte 6 = 1 with testTime
        // 300 yields state 0 and testTime 0.
        if (hasPaper == 0) {
            flag = 0;
            testTime = 0;
            leftTime = 0;
        }
        return new PaperBoxInfo(flag, hasHistory, hasPaper, hasId, testTime, leftTime);
    }

    /**
     * Reads three four-byte ints at offsets 4, 8 and 12 (the frame has to reach index 15) and
     * stores each as its decimal text. For example, 1234 becomes "1234".
     */
    public static PaperBoxInfo parseDeviceData(byte[] datas) {
        int sn = BleUtils.bytesToInt(datas, 4, 4);
        int version = BleUtils.bytesToInt(datas, 8, 4);
        int hv = BleUtils.bytesToInt(datas, 12, 4);
        return new PaperBoxInfo(sn + "", version + "", hv + "");
    }

    /**
     * Reads the control line and three test line positions as two-byte values at offsets 4, 6, 8
     * and 10, logs them, and stores them as c, t1, t2 and t3.
     */
    public static PaperBoxInfo parsePaperLine(byte[] datas) {
        int controlLinePos = BleUtils.bytesToInt(datas, 4, 2);
        int firstLinePos = BleUtils.bytesToInt(datas, 6, 2);
        int secondLinePos = BleUtils.bytesToInt(datas, 8, 2);
        int thirdLinePos = BleUtils.bytesToInt(datas, 10, 2);
        LogUtils.d("试纸卡测试线位置：" + controlLinePos + " t1:" + firstLinePos + " t2:" + secondLinePos + " t3:" + thirdLinePos);
        return new PaperBoxInfo(controlLinePos, firstLinePos, secondLinePos, thirdLinePos);
    }

    public int getC() {
        return c;
    }

    public int getHasHistory() {
        return hasHistory;
    }

    public int getHasId() {
        return hasId;
    }

    public int getHasPaper() {
        return hasPaper;
    }

    public String getHv() {
        return hv;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public String getSn() {
        return sn;
    }

    public int getState() {
        return state;
    }

    public int getT1() {
        return t1;
    }

    public int getT2() {
        return t2;
    }

    public int getT3() {
        return t3;
    }

    public int getTestTime() {
        return testTime;
    }

    public String getVersion() {
        return version;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setHasHistory(int hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setHasId(int hasId) {
        this.hasId = hasId;
    }

    public void setHasPaper(int hasPaper) {
        this.hasPaper = hasPaper;
    }

    public void setHv(String hv) {
        this.hv = hv;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setT1(int t1) {
        this.t1 = t1;
    }

    public void setT2(int t2) {
        this.t2 = t2;
    }

    public void setT3(int t3) {
        this.t3 = t3;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints only the test-state fields. An instance from parseDeviceData or parsePaperLine
        // therefore shows all zeros here, and sn, version, hv and the line positions never appear.
        return "PaperBoxInfo{" +
                "state=" + state +
                ", hasHistory=" + hasHistory +
                ", hasPaper=" + hasPaper +
                ", hasId=" + hasId +
                ", testTime=" + testTime +
                ", leftTime=" + leftTime +
                '}';
    }
}
