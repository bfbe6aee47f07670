package com.talmerix.cloudmall.login.vo;

import java.util.List;

/**
 * 最新版本信息
 */
public class UpdateInfoDataVo {

	private String versionCode;
	private String versionName;
	/** 1 为强制更新 */
	private int isForce;
	private String downLoadUrl;
	private List<UpdateInfoDataItemVo> updateInfo;

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getIsForce() {
		return isForce;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public List<UpdateInfoDataItemVo> getUpdateInfo() {
		return updateInfo;
	}
}
