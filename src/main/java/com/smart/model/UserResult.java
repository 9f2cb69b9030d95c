/*
 * Reply to login or points requests: a status code (UserLoginActivity treats 1 as success), a
 * message and the user.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 用户结果（登录、积分）
 */
public class UserResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String msg;
	private User user;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public User getUser() {
		return user;
	}
}
