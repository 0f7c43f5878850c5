/*
 * Holds one weight record: a time, a raw weight string, year-month and month-day labels, and a
 * record id. getJsonWeight turns the stored weight into display text by stripping brackets and
 * parsing it with Gson, falling back to the stripped raw string.
 */
package com.jalnolor.shecare.http.postreq;

import com.google.gson.Gson;

import java.io.Serializable;

public class HealthWeigthListEntity implements Serializable {

    private long time;
    private String weight;
    private String recordeDateYM;
    private String recordeDateMD;
    private String recordId;

    public String getJsonWeight() {
        try {
            // strip brackets so a single-element array parses as an object
            weight = weight.replaceAll("[\\[\\]]", "");
            HealthWeigthEntity healthWeigthEntity = new Gson().fromJson(weight, HealthWeigthEntity.class);
            if (healthWeigthEntity != null) {
                return healthWeigthEntity.getW() + "";
            }
        } catch (Exception e) {
            // Any failure lands here, including a null weight or text that is not a JSON object.
            // For example, [12.5] becomes 12.5, fails to parse as an object, and 12.5 is returned
            // below.
            e.printStackTrace();
        }
        return weight;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordeDateMD() {
        return recordeDateMD;
    }

    public String getRecordeDateYM() {
        return recordeDateYM;
    }

    public long getTime() {
        return time;
    }

    public String getWeight() {
        return weight;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordeDateMD(String recordeDateMD) {
        this.recordeDateMD = recordeDateMD;
    }

    public void setRecordeDateYM(String recordeDateYM) {
        this.recordeDateYM = recordeDateYM;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // recordId is left out of this text.
        return "HealthWeigthListEntity{" +
            "time=" + time +
            ", weight='" + weight + '\'' +
            ", recordeDateYM='" + recordeDateYM + '\'' +
            ", recordeDateMD='" + recordeDateMD + '\'' +
            '}';
    }
}
