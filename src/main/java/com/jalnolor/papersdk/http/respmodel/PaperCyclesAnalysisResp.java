/*
 * Holds a cycle-analysis response as a list of Data entries. It also defines UrlData, the link
 * object that the FSH, HCG, SP10 and TMZP responses reuse. Each Data is a flat record whose fields
 * fall into groups by name prefix (other, ycSemi/ycSemiQuan, ycQuan, ycJinxiu, jj), plus the
 * shared upOv, ov and manual-notice time. The other, ycSemiQuan, ycQuan and jj groups each have
 * their own UrlData; ycJinxiu has none. The outer class, Data and UrlData implement Serializable,
 * so their own fields can pass through Java serialization. No method does more than store or
 * return a field.
 */
package com.jalnolor.papersdk.http.respmodel;

import java.io.Serializable;
import java.util.ArrayList;

// 周期分析后返回带有跳转URL数据
public class PaperCyclesAnalysisResp extends BaseModel implements Serializable {

    /**
     * ArrayList is itself Serializable, so the list and its Data entries are written together, and
     * a null list is written as null.
     */
    private ArrayList<Data> data;


    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * None of the three Serializable classes declares a serialVersionUID, so the JVM derives one
     * from the class shape. Adding, removing or retyping a field changes that value and stops
     * earlier serialized copies from loading.
     */
    public static class Data implements Serializable {

        /**
         * upOv, ov and manualNoticeInvalidTime carry no group prefix and sit beside every group's
         * values in the same entry.
         */
        private long upOv;
        private long ov;
        private long manualNoticeInvalidTime; // 手动提醒失效时间

        /**
         * jjNextTime is declared apart from the other jj fields and as a long, while the NextTime
         * fields of the yc groups are ints. Its getter and setter use long too.
         */
        private long jjNextTime;
        /**
         * In every group the NextTestDate and InvalidTime fields are longs, while the Peak and
         * FirstPos fields are ints.
         */
        private long otherNextTestDate;
        private long otherInvalidTime;
        private int otherPeak;
        /**
         * The other group's text is named otherPaperInfo rather than otherInfo, so its accessors
         * are getOtherPaperInfo and setOtherPaperInfo.
         */
        private String otherPaperInfo; // 其他试纸信息
        /**
         * Each FirstPos field starts at -1 instead of the int default 0. A default-constructed
         * entry that is never given a position reads -1, which keeps it apart from a set value of
         * 0.
         */
        private int otherFirstPos = -1;

        /**
         * The ycSemi group mixes two name stems: ycSemiFirstPos and ycSemiNextTestDate lack Quan,
         * while its other fields and its link use ycSemiQuan. Accessor names follow each field
         * exactly, so calls must keep the mixed spelling.
         */
        private int ycSemiFirstPos = -1;
        private long ycSemiNextTestDate;
        private long ycSemiQuanInvalidTime;
        private int ycSemiQuanNextTime;
        private int ycSemiQuanPeak;
        private String ycSemiQuanInfo;
        /**
         * The ycQuan group has the full set: first position, next test date, invalid time, next
         * time, peak, info text and, further down, ycQuanUrl.
         */
        private int ycQuanFirstPos = -1;
        private long ycQuanNextTestDate;
        private long ycQuanInvalidTime;
        private int ycQuanNextTime;
        private int ycQuanPeak;
        private String ycQuanInfo;
        /**
         * The ycJinxiu group has the same value fields as ycQuan but no UrlData field, so this
         * class has nowhere to store a link for it.
         */
        private int ycJinxiuFirstPos = -1;
        private long ycJinxiuNextTestDate;
        private long ycJinxiuInvalidTime;
        private int ycJinxiuNextTime;
        private int ycJinxiuPeak;
        private String ycJinxiuInfo;
        /**
         * The jj group has no int NextTime of its own; its next time is the long jjNextTime
         * declared above.
         */
        private int jjFirstPos = -1;
        private long jjNextTestDate;
        private long jjInvalidTime;
        private int jjPeak;
        private String jjInfo;

        /**
         * The four link fields default to null. Each getter returns the held reference, not a
         * copy, so changing a returned UrlData changes this entry as well.
         */
        private UrlData otherUrl;
        private UrlData ycSemiQuanUrl;
        private UrlData ycQuanUrl;
        private UrlData jjUrl;

        public int getJjFirstPos() {
            return jjFirstPos;
        }

        public String getJjInfo() {
            return jjInfo;
        }

        public long getJjInvalidTime() {
            return jjInvalidTime;
        }

        public long getJjNextTestDate() {
            return jjNextTestDate;
        }

