package hardware;

import java.io.Serializable;

/**
 * A nutrient intake record of a day (alima_table): which supplements were taken.
 */
public class AlimaRecord implements Serializable {

    private String infoId;
    private String dateTime;
    private int folicAcid;
    private int vitamins;
    private int dha;
    private int calcium;
    private int multivitamin;
    private int probiotic;
    private int iron;
    private String memo;
    private int deleted;
    private int isSynced;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getFolicAcid() {
        return folicAcid;
    }

    public void setFolicAcid(int folicAcid) {
        this.folicAcid = folicAcid;
    }

    public int getVitamins() {
        return vitamins;
    }

    public void setVitamins(int vitamins) {
        this.vitamins = vitamins;
    }

    public int getDha() {
        return dha;
    }

    public void setDha(int dha) {
        this.dha = dha;
    }

    public int getCalcium() {
        return calcium;
    }

    public void setCalcium(int calcium) {
        this.calcium = calcium;
    }

    public int getMultivitamin() {
        return multivitamin;
    }

    public void setMultivitamin(int multivitamin) {
        this.multivitamin = multivitamin;
    }

    public int getProbiotic() {
        return probiotic;
    }

    public void setProbiotic(int probiotic) {
        this.probiotic = probiotic;
    }

    public int getIron() {
        return iron;
    }

    public void setIron(int iron) {
        this.iron = iron;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }
}
