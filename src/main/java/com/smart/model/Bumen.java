/*
 * Named group whose list_db holds List_db entries; it is serializable, so it can travel in Intent
 * extras.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 部门分区
 */
public class Bumen implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fname;
	private List<List_db> list_db;

	public String getFname() {
		return fname;
	}

	public List<List_db> getList_db() {
		return list_db;
	}
}
