/*
 * Holds one comment to send: the record id it belongs to, its int type, the text, a deleted flag
 * and an optional parent string, set and read through plain accessors.
 */
package com.jalnolor.shecare.http.postreq;

/**
 * commentId:5a6b12...(string 记录id)
 * commentType:1(int 记录类型)
 * comments:"今天不舒服"(string 内容)
 * deleted:0(int 0是未删除 1是删除)
 * parent(string)
 */
public class VipCommentReq {

    private String commentId;
    private int    commentType;
    private String comments;
    /**
     * This is a primitive int, so a new comment is 0 (not deleted) unless setDeleted(1) is called.
     */
    private int    deleted;
    /**
     * Null when no parent is set.
     */
    private String parent;

    public String getCommentId() {
        return commentId;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getComments() {
        return comments;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getParent() {
        return parent;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

}
