/*
 * Serializable model of one poll answer: its ID, text, vote count and percentage. All are strings
 * with getters and setters. The fields are package-private, so Poll and other classes in this
 * package can reach them directly.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;

@SuppressWarnings("rawtypes")
public class PollDataOptions implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public PollDataOptions() {
	}
	
	String OptionId;
	
	String OptionDescription;
	
	String Votes;
	
	String Percentage;

	public String getOptionId() {
		return OptionId;
	}

	public void setOptionId(String optionId) {
		OptionId = optionId;
	}

	public String getOptionDescription() {
		return OptionDescription;
	}

	public void setOptionDescription(String optionDescription) {
		OptionDescription = optionDescription;
	}

	public String getVotes() {
		return Votes;
	}

	public void setVotes(String votes) {
		Votes = votes;
	}

	public String getPercentage() {
		return Percentage;
	}

	public void setPercentage(String percentage) {
		Percentage = percentage;
	}

}
