/*
 * Generic envelope pairing a status with one SubjectContent in special and a typed list in
 * atclist; read-only and serializable.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专题结果：special 是专题本身，atclist 是它的内容
 */
public class SubjectContentResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private SubjectContent special;
	private List<T> atclist;

	public int getStatus() {
		return status;
	}

	public SubjectContent getSpecial() {
		return special;
	}

	public List<T> getAtclist() {
		return atclist;
	}
}
