/*
 * Carousel item held as a serializable bean. Every field has a getter and none has a setter, so
 * nothing in this class changes an item after it is built. pic holds a list of strings next to the
 * single picurl string.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图
 */
public class TopImg implements Serializable {

	/**
	 * Fixed serial version, so serialized items stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String description;
	private String posttime;
	private String picurl;
	private List<String> pic;
	private String vodid;
	private int ifvote;
	private int connect;
	private String jumpurl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getPicurl() {
		return picurl;
	}

	public List<String> getPic() {
		return pic;
	}

	public String getVodid() {
		return vodid;
	}

	public int getIfvote() {
		return ifvote;
	}

	public int getConnect() {
		return connect;
	}

	public String getJumpurl() {
		return jumpurl;
	}
}