        /**
         * Returns long, matching the field; putting the result into an int needs an explicit cast,
         * which would drop values beyond the int range.
         */
        public long getJjNextTime() {
            return jjNextTime;
        }

        public int getJjPeak() {
            return jjPeak;
        }

        public UrlData getJjUrl() {
            return jjUrl;
        }

        public long getManualNoticeInvalidTime() {
            return manualNoticeInvalidTime;
        }

        /**
         * Returns -1 when setOtherFirstPos was never called on a default-constructed entry.
         */
        public int getOtherFirstPos() {
            return otherFirstPos;
        }

        public long getOtherInvalidTime() {
            return otherInvalidTime;
        }

        public long getOtherNextTestDate() {
            return otherNextTestDate;
        }

        public String getOtherPaperInfo() {
            return otherPaperInfo;
        }

        public int getOtherPeak() {
            return otherPeak;
        }

        public UrlData getOtherUrl() {
            return otherUrl;
        }

        public long getOv() {
            return ov;
        }

        public long getUpOv() {
            return upOv;
        }

        public int getYcJinxiuFirstPos() {
            return ycJinxiuFirstPos;
        }

        public String getYcJinxiuInfo() {
            return ycJinxiuInfo;
        }

        public long getYcJinxiuInvalidTime() {
            return ycJinxiuInvalidTime;
        }

        public long getYcJinxiuNextTestDate() {
            return ycJinxiuNextTestDate;
        }

        public int getYcJinxiuNextTime() {
            return ycJinxiuNextTime;
        }

        public int getYcJinxiuPeak() {
            return ycJinxiuPeak;
        }

        public int getYcQuanFirstPos() {
            return ycQuanFirstPos;
        }

        public String getYcQuanInfo() {
            return ycQuanInfo;
        }

        public long getYcQuanInvalidTime() {
            return ycQuanInvalidTime;
        }

        public long getYcQuanNextTestDate() {
            return ycQuanNextTestDate;
        }

        public int getYcQuanNextTime() {
            return ycQuanNextTime;
        }

        public int getYcQuanPeak() {
            return ycQuanPeak;
        }

        public UrlData getYcQuanUrl() {
            return ycQuanUrl;
        }

        public int getYcSemiFirstPos() {
            return ycSemiFirstPos;
        }

        public long getYcSemiNextTestDate() {
            return ycSemiNextTestDate;
        }

        public String getYcSemiQuanInfo() {
            return ycSemiQuanInfo;
        }

        public long getYcSemiQuanInvalidTime() {
            return ycSemiQuanInvalidTime;
        }

        public int getYcSemiQuanNextTime() {
            return ycSemiQuanNextTime;
        }

        public int getYcSemiQuanPeak() {
            return ycSemiQuanPeak;
        }

        public UrlData getYcSemiQuanUrl() {
            return ycSemiQuanUrl;
        }

        public void setJjFirstPos(int jjFirstPos) {
            this.jjFirstPos = jjFirstPos;
        }

        public void setJjInfo(String jjInfo) {
            this.jjInfo = jjInfo;
        }

        public void setJjInvalidTime(long jjInvalidTime) {
            this.jjInvalidTime = jjInvalidTime;
        }

        public void setJjNextTestDate(long jjNextTestDate) {
            this.jjNextTestDate = jjNextTestDate;
        }

        /**
         * Takes a long, so an int argument widens without loss.
         */
        public void setJjNextTime(long jjNextTime) {
            this.jjNextTime = jjNextTime;
        }

        public void setJjPeak(int jjPeak) {
            this.jjPeak = jjPeak;
        }

        public void setJjUrl(UrlData jjUrl) {
            this.jjUrl = jjUrl;
        }

        public void setManualNoticeInvalidTime(long manualNoticeInvalidTime) {
            this.manualNoticeInvalidTime = manualNoticeInvalidTime;
        }

        public void setOtherFirstPos(int otherFirstPos) {
            this.otherFirstPos = otherFirstPos;
        }

        public void setOtherInvalidTime(long otherInvalidTime) {
            this.otherInvalidTime = otherInvalidTime;
        }

        public void setOtherNextTestDate(long otherNextTestDate) {
            this.otherNextTestDate = otherNextTestDate;
        }

        public void setOtherPaperInfo(String otherPaperInfo) {
            this.otherPaperInfo = otherPaperInfo;
        }

        public void setOtherPeak(int otherPeak) {
            this.otherPeak = otherPeak;
        }

        public void setOtherUrl(UrlData otherUrl) {
            this.otherUrl = otherUrl;
        }

