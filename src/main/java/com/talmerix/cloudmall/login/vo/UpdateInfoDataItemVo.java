package com.talmerix.cloudmall.login.vo;

/**
 * 一条更新内容
 */
public class UpdateInfoDataItemVo {

	private String info;

	public String getInfo() {
		return info;
	}
}
