/*
 * Serializable news record combining text fields, a single picurl and a pic list, a vodid, the
 * ints ifvote and connect, a jumpurl, and hit and comment counters. Most fields are settable, but
 * type, hits and comments have getters only.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String description;
	private String posttime;
	private int type;
	/**
	 * One picture URL string, held alongside the pic list below on the same record.
	 */
	private String picurl;
	private List<String> pic;
	private String vodid;
	private int ifvote;
	private int connect;
	private String jumpurl;
	private int hits;
	private int comments;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public int getType() {
		return type;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public String getVodid() {
		return vodid;
	}

	public void setVodid(String vodid) {
		this.vodid = vodid;
	}

	public int getIfvote() {
		return ifvote;
	}

	public void setIfvote(int ifvote) {
		this.ifvote = ifvote;
	}

	public int getConnect() {
		return connect;
	}

	public void setConnect(int connect) {
		this.connect = connect;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}

	public int getHits() {
		return hits;
	}

	public int getComments() {
		return comments;
	}
}
