/*
 * Serializable model of one news article. It holds the ID, title, date, thumbnail URL, image list,
 * body text, section ID, short description, a favourite flag and a timestamp. The full constructor
 * assigns fields directly, while setNews_detail caps the body length, so only text passed through
 * that setter is truncated.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private String news_id;
	private String news_title;

	private String news_date;
	private String news_thum_url;

	/**
	 * Stored and returned as the same reference, so later changes made by the caller or a reader
	 * show through.
	 */
	private List<String> news_images;

	private String news_detail;

	private String news_section_id;
    
	private String news_short_description;
	
	/**
	 * False until setFavorate is called; neither constructor sets it.
	 */
	private boolean isFavorate;
	
	private String timestamp;
	
	public NewsItem(String news_id, String news_title, String news_date,
			String news_thum_url, List<String> news_images,
			String news_detail, String news_section_id,
			String news_short_description) {
		
		this.news_id = news_id;
		this.news_title = news_title;
		this.news_date = news_date;
		this.news_thum_url = news_thum_url;
		this.news_images = news_images;
		// Assigned directly, so a body given here skips the 9000-character cap in setNews_detail.
		this.news_detail = news_detail;
		this.news_section_id = news_section_id;
		this.news_short_description = news_short_description;
		
	}
	
	public NewsItem(){
		
	}
	
	public String getNews_id() {
		return news_id;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_date() {
		return news_date;
	}
	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}
	public String getNews_thum_url() {
		return news_thum_url;
	}
	public void setNews_thum_url(String news_thum_url) {
		this.news_thum_url = news_thum_url;
	}
	public List<String> getNews_images() {
		return news_images;
	}
	public void setNews_images(List<String> news_images) {
		this.news_images = news_images;
	}
	public String getNews_detail() {
		return news_detail;
	}
	public void setNews_detail(String news_detail) {
		
		// Truncate overly long details to 9000 characters
		if(news_detail.length() > 9000){
			// news_id shows a real value in this log only if it was set before this call.
			System.out.println("News Length: "+news_detail.length()+" newsID "+news_id);
			news_detail = news_detail.substring(0, 9000) + "...";
		}
		
		this.news_detail = news_detail;
	}
	
	public String getNews_section_id() {
		return news_section_id;
	}
	public void setNews_section_id(String news_section_id) {
		this.news_section_id = news_section_id;
	}
	
	public String getNews_short_description() {
		return news_short_description;
	}
	public void setNews_short_description(String news_short_description) {
		this.news_short_description = news_short_description;
	}

	public boolean isFavorate() {
		return isFavorate;
	}

	public void setFavorate(boolean isFavorate) {
		this.isFavorate = isFavorate;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
