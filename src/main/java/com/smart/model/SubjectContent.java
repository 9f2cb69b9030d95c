/*
 * Read-only serializable record with an id, title, post time, one picture URL and a vodid;
 * SubjectContentResult holds one in its special field.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 专题里的一条
 */
public class SubjectContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String posttime;
	private String picurl;
	private String vodid;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getVodid() {
		return vodid;
	}
}
