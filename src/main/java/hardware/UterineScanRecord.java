/*
 * Serializable holder for one scan record: an id and time string, two int flags, an image address,
 * two size values kept as strings, and int deleted and sync markers. It has only plain getters and
 * setters, with no checks and no derived values. Any string field may be null, and the int fields
 * default to 0 until they are set.
 */
package hardware;

import java.io.Serializable;

public class UterineScanRecord implements Serializable {

    private String testId; // 检测id
    private String testTime;
    private int luanhuangFlag;
    private int yunnangFlag;
    private String imageUrl;
    private String zigongSize;
    private String yunnangSize;
    /**
     * deleted and isSynced are ints, not booleans, so callers compare them against numbers; both
     * start at 0.
     */
    private int deleted;
    private int isSynced;

    public int getDeleted() {
        return deleted;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public int getLuanhuangFlag() {
        return luanhuangFlag;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestTime() {
        return testTime;
    }

    public int getYunnangFlag() {
        return yunnangFlag;
    }

    public String getYunnangSize() {
        return yunnangSize;
    }

    public String getZigongSize() {
        return zigongSize;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setLuanhuangFlag(int luanhuangFlag) {
        this.luanhuangFlag = luanhuangFlag;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setYunnangFlag(int yunnangFlag) {
        this.yunnangFlag = yunnangFlag;
    }

    public void setYunnangSize(String yunnangSize) {
        this.yunnangSize = yunnangSize;
    }

    public void setZigongSize(String zigongSize) {
        this.zigongSize = zigongSize;
    }
}
