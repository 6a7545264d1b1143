/*
 * Holds the thumbs-up, thumbs-down and comment counts plus a result value for one item. Each is
 * stored as a String, so callers must parse a value before doing arithmetic. It is Serializable so
 * it can travel between components.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;

@SuppressWarnings("rawtypes")
public class CommentLikeCount implements Serializable {

	private static final long serialVersionUID = 1L;

	public CommentLikeCount() {
	}

	private String ThumbsUpCount;

	private String ThumbsDownCount;

	private String comment_count;

	private String Result;

	public String getThumbsUpCount() {
		return ThumbsUpCount;
	}

	public void setThumbsUpCount(String ThumbsUpCount) {
		this.ThumbsUpCount = ThumbsUpCount;
	}

	public String getThumbsDownCount() {
		return ThumbsDownCount;
	}

	public void setThumbsDownCount(String ThumbsDownCount) {
		this.ThumbsDownCount = ThumbsDownCount;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String Result) {
		this.Result = Result;
	}

}
