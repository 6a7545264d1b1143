/*
 * Serializable model of one poll: its ID, open flag, question, total votes and its list of
 * PollDataOptions. The fields are package-private, so classes in this package can read them
 * without the getters. The open flag and the vote total are kept as strings.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("rawtypes")
public class Poll implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public Poll() {
	}
	String PollId;
	
	String isOpen;
	
	String PollQuestion;
	
	String TotalVotes;
	
	/**
	 * Null until set, so callers must check it before iterating.
	 */
	List<PollDataOptions> pollDataOptions;

	public String getPollId() {
		return PollId;
	}
	public void setPollId(String pollId) {
		PollId = pollId;
	}
	public String getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	public String getPollQuestion() {
		return PollQuestion;
	}
	public void setPollQuestion(String pollQuestion) {
		PollQuestion = pollQuestion;
	}
	public String getTotalVotes() {
		return TotalVotes;
	}
	public void setTotalVotes(String totalVotes) {
		TotalVotes = totalVotes;
	}
	public List<PollDataOptions> getPollDataOptions() {
		return pollDataOptions;
	}
	public void setPollDataOptions(List<PollDataOptions> pollDataOptions) {
		this.pollDataOptions = pollDataOptions;
	}
	
	
}
