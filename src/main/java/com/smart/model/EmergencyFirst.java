/*
 * Read-only serializable record with an id, a title, an int connect value and a jumpurl string,
 * exposed through getters only.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 应急广播
 */
public class EmergencyFirst implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private int connect;
	private String jumpurl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getConnect() {
		return connect;
	}

	public String getJumpurl() {
		return jumpurl;
	}
}
