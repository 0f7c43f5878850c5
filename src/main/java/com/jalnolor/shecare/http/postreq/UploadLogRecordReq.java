/*
 * Holds one log entry to upload: a description of the action taken, an int source code and the
 * user's account, each set and read through plain accessors.
 */
package com.jalnolor.shecare.http.postreq;

public class UploadLogRecordReq {
    /**
     *  描述信息,指直接的动作操作，不要动作事件是什么，例如删除日志，删除健康，需要删除用户表或者用户相关健康表记录
     */
    private String  description;
    /**
     * app 是app  message是推送
     */
    private int     source;
    /**
     * 用户账号
     */
    private String  userAccount;

    public String getDescription() {
        return description;
    }

    public int getSource() {
        return source;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the code as given with no range check; an unset source reads as 0.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

}
