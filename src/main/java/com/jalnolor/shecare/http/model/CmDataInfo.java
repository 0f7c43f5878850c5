/*
 * Describes one picture tied to a record: its picId and picUrl, the recordId it belongs to, and
 * two integer flags. These are kept in a Serializable bean with plain accessors.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class CmDataInfo implements Serializable {
    /**
     * imgDeleted and isSynced are ints, not booleans. Unset ones read as 0, and no setter
     * restricts their range.
     */
    private int imgDeleted;
    private int isSynced;
    private String picId;
    private String picUrl;
    private String recordId;

    public int getImgDeleted() {
        return this.imgDeleted;
    }

    public int getIsSynced() {
        return this.isSynced;
    }

    public String getPicId() {
        return this.picId;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public void setImgDeleted(int imgDeleted) {
        this.imgDeleted = imgDeleted;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
