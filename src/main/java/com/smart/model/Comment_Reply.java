/*
 * Read-only serializable reply: the author's uid, name and icon, the reply text and its post time,
 * exposed through getters only.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 评论的回复
 */
public class Comment_Reply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String icon;
	private String content;
	private String posttime;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getPosttime() {
		return posttime;
	}
}
