/*
 * Holds one reader comment's author details, date and text. There are no setters, so the values
 * come from whatever fills the fields directly, and each getter returns null until then.
 */
package com.calrovex.sakal.pojo;

import java.io.Serializable;

/**
 * One reader comment, with the server's field names.
 */
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;

	public Comments() {
	}

	private String AuthorDetails;
	private String CommentDate;
	private String CommentText;

	public String getAuthorDetails() {
		return AuthorDetails;
	}

	public String getCommentDate() {
		return CommentDate;
	}

	public String getCommentText() {
		return CommentText;
	}
}
