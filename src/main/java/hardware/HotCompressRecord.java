package hardware;

import java.io.Serializable;

/**
 * A warm compress of a day (hot_press_table); duration is in minutes.
 */
public class HotCompressRecord implements Serializable {

    private String infoId;
    private String dateTime;
    private int duration;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    /**
     * The duration as shown in the list, e.g. "20分钟".
     */
    public String getResultDesc() {
        return duration + "分钟";
    }
}
