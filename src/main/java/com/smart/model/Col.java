/*
 * Serializable record with an id, a name and a logo; id and name are settable, while logo is
 * read-only.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 栏目
 */
public class Col implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}
}
