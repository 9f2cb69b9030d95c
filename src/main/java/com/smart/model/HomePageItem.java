/*
 * Named section whose HomePageSubItem entries are held in listdata; read-only and serializable.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页分区
 */
public class HomePageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<HomePageSubItem> listdata;

	public String getName() {
		return name;
	}

	public List<HomePageSubItem> getListdata() {
		return listdata;
	}
}
