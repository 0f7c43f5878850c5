/*
 * Holds one upload record: an id, a record date, an edit date and an array of temperature
 * readings, and builds the JSON object sent for it. getUserTemperatureInfoJson puts the three
 * strings plus a "temperatures" array built by getTemperJsonArray, which calls each reading's own
 * JSON builder in array order, then logs the finished object.
 */
package com.jalnolor.shecare.record.bean;

import com.jalnolor.shecare.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVo {

    public String id;

    public String recordDate;

    public String  recordEditDate;

    public UserTemperatureInfo[] userTemperatureInfos;

    /**
     * 将 userTemperatureInfos 转成 JSONArray
     */
    private JSONArray getTemperJsonArray() {
        JSONArray array = new JSONArray();
        // userTemperatureInfos must be set before this runs; an empty array gives an empty
        // "temperatures" list.
        for (int i = 0; i < userTemperatureInfos.length; i++) {
            array.put(userTemperatureInfos[i].getUserTemperatureInfoJson());
        }
        return array;
    }


    public String getId() {
        return id;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getRecordEditDate() {
        return recordEditDate;
    }


    public JSONObject getUserTemperatureInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("recordDate", recordDate);
            json.put("recordEditDate", recordEditDate);
            json.put("temperatures",getTemperJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(json.toString());
        return json;
    }

    public UserTemperatureInfo[] getUserTemperatureInfos() {
        return userTemperatureInfos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRecordEditDate(String recordEditDate) {
        this.recordEditDate = recordEditDate;
    }

    public void setUserTemperatureInfos(UserTemperatureInfo[] userTemperatureInfos) {
        this.userTemperatureInfos = userTemperatureInfos;
    }

}
