/*
 * Holds a parsed response whose payload is split into content sections. Data is the payload. Each
 * section in Data is a list plus a display title, and most sections also have a "more" link.
 * PregnantReadSample, Doctor and ForumsBean are the item types of those lists, and a ForumsBean
 * can carry a nested Good. Every class only stores values through getters and setters and has no
 * logic, so until something fills it, object fields read null and numeric fields read 0. Only
 * ForumsBean and Good implement Serializable.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds a single data field on top of BaseModel; it stays null when no payload has been set.
 */
public class ShowArticleInfo extends BaseModel {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Sections follow a prefix pattern of a list, a title and a more URL. The ebooks and biduVideo
	 * sections have a title but no more-URL field. Texts, videos, ebooks and biduVideo all use
	 * ForumsBean as their item type, so code that renders one of these can render the others.
	 */
	public static class Data {
		private ArrayList<PregnantReadSample> pregnantReadSample;
		private String pregnantReadSampleTitle;
		private String pregnantReadSampleMoreUrl;
		private ArrayList<Doctor> doctors;
		private String doctorTitle;
		private String doctorMoreUrl;
		/**
		 * Same item type as videos, ebooks and biduVideo; only the list it sits in separates a
		 * text entry from a video entry here.
		 */
		private ArrayList<ForumsBean> texts;
		private String textTitle;
		private String textMoreUrl;
		private ArrayList<ForumsBean> videos;
		private String videoTitle;
		private String videoMoreUrl;
		// 电子书
		private ArrayList<ForumsBean> ebooks;
		private String ebookTitle;
		private ArrayList<ForumsBean> biduVideo;
		private String biduVideoTitle;

		/**
		 * Each list getter hands back the stored ArrayList itself, not a copy, so a caller that
		 * adds to or removes from it changes this Data.
		 */
		public ArrayList<ForumsBean> getBiduVideo() {
			return biduVideo;
		}

		public String getBiduVideoTitle() {
			return biduVideoTitle;
		}

		public String getDoctorMoreUrl() {
			return doctorMoreUrl;
		}

		public String getDoctorTitle() {
			return doctorTitle;
		}

		public ArrayList<Doctor> getDoctors() {
			return doctors;
		}

		public String getEbookTitle() {
			return ebookTitle;
		}

		public ArrayList<ForumsBean> getEbooks() {
			return ebooks;
		}

		public ArrayList<PregnantReadSample> getPregnantReadSample() {
			return pregnantReadSample;
		}

		public String getPregnantReadSampleMoreUrl() {
			return pregnantReadSampleMoreUrl;
		}

		public String getPregnantReadSampleTitle() {
			return pregnantReadSampleTitle;
		}

		public String getTextMoreUrl() {
			return textMoreUrl;
		}

		public String getTextTitle() {
			return textTitle;
		}

		public ArrayList<ForumsBean> getTexts() {
			return texts;
		}

		public String getVideoMoreUrl() {
			return videoMoreUrl;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public ArrayList<ForumsBean> getVideos() {
			return videos;
		}

		/**
		 * Each setter stores the given reference as is; passing null clears the section's list or
		 * title.
		 */
		public void setBiduVideo(ArrayList<ForumsBean> biduVideo) {
			this.biduVideo = biduVideo;
		}

		public void setBiduVideoTitle(String biduVideoTitle) {
			this.biduVideoTitle = biduVideoTitle;
		}

		public void setDoctorMoreUrl(String doctorMoreUrl) {
			this.doctorMoreUrl = doctorMoreUrl;
		}

		public void setDoctorTitle(String doctorTitle) {
			this.doctorTitle = doctorTitle;
		}

		public void setDoctors(ArrayList<Doctor> doctors) {
			this.doctors = doctors;
		}

		public void setEbookTitle(String ebookTitle) {
			this.ebookTitle = ebookTitle;
		}

		public void setEbooks(ArrayList<ForumsBean> ebooks) {
			this.ebooks = ebooks;
		}

		public void setPregnantReadSample(ArrayList<PregnantReadSample> pregnantReadSample) {
			this.pregnantReadSample = pregnantReadSample;
		}

		public void setPregnantReadSampleMoreUrl(String pregnantReadSampleMoreUrl) {
			this.pregnantReadSampleMoreUrl = pregnantReadSampleMoreUrl;
		}

		public void setPregnantReadSampleTitle(String pregnantReadSampleTitle) {
			this.pregnantReadSampleTitle = pregnantReadSampleTitle;
		}

		public void setTextMoreUrl(String textMoreUrl) {
			this.textMoreUrl = textMoreUrl;
		}

		public void setTextTitle(String textTitle) {
			this.textTitle = textTitle;
		}

		public void setTexts(ArrayList<ForumsBean> texts) {
			this.texts = texts;
		}

		public void setVideoMoreUrl(String videoMoreUrl) {
			this.videoMoreUrl = videoMoreUrl;
		}

		public void setVideoTitle(String videoTitle) {
			this.videoTitle = videoTitle;
		}

		public void setVideos(ArrayList<ForumsBean> videos) {
			this.videos = videos;
		}
	}

	/**
	 * Item type of the pregnantReadSample list; the counters are ints, so a count the source omits
	 * reads as 0 rather than null.
	 */
	public static class PregnantReadSample {
		private int commentNum;
		private int id;
		private String imgUrl;
		private String path;
		private int praiseNum;
		/**
		 * Held as an int, not a boolean; no range is checked, so any integer is kept.
		 */
		private int praiseSelf;
		private int readCount;
		private String title;

