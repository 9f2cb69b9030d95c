/*
 * Status-only envelope for replies that carry no list or message.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 只带状态的结果
 */
public class Result_data implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;

	public int getStatus() {
		return status;
	}
}
