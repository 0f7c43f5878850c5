package babyheart;

import java.io.Serializable;

/**
 * Whether a fetal heartbeat was seen in an early scan (babyHeartFlag 1).
 */
public class HeartInfo implements Serializable {

    private int babyHeartFlag;

    public int getBabyHeartFlag() {
        return babyHeartFlag;
    }

    public void setBabyHeartFlag(int babyHeartFlag) {
        this.babyHeartFlag = babyHeartFlag;
    }
}
