/*
 * Wraps a list of video groups. Each group has a title, an int type and a list of Video entries,
 * and each Video has an id, a title, a cover image URL and a video URL. The collections are typed
 * as List rather than ArrayList.
 */
package com.jalnolor.shecare.http.model;

import java.util.List;

public class ToolVideoResp extends BaseModel {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * The accessors keep the underscore spelling of their fields, so renaming a field also means
	 * renaming its getter and setter.
	 */
	public static class Data {
		private String group_title;
		private int group_type;
		/**
		 * Stays null when a group has no videos; getVideos returns that same list.
		 */
		private List<Video> videos;

		public String getGroup_title() {
			return group_title;
		}

		public int getGroup_type() {
			return group_type;
		}

		public List<Video> getVideos() {
			return videos;
		}

		public void setGroup_title(String group_title) {
			this.group_title = group_title;
		}

		public void setGroup_type(int group_type) {
			this.group_type = group_type;
		}

		public void setVideos(List<Video> videos) {
			this.videos = videos;
		}
	}

	/**
	 * The id defaults to 0, and any URL left unset reads as null.
	 */
	public static class Video {
		private int id;
		private String title;
		private String video_cover_app;
		private String video_url;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getVideo_cover_app() {
			return video_cover_app;
		}

		public String getVideo_url() {
			return video_url;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setVideo_cover_app(String video_cover_app) {
			this.video_cover_app = video_cover_app;
		}

		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}
	}

}
