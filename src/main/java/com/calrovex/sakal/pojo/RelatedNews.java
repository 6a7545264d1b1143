package com.calrovex.sakal.pojo;

import java.io.Serializable;

/**
 * An article related to the one on screen: id, title and date only.
 */
public class RelatedNews implements Serializable {

	private static final long serialVersionUID = 1L;

	public RelatedNews() {
	}

	private String news_id;
	private String news_title;
	private String news_date;

	public String getNews_id() {
		return news_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public String getNews_date() {
		return news_date;
	}
}
