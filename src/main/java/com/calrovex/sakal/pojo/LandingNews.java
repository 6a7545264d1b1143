/*
 * Read-only row of the landing list: section id and name, row number, and the article's id, title,
 * date and thumbnail URL, all kept as strings. There are no setters, so the fields are filled
 * directly by whatever builds these objects, and each getter returns null for a field never set.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;

/**
 * One row of the landing list: an article with the section it is shown under.
 */
public class LandingNews implements Serializable {

	private static final long serialVersionUID = 1L;

	public LandingNews() {
	}

	private String section_id;
	private String section_name;
	private String row_no;
	private String news_id;
	private String news_title;
	private String news_date;
	private String news_thum_url;

	public String getSection_id() {
		return section_id;
	}

	public String getSection_name() {
		return section_name;
	}

	public String getRow_no() {
		return row_no;
	}

	public String getNews_id() {
		return news_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public String getNews_date() {
		return news_date;
	}

	public String getNews_thum_url() {
		return news_thum_url;
	}
}
