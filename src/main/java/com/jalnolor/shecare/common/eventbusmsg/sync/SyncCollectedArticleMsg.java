/*
 * Bundles an article's title, id and position, all stored as strings, together with an Android
 * View reference. Because position is a String, callers must parse it before using it as a number.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

import android.view.View;

/**
 * 用户取消收藏
 */
public class SyncCollectedArticleMsg {

  private String title;
  private String articleId;
  private String position;
  /**
   * Keeping a View here keeps it reachable for as long as the message object itself is kept.
   */
  private View v;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getArticleId() {
    return articleId;
  }

  public void setArticleId(String articleId) {
    this.articleId = articleId;
  }

  public View getV() {
    return v;
  }

  public void setV(View v) {
    this.v = v;
  }

  public String getPosition() {
    return position;
  }

  public void setPosition(String position) {
    this.position = position;
  }
}