        public void setOv(long ov) {
            this.ov = ov;
        }

        public void setUpOv(long upOv) {
            this.upOv = upOv;
        }

        public void setYcJinxiuFirstPos(int ycJinxiuFirstPos) {
            this.ycJinxiuFirstPos = ycJinxiuFirstPos;
        }

        public void setYcJinxiuInfo(String ycJinxiuInfo) {
            this.ycJinxiuInfo = ycJinxiuInfo;
        }

        public void setYcJinxiuInvalidTime(long ycJinxiuInvalidTime) {
            this.ycJinxiuInvalidTime = ycJinxiuInvalidTime;
        }

        public void setYcJinxiuNextTestDate(long ycJinxiuNextTestDate) {
            this.ycJinxiuNextTestDate = ycJinxiuNextTestDate;
        }

        public void setYcJinxiuNextTime(int ycJinxiuNextTime) {
            this.ycJinxiuNextTime = ycJinxiuNextTime;
        }

        public void setYcJinxiuPeak(int ycJinxiuPeak) {
            this.ycJinxiuPeak = ycJinxiuPeak;
        }

        public void setYcQuanFirstPos(int ycQuanFirstPos) {
            this.ycQuanFirstPos = ycQuanFirstPos;
        }

        public void setYcQuanInfo(String ycQuanInfo) {
            this.ycQuanInfo = ycQuanInfo;
        }

        public void setYcQuanInvalidTime(long ycQuanInvalidTime) {
            this.ycQuanInvalidTime = ycQuanInvalidTime;
        }

        public void setYcQuanNextTestDate(long ycQuanNextTestDate) {
            this.ycQuanNextTestDate = ycQuanNextTestDate;
        }

        public void setYcQuanNextTime(int ycQuanNextTime) {
            this.ycQuanNextTime = ycQuanNextTime;
        }

        public void setYcQuanPeak(int ycQuanPeak) {
            this.ycQuanPeak = ycQuanPeak;
        }

        public void setYcQuanUrl(UrlData ycQuanUrl) {
            this.ycQuanUrl = ycQuanUrl;
        }

        /**
         * Passing -1 puts the field back to its unset default.
         */
        public void setYcSemiFirstPos(int ycSemiFirstPos) {
            this.ycSemiFirstPos = ycSemiFirstPos;
        }

        public void setYcSemiNextTestDate(long ycSemiNextTestDate) {
            this.ycSemiNextTestDate = ycSemiNextTestDate;
        }

        public void setYcSemiQuanInfo(String ycSemiQuanInfo) {
            this.ycSemiQuanInfo = ycSemiQuanInfo;
        }

        public void setYcSemiQuanInvalidTime(long ycSemiQuanInvalidTime) {
            this.ycSemiQuanInvalidTime = ycSemiQuanInvalidTime;
        }

        public void setYcSemiQuanNextTime(int ycSemiQuanNextTime) {
            this.ycSemiQuanNextTime = ycSemiQuanNextTime;
        }

        public void setYcSemiQuanPeak(int ycSemiQuanPeak) {
            this.ycSemiQuanPeak = ycSemiQuanPeak;
        }

        public void setYcSemiQuanUrl(UrlData ycSemiQuanUrl) {
            this.ycSemiQuanUrl = ycSemiQuanUrl;
        }
    }

    /**
     * Shared link record. PaperCycleFshAnalysisResp, PaperCycleHcgAnalysisResp,
     * PaperSp10AnalysisResp and PaperTmzpAnalysisResp hold fields of this type as well, so
     * renaming or retyping a member here changes all of those responses.
     */
    public static class UrlData implements Serializable {

        /**
         * url, color, mpId, highlightTest and switchToView are kept as raw strings; nothing here
         * parses or validates them, and each is null until set.
         */
        private String url;
        private String color;
        private String mpId;
        /**
         * click defaults to false, so isClick returns false until setClick(true) is called.
         */
        private boolean click;
        private String highlightTest;
        private String switchToView;

        public String getColor() {
            return color;
        }

        public String getHighlightTest() {
            return highlightTest;
        }

        public String getMpId() {
            return mpId;
        }

        public String getSwitchToView() {
            return switchToView;
        }

        public String getUrl() {
            return url;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setHighlightTest(String highlightTest) {
            this.highlightTest = highlightTest;
        }

        public void setMpId(String mpId) {
            this.mpId = mpId;
        }

        public void setSwitchToView(String switchToView) {
            this.switchToView = switchToView;
        }

        /**
         * The value is stored as given, with no format check, so an empty or relative string is
         * kept unchanged.
         */
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
