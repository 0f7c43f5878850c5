/*
 * Describes an image upload: an auth token, the image as a String, a date, an image name and two
 * integer type codes. A nested serializable ListBean holds one test-paper reading. It sorts that
 * reading into exactly one of two groups by its page and brand codes.
 */
package com.jalnolor.shecare.http.postreq;

import java.io.Serializable;

public class HCGImgReq {
    private String authToken;
    private String img;
    private String date;
    private String imgName;
    /**
     * type and lhType are separate codes, and setting one does not change the other.
     */
    private int type;
    private int lhType;

    public String getAuthToken() {
        return authToken;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    public String getImgName() {
        return imgName;
    }

    public int getLhType() {
        return lhType;
    }

    public int getType() {
        return type;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setLhType(int lhType) {
        this.lhType = lhType;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declares serialVersionUID 1L, so serialized instances stay readable only as long as that
     * value is kept when fields change.
     */
    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String paperId;
        private String lhTime;
        private int lhValue;
        private int brand;
        private int page;
        private double ratio;
        private double manualRatio;//人为标准值

        public int getBrand() {
            return brand;
        }

        public String getLhTime() {
            return lhTime;
        }

        public int getLhValue() {
            return lhValue;
        }

        public double getManualRatio() {
            return manualRatio;
        }

        public int getPage() {
            return page;
        }

        public String getPaperId() {
            return paperId;
        }

        public double getRatio() {
            return ratio;
        }

        /**
         * Parses as (page 0 and brand 7) or page 7, since && binds tighter than ||. For example,
         * page 0 with brand 7 gives true, page 7 with brand 3 gives true, and page 0 with brand 3
         * gives false.
         */
        public boolean isLhPaper() {
            if (page == 0 && brand == 7 || page == 7) {
                return true;
            }
            return false;
        }

        /**
         * This is the exact complement of isLhPaper for every page and brand. On page 0 the brand
         * decides, page 7 is never other, and any other page always is. For example, page 2 with
         * brand 7 gives true.
         */
        public boolean isOtherPaper() {
            if (page == 0 && brand != 7 || page != 0 && page != 7) {
                return true;
            }
            return false;
        }

        public void setBrand(int brand) {
            this.brand = brand;
        }

        public void setLhTime(String lhTime) {
            this.lhTime = lhTime;
        }

        public void setLhValue(int lhValue) {
            this.lhValue = lhValue;
        }

        public void setManualRatio(double manualRatio) {
            this.manualRatio = manualRatio;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }
    }
}
