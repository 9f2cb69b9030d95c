/*
 * Read-only serializable entry found in Bumen.list_db, with an id, a name, a picture and an int
 * type.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 部门分区里的一项，type 0 新闻列表，1 子页
 */
public class List_db implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String pic;
	private int type;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public int getType() {
		return type;
	}
}
