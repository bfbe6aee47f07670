package com.talmerix.cloudmall.home.vo;

/**
 * 推送绑定接口的返回结果
 */
public class BindCidToServerVo {

	private int code;

	public int getCode() {
		return code;
	}
}
