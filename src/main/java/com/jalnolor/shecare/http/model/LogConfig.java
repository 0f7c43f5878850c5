/*
 * Defines fixed int codes and string tags as constants alongside a response body of message and
 * DataBean. DataBean carries a debug level, an upload trigger time, a frequency in days and an int
 * type. The class holds no logic of its own. It only stores what it is given and exposes the
 * constants to other code.
 */
package com.jalnolor.shecare.http.model;

public class LogConfig extends BaseModel {

    /**
     * The four int codes take the distinct values 0 to 3.
     */
    public static final int                NO_UPLOAD = 0;
    public static final int                ALL_UPLOAD = 1;
    public static final int                EXCEPTION_UPLOAD = 2;
    public static final int                HISTORY_TEMP_EXCEPTION_UPLOAD = 3;
    /**
     * Each tag string begins and ends with an underscore.
     */
    public static final String             TAG_ALL_UPLOAD    = "_ALL_BLE_";
    public static final String             TAG_EXCEPTIO_UPLOAD    = "_EXCEPTION_";
    public static final String             TAG_LOGSIZE_UPLOAD = "_LOGSIZE_";
    public static final String             TAG_ALGORITHM    = "_ALGORITHM_ERROR_";
    public static final String             TAG_RECORD    = "_RECORD_TRANSFER_ERROR_";
    public static final String             TAG_USER_UPLOAD = "_USER_BLE_";

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * An unset frequencyDay or type reads as 0, which equals NO_UPLOAD in value.
     */
    public static class DataBean {
        private String debugLevel;
        private String uploadTriggerTime;
        private int frequencyDay;
        private int type;

        public String getDebugLevel() {
            return debugLevel;
        }

        public void setDebugLevel(String debugLevel) {
            this.debugLevel = debugLevel;
        }

        public String getUploadTriggerTime() {
            return uploadTriggerTime;
        }

        public void setUploadTriggerTime(String uploadTriggerTime) {
            this.uploadTriggerTime = uploadTriggerTime;
        }

        public int getFrequencyDay() {
            return frequencyDay;
        }

        public void setFrequencyDay(int frequencyDay) {
            this.frequencyDay = frequencyDay;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