		public int getCommentNum() {
			return commentNum;
		}

		public int getId() {
			return id;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getPath() {
			return path;
		}

		public int getPraiseNum() {
			return praiseNum;
		}

		/**
		 * Returns the raw int with no mapping to true or false.
		 */
		public int getPraiseSelf() {
			return praiseSelf;
		}

		public int getReadCount() {
			return readCount;
		}

		public String getTitle() {
			return title;
		}

		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setPraiseNum(int praiseNum) {
			this.praiseNum = praiseNum;
		}

		public void setPraiseSelf(int praiseSelf) {
			this.praiseSelf = praiseSelf;
		}

		public void setReadCount(int readCount) {
			this.readCount = readCount;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Item type of the doctors list; every field, including level, is a String, so no parsing or
	 * validation of any value happens here.
	 */
	public static class Doctor {
		private String avaterUrl;
		private String department;
		private String detailUrl;
		private String hospital;
		private String level;
		private String name;
		private String title;

		/**
		 * Returns the avaterUrl field under that spelling; a field-based mapper would fill it only
		 * from a key with the same spelling.
		 */
		public String getAvaterUrl() {
			return avaterUrl;
		}

		public String getDepartment() {
			return department;
		}

		public String getDetailUrl() {
			return detailUrl;
		}

		public String getHospital() {
			return hospital;
		}

		public String getLevel() {
			return level;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public void setAvaterUrl(String avaterUrl) {
			this.avaterUrl = avaterUrl;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public void setDetailUrl(String detailUrl) {
			this.detailUrl = detailUrl;
		}

		public void setHospital(String hospital) {
			this.hospital = hospital;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Serializable with no serialVersionUID declared, so the JVM derives one from the class shape.
	 * Adding, removing or retyping a field changes that ID, and previously serialized ForumsBean
	 * data then fails to deserialize.
	 */
	public static class ForumsBean implements Serializable {
		private int collection;
		private String date;
		private String digest;
		private String event;
		private int forumID;
		/**
		 * Serializing a ForumsBean also serializes this Good, which is why Good implements
		 * Serializable too; a non-serializable field added to Good would make ForumsBean
		 * serialization throw.
		 */
		private Good good;
		/**
		 * Two independent image names; nothing here chooses between imgName and imgNameV2, and
		 * either may be null.
		 */
		private String imgName;
		private String imgNameV2;
		private int praise;
		/**
		 * Like praise and collection, an int counter that defaults to 0 when unset.
		 */
		private int read;
		private String title;
		private String type;
		private String url;

		public int getCollection() {
			return collection;
		}

		public String getDate() {
			return date;
		}

		public String getDigest() {
			return digest;
		}

		public String getEvent() {
			return event;
		}

		public int getForumID() {
			return forumID;
		}

		public Good getGood() {
			return good;
		}

		public String getImgName() {
			return imgName;
		}

		public String getImgNameV2() {
			return imgNameV2;
		}

		public int getPraise() {
			return praise;
		}

		public int getRead() {
			return read;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public void setCollection(int collection) {
			this.collection = collection;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setDigest(String digest) {
			this.digest = digest;
		}

		public void setEvent(String event) {
			this.event = event;
		}

		public void setForumID(int forumID) {
			this.forumID = forumID;
		}

		public void setGood(Good good) {
			this.good = good;
		}

		public void setImgName(String imgName) {
			this.imgName = imgName;
		}

		public void setImgNameV2(String imgNameV2) {
			this.imgNameV2 = imgNameV2;
		}

		public void setPraise(int praise) {
			this.praise = praise;
		}

		public void setRead(int read) {
			this.read = read;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Nested product record of a ForumsBean. Price is kept as a String, so no numeric formatting
	 * or arithmetic happens here.
	 */
	public static class Good implements Serializable {
		private String event;
		private String img;
		private String mpId;
		private String price;
		/**
		 * Unlike the other fields, shop is public, so it can be read or written directly as well
		 * as through getShop and setShop; both routes touch the same value.
		 */
		public String shop;
		private String switchToView;
		private String tag;
		private String title;
		private String url;

		public String getEvent() {
			return event;
		}

		public String getImg() {
			return img;
		}

		public String getMpId() {
			return mpId;
		}

		public String getPrice() {
			return price;
		}

		public String getShop() {
			return shop;
		}

		public String getSwitchToView() {
			return switchToView;
		}

		public String getTag() {
			return tag;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public void setEvent(String event) {
			this.event = event;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setMpId(String mpId) {
			this.mpId = mpId;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setShop(String shop) {
			this.shop = shop;
		}

		public void setSwitchToView(String switchToView) {
			this.switchToView = switchToView;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public static class recomdationsBean {
		private String message;
		private int recomID;
	}

	/**
	 * Stand-alone holder for an image, a title and a redirect URL; its setters overwrite each
	 * field with the argument, null included.
	 */
	public static class Article {
		private String img;
		private String title;
		private String redirectUrl;

		public String getImg() {
			return img;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setImg(String mImg) {
			this.img = mImg;
		}

		public void setRedirectUrl(String mRedirectUrl) {
			this.redirectUrl = mRedirectUrl;
		}

		public void setTitle(String mTitle) {
			this.title = mTitle;
		}
	}

}
