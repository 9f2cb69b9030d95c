/*
 * Serializable user record with identity, names, icon and an integer money value. Only password,
 * truename and icon can be changed after creation.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String password;
	private String truename;
	private String icon;
	private int money;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * UserLoginActivity calls this after a successful login with the password the user typed, so
	 * the stored user keeps it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getMoney() {
		return money;
	}
}
