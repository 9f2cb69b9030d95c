/*
 * Read-only serializable record of an id, a title and a liveurl string.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 直播频道或电台
 */
public class Live implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String liveurl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLiveurl() {
		return liveurl;
	}
}
