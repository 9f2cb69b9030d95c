/*
 * Read-only serializable record with an id, a title, one picture URL, a vodid, an int connect and
 * a jumpurl; it carries the same connect and jumpurl pair as EmergencyFirst and News.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class Index_img implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String picurl;
	private String vodid;
	private int connect;
	private String jumpurl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getVodid() {
		return vodid;
	}

	public int getConnect() {
		return connect;
	}

	public String getJumpurl() {
		return jumpurl;
	}
}
