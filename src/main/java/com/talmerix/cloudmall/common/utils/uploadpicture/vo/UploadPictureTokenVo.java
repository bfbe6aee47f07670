package com.talmerix.cloudmall.common.utils.uploadpicture.vo;

/**
 * 上传凭证接口的返回：code 为 0 时 data 是上传 token
 */
public class UploadPictureTokenVo {
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
