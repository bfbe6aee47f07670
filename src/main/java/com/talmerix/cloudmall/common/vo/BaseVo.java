/*
 * The generic reply wrapper that Gson fills with code, message and data, plus a client-side flag.
 */
package com.talmerix.cloudmall.common.vo;

/**
 * 服务器返回的通用结构：{code, message, data}
 */
public class BaseVo<T> {

	/** 0 为成功 */
	private int code;
	private String message;
	private T data;
	/** 请求是否正在进行（仅客户端使用，不参与解析） */
	private transient boolean requestIng;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public boolean isRequestIng() {
		return requestIng;
	}

	public void setRequestIng(boolean requestIng) {
		// A client-only flag, so it never comes from or goes to the server.
		this.requestIng = requestIng;
	}
}
