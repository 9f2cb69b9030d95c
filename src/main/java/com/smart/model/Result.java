/*
 * Generic list envelope. The list fragments and VodImageContent treat status 1 as success, the
 * list fragments show msg on any other status, and they take a null or empty list as the end of
 * the data.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 列表结果 {"status":1,"msg":"","list":[...]}
 */
public class Result<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String msg;
	private List<T> list;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getList() {
		return list;
	}
}
