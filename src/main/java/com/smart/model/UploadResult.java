/*
 * Server reply to a submission. isOK is true only when status is exactly 1; otherwise errMessage
 * carries the reason.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 提交结果，status 为 1 表示成功
 */
public class UploadResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String errMessage;

	public String getErrMessage() {
		return errMessage;
	}

	public boolean isOK() {
		return status == 1;
	}
}
