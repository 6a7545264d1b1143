/*
 * Serializable holder for one landing-screen section: its id, display name and the LandingNews
 * rows under it, filled through setters and read through getters. Its rows are Serializable too,
 * so the section can be written out as one object graph.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of the landing screen with the rows shown under it.
 */
public class CategoryWiseLandingNews implements Serializable {

	private static final long serialVersionUID = 1L;

	public CategoryWiseLandingNews() {
	}

	private String row_no;
	private String section_id;
	private String section_name;
	/**
	 * Stays null until setNewsList is called.
	 */
	private ArrayList<LandingNews> newsList;

	public void setRow_no(String row_no) {
		this.row_no = row_no;
	}

	public String getSection_id() {
		return section_id;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}

	public String getSection_name() {
		return section_name;
	}

	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}

	public ArrayList<LandingNews> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<LandingNews> newsList) {
		this.newsList = newsList;
	}
}
