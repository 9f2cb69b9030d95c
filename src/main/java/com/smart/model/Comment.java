/*
 * Serializable post record with author, content, post time and picture URLs. Unlike most models
 * here, it has setters for nearly every field, so code can fill it in as well as read it.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论（爆料详情页的主贴）；type 为 "vod" 时 picurl 第一项是视频
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * uid and posttime have setters but no getters in this class.
	 */
	private String uid;
	private String username;
	private String icon;
	private String content;
	private String posttime;
	/**
	 * Kept as a String here, while BaoLiao holds its number as an int.
	 */
	private String number;
	private List<String> picurl;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public List<String> getPicurl() {
		return picurl;
	}

	public void setPicurl(List<String> picurl) {
		this.picurl = picurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
