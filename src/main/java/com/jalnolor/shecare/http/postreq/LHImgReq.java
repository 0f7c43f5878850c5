/*
 * Carries one LH record: scalar fields (ids, time, type, value, app version, a deleted flag) plus
 * a list of ListBean detail entries. ListBean adds per-entry measurements and two predicates that
 * classify an entry from its page and brand values alone. The outer class does not implement
 * Serializable, while ListBean does, with a fixed serialVersionUID.
 */
package com.jalnolor.shecare.http.postreq;

import java.io.Serializable;
import java.util.List;

public class LHImgReq {

    private String       appId;
    private int          appVersion;
    /**
     * An int flag that stays 0 until setDeleted is called.
     */
    private int          deleted;
    private String       file;
    private String       lhPaperId;
    private String       lhTime;
    private int          lhType;
    private int          lhValue;
    /**
     * Null until setList is called. setList stores the caller's list reference itself, so later
     * changes to that list show through this field.
     */
    private List<ListBean> list;
    private String         source;
    private String       userId;

    public String getAppId() {
        return appId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getFile() {
        return file;
    }

    public String getLhPaperId() {
        return lhPaperId;
    }

    public String getLhTime() {
        return lhTime;
    }

    public int getLhType() {
        return lhType;
    }

    public int getLhValue() {
        return lhValue;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLhPaperId(String lhPaperId) {
        this.lhPaperId = lhPaperId;
    }

    public void setLhTime(String lhTime) {
        this.lhTime = lhTime;
    }

    public void setLhType(int lhType) {
        this.lhType = lhType;
    }

    public void setLhValue(int lhValue) {
        this.lhValue = lhValue;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class ListBean implements Serializable {

        /**
         * A fixed value keeps the serialized form readable after compatible edits to the class,
         * instead of depending on a computed id.
         */
        private static final long serialVersionUID = 1L;

        private int    brand;
        private int    fistPos;
        private String lhTime;
        private int    lhValue;
        private int    manualPeak;
        private int    page;
        private String paperId;
        private int    paperShape;
        private int    peak;
        private double ratio;

        public int getBrand() {
            return brand;
        }

        public int getFistPos() {
            return fistPos;
        }

        public String getLhTime() {
            return lhTime;
        }

        public int getLhValue() {
            return lhValue;
        }

        public int getManualPeak() {
            return manualPeak;
        }

        public int getPage() {
            return page;
        }

        public String getPaperId() {
            return paperId;
        }

        public int getPaperShape() {
            return paperShape;
        }

        public int getPeak() {
            return peak;
        }

        public double getRatio() {
            return ratio;
        }

        /**
         * True when page is 7 whatever the brand, or when page is 0 and brand is 7. For example,
         * page 0 with brand 7 gives true, page 7 with brand 2 gives true, page 0 with brand 2
         * gives false, and page 3 gives false.
         */
        public boolean isLhPaper() {
            return (page == 0 && brand == 7) || page == 7;
        }

        /**
         * Always the exact negation of isLhPaper, so exactly one of the two is true for any entry.
         * Page 0 splits on whether brand is 7, page 7 never counts, and any other page always
         * does. For example, page 0 with brand 2 gives true, page 3 with brand 7 gives true, and
         * page 7 gives false.
         */
        public boolean isOtherPaper() {
            return (page == 0 && brand != 7) || (page != 0 && page != 7);
        }

        public void setBrand(int brand) {
            this.brand = brand;
        }

        public void setFistPos(int fistPos) {
            this.fistPos = fistPos;
        }

        public void setLhTime(String lhTime) {
            this.lhTime = lhTime;
        }

        public void setLhValue(int lhValue) {
            this.lhValue = lhValue;
        }

        public void setManualPeak(int manualPeak) {
            this.manualPeak = manualPeak;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public void setPaperShape(int paperShape) {
            this.paperShape = paperShape;
        }

        public void setPeak(int peak) {
            this.peak = peak;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }
    }
}
