package com.renvanex.mvp.entity;

/**
 * The SDK server's answer: code 0 and the data, or a non-zero code and its message. ext carries
 * what a login keeps for later (the WeChat refresh token).
 */
public class Reply<T> {
	private int code;
	private String message;
	private T data;
	private String ext;

	public boolean isOk() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public String getErrMsg() {
		return message;
	}

	public T getData() {
		return data;
	}

	public String getExt() {
		return ext;
	}
}
