/*
 * Carries a list of article entries on top of BaseModel. Each entry is a static nested Data object
 * with plain accessors for a link, a numeric id, a partition title and image, a type string, read
 * and praise counts, an image, a digest, a title, an article type, a url and a title font color.
 * Nothing is computed here. getData hands back the stored list itself, so edits made through the
 * returned list change this response.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class HomeArticleResp extends BaseModel {


    /**
     * Stays null until setData is called, so callers iterating it must handle null.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be built without an enclosing HomeArticleResp. Unset int
     * fields such as the counts and articleType read as 0, and unset strings read as null.
     */
    public static class Data {


        private String linkUrl;
        private int bbsId;
        private String partitionTitle;
        private String partitionImgUrl;
        private String bbsType;
        private int bbsReadNum;
        private String bbsImageUrl;
        private String bbsDigest;
        private int bbsPraiseNum;
        private String bbsTitle;
        private int articleType;
        private String titleFontColor;

        public int getArticleType() {
            return articleType;
        }

        public void setArticleType(final int articleType) {
            this.articleType = articleType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public int getBbsId() {
            return bbsId;
        }

        public void setBbsId(int bbsId) {
            this.bbsId = bbsId;
        }

        public String getPartitionTitle() {
            return partitionTitle;
        }

        public void setPartitionTitle(String partitionTitle) {
            this.partitionTitle = partitionTitle;
        }

        public String getPartitionImgUrl() {
            return partitionImgUrl;
        }

        public void setPartitionImgUrl(String partitionImgUrl) {
            this.partitionImgUrl = partitionImgUrl;
        }

        public String getBbsType() {
            return bbsType;
        }

        public void setBbsType(String bbsType) {
            this.bbsType = bbsType;
        }

        public int getBbsReadNum() {
            return bbsReadNum;
        }

        public void setBbsReadNum(int bbsReadNum) {
            this.bbsReadNum = bbsReadNum;
        }

        public String getBbsImageUrl() {
            return bbsImageUrl;
        }

        public void setBbsImageUrl(String bbsImageUrl) {
            this.bbsImageUrl = bbsImageUrl;
        }

        public String getBbsDigest() {
            return bbsDigest;
        }

        public void setBbsDigest(String bbsDigest) {
            this.bbsDigest = bbsDigest;
        }

        public int getBbsPraiseNum() {
            return bbsPraiseNum;
        }

        public void setBbsPraiseNum(int bbsPraiseNum) {
            this.bbsPraiseNum = bbsPraiseNum;
        }

        public String getBbsTitle() {
            return bbsTitle;
        }

        public void setBbsTitle(String bbsTitle) {
            this.bbsTitle = bbsTitle;
        }

        public String getBbsUrl() {
            return bbsUrl;
        }

        public void setBbsUrl(String bbsUrl) {
            this.bbsUrl = bbsUrl;
        }

        /**
         * Declared after its accessors, which Java allows. It is an ordinary member like the other
         * fields.
         */
        private String bbsUrl;

        public String getTitleFontColor() {
            return titleFontColor;
        }

        public void setTitleFontColor(String titleFontColor) {
            this.titleFontColor = titleFontColor;
        }
    }
}
