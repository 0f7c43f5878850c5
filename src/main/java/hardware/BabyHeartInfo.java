package hardware;

import babyheart.HeartInfo;

/**
 * An early pregnancy scan (baby_heart_table): sac and uterus sizes, crown-rump length, heart rate and its photo.
 */
public class BabyHeartInfo extends HeartInfo {

    private String dataId;
    private String pregnancyTestTime;
    private String yunnang;
    private String zigong;
    private String babyLength;
    private int heartBeat;
    private String imageUrl;
    private int deleted;
    private int isSynced;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getPregnancyTestTime() {
        return pregnancyTestTime;
    }

    public void setPregnancyTestTime(String pregnancyTestTime) {
        this.pregnancyTestTime = pregnancyTestTime;
    }

    public String getYunnang() {
        return yunnang;
    }

    public void setYunnang(String yunnang) {
        this.yunnang = yunnang;
    }

    public String getZigong() {
        return zigong;
    }

    public void setZigong(String zigong) {
        this.zigong = zigong;
    }

    public String getBabyLength() {
        return babyLength;
    }

    public void setBabyLength(String babyLength) {
        this.babyLength = babyLength;
    }

    public int getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        this.heartBeat = heartBeat;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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
