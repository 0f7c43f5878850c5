package com.jalnolor.shecare.common.baseview.collectionList;

/**
 * One collected article, as stored in the collected_article table. It also travels as an EventBus
 * event, with respCode telling whether the removal was synced (1) or not (2).
 */
public class CollectionArticleBean {
    private String collectionID;
    private String collectionTitle;
    private int articleId;
    private String collectionDate;
    /**
     * 0 while collected; rows with another value are un-collected.
     */
    private int collectionDelete;
    private int respCode;

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public String getCollectionTitle() {
        return collectionTitle;
    }

    public void setCollectionTitle(String collectionTitle) {
        this.collectionTitle = collectionTitle;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getCollectionDate() {
        return collectionDate;
    }

    public void setCollectionDate(String collectionDate) {
        this.collectionDate = collectionDate;
    }

    public int getCollectionDelete() {
        return collectionDelete;
    }

    public void setCollectionDelete(int collectionDelete) {
        this.collectionDelete = collectionDelete;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}
