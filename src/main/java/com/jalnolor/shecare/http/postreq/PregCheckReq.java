/*
 * Describes one check item within a preg cycle: ids, a title, point text, a preTime string, and
 * int deleted and finished flags. Only flag has a non-zero default, 1; every other field starts
 * null or 0.
 */
package com.jalnolor.shecare.http.postreq;

public class PregCheckReq {

    /**
     * Both deleted and finished are plain ints that stay 0 until their setters are called.
     */
    private int deleted;
    private int finished;
    private String id;
    /**
     * Starts at 1 in every instance, since the initializer runs in the implicit default
     * constructor. setFlag is the only way to change it.
     */
    private int flag = 1;
    private String point;
    private String preTime;
    private String pregCycleId;
    private String title;

    public int getDeleted() {
        return deleted;
    }

    public int getFinished() {
        return finished;
    }

    public int getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public String getPoint() {
        return point;
    }

    public String getPreTime() {
        return preTime;
    }

    public String getPregCycleId() {
        return pregCycleId;
    }

    public String getTitle() {
        return title;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPreTime(String preTime) {
        this.preTime = preTime;
    }

    public void setPregCycleId(String pregCycleId) {
        this.pregCycleId = pregCycleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
