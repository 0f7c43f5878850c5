/*
 * Carries a list of hormone test records. Each Hormone holds numeric levels, each with its own
 * unit string, plus a check time, doctor advice text, a report image path and an id. It also has a
 * deleted flag and create and update times, all set and read through plain accessors.
 */
package com.jalnolor.shecare.http.postreq;

import java.util.List;

public class HormoneListReq {

    /**
     * Starts null, unlike the list in HcgPaperReq, so getHormones returns null until setHormones
     * is called. The setter stores the caller's list reference without copying it.
     */
    private List<Hormone> hormones;


    public List<Hormone> getHormones() {
        return hormones;
    }

    public void setHormones(List<Hormone> hormones) {
        this.hormones = hormones;
    }

    /**
     * The levels are primitive doubles, so an unmeasured level reads 0.0 and looks the same as a
     * measured zero.
     */
    public static class Hormone {

        private double fsh; //促卵泡素
        /**
         * Each unit is a free String kept apart from its level; setting a level neither sets nor
         * converts the unit.
         */
        private String fshUnit;//促卵泡素单位
        private double e2;//雌二醇
        private String e2Unit;
        private double lh;//黄体生成素
        private String lhUnit;
        private double prl;//催乳素
        private String prlUnit;
        private double t;//睾酮
        private String testosteroneUnit;//睾酮单位
        private double p;//孕酮
        private String progestoneUnit;//孕酮单位
        /**
         * checkTime, createTime and updateTime are longs that default to 0 and are not tied
         * together. Nothing here stamps createTime or updateTime automatically.
         */
        private long checkTime;//激素检测时间
        private String doctorAdvices;//医生建议
        private String imgPath;//报告图片
        /**
         * hormoneId is a String and stays null until assigned.
         */
        private String hormoneId;

        private long createTime;
        /**
         * Because deleted is an int, it accepts values beyond the two named in its comment;
         * nothing here checks it.
         */
        private int deleted;//0有效1删除
        private long updateTime;


        public long getCheckTime() {
            return checkTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDeleted() {
            return deleted;
        }

        public String getDoctorAdvices() {
            return doctorAdvices;
        }

        public double getE2() {
            return e2;
        }

        public String getE2Unit() {
            return e2Unit;
        }

        public double getFsh() {
            return fsh;
        }

        public String getFshUnit() {
            return fshUnit;
        }

        public String getHormoneId() {
            return hormoneId;
        }

        public String getImgPath() {
            return imgPath;
        }

        public double getLh() {
            return lh;
        }

        public String getLhUnit() {
            return lhUnit;
        }

        public double getP() {
            return p;
        }

        public double getPrl() {
            return prl;
        }

        public String getPrlUnit() {
            return prlUnit;
        }

        public String getProgestoneUnit() {
            return progestoneUnit;
        }

        public double getT() {
            return t;
        }

        public String getTestosteroneUnit() {
            return testosteroneUnit;
        }

        public long getUpdateTime() {
            return updateTime;
        }


        public void setCheckTime(long checkTime) {
            this.checkTime = checkTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setDoctorAdvices(String doctorAdvices) {
            this.doctorAdvices = doctorAdvices;
        }

        public void setE2(double e2) {
            this.e2 = e2;
        }

        public void setE2Unit(String e2Unit) {
            this.e2Unit = e2Unit;
        }

        public void setFsh(double fsh) {
            this.fsh = fsh;
        }

        public void setFshUnit(String fshUnit) {
            this.fshUnit = fshUnit;
        }

        public void setHormoneId(String hormoneId) {
            this.hormoneId = hormoneId;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setLh(double lh) {
            this.lh = lh;
        }

        public void setLhUnit(String lhUnit) {
            this.lhUnit = lhUnit;
        }

        public void setP(double p) {
            this.p = p;
        }

        public void setPrl(double prl) {
            this.prl = prl;
        }

        public void setPrlUnit(String prlUnit) {
            this.prlUnit = prlUnit;
        }

        public void setProgestoneUnit(String progestoneUnit) {
            this.progestoneUnit = progestoneUnit;
        }

        public void setT(double t) {
            this.t = t;
        }

        public void setTestosteroneUnit(String testosteroneUnit) {
            this.testosteroneUnit = testosteroneUnit;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

}
