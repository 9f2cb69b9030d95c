/*
 * Read-only serializable entry with an aid, title, description, post time, a list of picture URLs,
 * a vodid, a hit count and a jumpurl.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页分区里的一条
 */
public class HomePageSubItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int aid;
	private String title;
	private String description;
	private String posttime;
	/**
	 * pic is a list here, while Index_img and SubjectContent carry a single picurl string.
	 */
	private List<String> pic;
	private String vodid;
	private int hits;
	private String jumpurl;

	public int getAid() {
		return aid;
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

	public List<String> getPic() {
		return pic;
	}

	public String getVodid() {
		return vodid;
	}

	public int getHits() {
		return hits;
	}

	public String getJumpurl() {
		return jumpurl;
	}
}
