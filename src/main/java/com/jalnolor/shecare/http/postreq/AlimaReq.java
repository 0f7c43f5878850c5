package com.jalnolor.shecare.http.postreq;

/**
 * One nutrient record as the nutrient upload sends it; the counts are ints that read as 0 when
 * unset.
 */
public class AlimaReq {
    private String infoId;
    private String dateTime;
    private String memo;
    private int deleted;
    private int folicAcid;
    private int vitamins;
    private int dha;
    private int calcium;
    private int multivitamin;
    private int probiotic;
    private int iron;

    public void setCalcium(int calcium) {
        this.calcium = calcium;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDha(int dha) {
        this.dha = dha;
    }

    public void setFolicAcid(int folicAcid) {
        this.folicAcid = folicAcid;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setIron(int iron) {
        this.iron = iron;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMultivitamin(int multivitamin) {
        this.multivitamin = multivitamin;
    }

    public void setProbiotic(int probiotic) {
        this.probiotic = probiotic;
    }

    public void setVitamins(int vitamins) {
        this.vitamins = vitamins;
    }
}
