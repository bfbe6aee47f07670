package com.talmerix.cloudmall.login.vo;

/**
 * 版本检查结果，只用到其中的 data
 */
public class UpdateInfoVo {

	private UpdateInfoDataVo data;

	public UpdateInfoDataVo getData() {
		return data;
	}
}
