/*
 * Plain Serializable holder for one live-feed entry: its ID, date, text, URL, thumbnail and
 * mid-size image, embedded video and row number. Every field is a String with a matching getter
 * and setter and starts as null, so callers must handle values that were never set.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;

@SuppressWarnings("rawtypes")
public class LiveOnMainPage implements Serializable {

	private static final long serialVersionUID = 1L;

	public LiveOnMainPage() {
	}

	private String LiveFeedid;

	private String LiveFeedDate;

	private String LiveFeedData;

	private String LiveFeedURL;

	private String ImageThumb;

	private String ImageMid;

	private String VideoEmbed;

	/**
	 * Kept as a String, so compare row numbers only after parsing them; as text, "10" sorts before
	 * "9".
	 */
	private String row_no;

	public String getLiveFeedid() {
		return LiveFeedid;
	}

	public String getRow_no() {
		return row_no;
	}

	public void setRow_no(String row_no) {
		this.row_no = row_no;
	}

	public void setLiveFeedid(String liveFeedid) {
		this.LiveFeedid = liveFeedid;
	}

	public String getLiveFeedDate() {
		return LiveFeedDate;
	}

	public void setLiveFeedDate(String liveFeedDate) {
		this.LiveFeedDate = liveFeedDate;
	}

	public String getLiveFeedData() {
		return LiveFeedData;
	}

	public void setLiveFeedData(String liveFeedData) {
		this.LiveFeedData = liveFeedData;
	}

	public String getLiveFeedURL() {
		return LiveFeedURL;
	}

	public void setLiveFeedURL(String liveFeedURL) {
		this.LiveFeedURL = liveFeedURL;
	}

	public String getImageThumb() {
		return ImageThumb;
	}

	public void setImageThumb(String imageThumb) {
		this.ImageThumb = imageThumb;
	}

	public String getImageMid() {
		return ImageMid;
	}

	public void setImageMid(String imageMid) {
		this.ImageMid = imageMid;
	}

	public String getVideoEmbed() {
		return VideoEmbed;
	}

	public void setVideoEmbed(String videoEmbed) {
		this.VideoEmbed = videoEmbed;
	}

}
