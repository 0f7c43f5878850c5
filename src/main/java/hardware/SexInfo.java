package hardware;

import android.content.Context;

import com.jalnolor.shecare.R;

import java.io.Serializable;

/**
 * An intercourse record (sex_table). sexDay is the day at midnight in seconds, sexTime the seconds after it (negative when no time was given); sexMethod has one bit per measure.
 */
public class SexInfo implements Serializable {

    /**
     * Name and icon of each bit of sexMethod: none, condom, pill, other, help to conceive.
     */
    private static final int[] METHOD_NAMES = {R.string.intercourse_none, R.string.male_condom, R.string.pills,
            R.string.intercourse_others, R.string.intercourse_help};
    private static final int[] METHOD_ICONS = {R.drawable.medication_record_measures_icon_01, R.drawable.medication_record_measures_icon_02,
            R.drawable.medication_record_measures_icon_03, R.drawable.medication_record_measures_icon_04, R.drawable.medication_record_measures_icon_05};

    private String sexId;
    private long sexDay;
    private long sexTime;
    private int sexMethod;
    private String oldRecordId;
    private long oldRecordDate;
    private int deleted;
    private int isSynced;

    public String getSexId() {
        return sexId;
    }

    public void setSexId(String sexId) {
        this.sexId = sexId;
    }

    public long getSexDay() {
        return sexDay;
    }

    public void setSexDay(long sexDay) {
        this.sexDay = sexDay;
    }

    public long getSexTime() {
        return sexTime;
    }

    public void setSexTime(long sexTime) {
        this.sexTime = sexTime;
    }

    public int getSexMethod() {
        return sexMethod;
    }

    public void setSexMethod(int sexMethod) {
        this.sexMethod = sexMethod;
    }

    public String getOldRecordId() {
        return oldRecordId;
    }

    public void setOldRecordId(String oldRecordId) {
        this.oldRecordId = oldRecordId;
    }

    public long getOldRecordDate() {
        return oldRecordDate;
    }

    public void setOldRecordDate(long oldRecordDate) {
        this.oldRecordDate = oldRecordDate;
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
     * The names of the chosen measures joined by "、", "" when none was chosen.
     */
    public String formatMethod(Context context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < METHOD_NAMES.length; i++) {
            if (((sexMethod >> i) & 1) == 1) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(context.getString(METHOD_NAMES[i]));
            }
        }
        return sb.toString();
    }

    /**
     * Icon of the first chosen measure, 0 when none was chosen.
     */
    public int getSexTypeIcon() {
        for (int i = 0; i < METHOD_ICONS.length; i++) {
            if (((sexMethod >> i) & 1) == 1) {
                return METHOD_ICONS[i];
            }
        }
        return 0;
    }
}
