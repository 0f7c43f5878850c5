/*
 * Holds one article entry: display fields, collection state, and a response code.
 * ArticleListAdapter reads the code when the object is posted on EventBus. Every field is private,
 * with plain getters and setters. getDate is the exception: it returns only the part before the
 * first space.
 */
package com.jalnolor.shecare.common.baseview.articleList;

public class ArticleItem {
    private int articleId;
    private String date;
    private String title;
    private String imageUrl;
    private String position;
    private boolean collected;
    private int read;
    /**
     * ArticleListAdapter.handleMyInfo uses 1 for a synced local write and 2 for a not-synced one,
     * and does no write for other values.
     */
    private int respCode;

    private String authToken;
    private String collectedId;
    private int isDelete;

    public ArticleItem(int articleId) {
        super();
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    /**
     * Returns the text before the first space, dropping a time part after it; a value with no
     * space comes back whole, and date must be non-null.
     */
    public String getDate() {
        String[] date_time = date.split(" ");
        return date_time[0];
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Sets the collected field despite the different setter name.
     */
    public void setIsCollected(boolean isCollected) {
        this.collected = isCollected;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Kept as a string; the adapter builds cache file names and preference keys from it.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getCollectedId() {
        return collectedId;
    }

    public void setCollectedId(String collectedId) {
        this.collectedId = collectedId;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Leaves every field at its default: 0, null or false.
     */
    public ArticleItem() {
        super();
    }

}
