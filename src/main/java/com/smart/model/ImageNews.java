/*
 * Serializable image news record. VodImageContent receives one as the send_object extra, uses its
 * id and description, and reads picurl and description from each item of the fetched list.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 图片新闻
 */
public class ImageNews implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String description;
	private String picurl;
	private String time;
	private int hits;
	private int diggnum;
	private int comments;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	/**
	 * time, hits, diggnum and comments can be set but have no getters in this class.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setDiggnum(int diggnum) {
		this.diggnum = diggnum;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}
}
