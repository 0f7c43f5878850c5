/*
 * Wraps a list of article entries from a response. Each Data item holds an article's summary text,
 * id, image URL, title, praise and read counts, and type string. Nothing here filters or orders
 * the list.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class TestTempClockArticleResp extends BaseModel {

	/**
	 * Stays null when the response carries no articles.
	 */
	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public static class Data {

		private String bbsContent;// 简介
		/**
		 * An int id that defaults to 0 when unset.
		 */
		private int bbsId;
		private String bbsImgUrl;
		private String bbsTitle;// 文章名
		private int praiseNum;// 文章点赞数
		private int readNum;// 阅读数
		/**
		 * Free text with no fixed set of values checked here.
		 */
		private String type;// 类型

		public String getBbsContent() {
			return bbsContent;
		}

		public int getBbsId() {
			return bbsId;
		}

		public String getBbsImgUrl() {
			return bbsImgUrl;
		}

		public String getBbsTitle() {
			return bbsTitle;
		}

		public int getPraiseNum() {
			return praiseNum;
		}

		public int getReadNum() {
			return readNum;
		}

		public String getType() {
			return type;
		}

		public void setBbsContent(String bbsContent) {
			this.bbsContent = bbsContent;
		}

		public void setBbsId(int bbsId) {
			this.bbsId = bbsId;
		}

		public void setBbsImgUrl(String bbsImgUrl) {
			this.bbsImgUrl = bbsImgUrl;
		}

		public void setBbsTitle(String bbsTitle) {
			this.bbsTitle = bbsTitle;
		}

		public void setPraiseNum(int praiseNum) {
			this.praiseNum = praiseNum;
		}

		public void setReadNum(int readNum) {
			this.readNum = readNum;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

}
