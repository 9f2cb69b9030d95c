/*
 * Serializable item holding a title, text, a poster icon, a post time, a list of picture URLs and
 * counters. hits is the only field with a setter, so it can be updated after the item is built.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 爆料
 */
public class BaoLiao implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String description;
	private String icon;
	private String posttime;
	/**
	 * Several picture URLs, unlike ImageNews, where picurl is one string.
	 */
	private List<String> picurl;
	private String type;
	private int number;
	private int hits;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getPosttime() {
		return posttime;
	}

	public List<String> getPicurl() {
		return picurl;
	}

	public String getType() {
		return type;
	}

	public int getNumber() {
		return number;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}
}
