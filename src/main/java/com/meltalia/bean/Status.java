/*
 * Status of a server reply: a message plus a success code, which callers compare with 1.
 */
package com.meltalia.bean;

/**
 * 接口返回的状态
 */
public class Status {
	private String msg;
	private int success;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
}
