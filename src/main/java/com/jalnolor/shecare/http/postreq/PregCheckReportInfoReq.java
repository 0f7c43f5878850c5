/*
 * Holds one check report entry as five strings: its id, the id of the list it belongs to, a check
 * time, a memo and urls. All start null. urls is a single String, so any grouping of several links
 * lives inside that one string.
 */
package com.jalnolor.shecare.http.postreq;

public class PregCheckReportInfoReq {

    private String checkTime;
    private String id;
    private String memo;
    private String pregListId;
    private String urls;

    public String getCheckTime() {
        return checkTime;
    }

    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getPregListId() {
        return pregListId;
    }

    public String getUrls() {
        return urls;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPregListId(String pregListId) {
        this.pregListId = pregListId;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
