/*
 * Carries one article id in a public field set by the constructor.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class DelCollectedArticle {
	public int articleId;

	public DelCollectedArticle(int id) {
		articleId = id;
	}
}
