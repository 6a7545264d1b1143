package com.calrovex.sakal.pojo;

import java.io.Serializable;

/**
 * Id and date of one article, as the section preview call and the stored rows give them.
 */
public class Preview implements Serializable {

	private static final long serialVersionUID = 1L;

	public Preview() {
	}

	private String news_id;
	private String news_date;

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}
}
