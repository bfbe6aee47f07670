/*
 * A plain holder of upload results: one key for a single upload, or a list of succeeded keys and a
 * list of failed local paths.
 */
package com.talmerix.cloudmall.common.utils.uploadpicture.vo;

import java.util.List;

/**
 * 上传结果：单张时的 key，多张时成功的 key 与失败的本地路径
 */
public class UploadPictureVo {
	private String successPath;
	/**
	 * These lists are only as set by the producer; callers must handle null when only the
	 * single-upload field was filled.
	 */
	private List<String> successPaths;
	private List<String> failPaths;

	public String getSuccessPath() {
		return successPath;
	}

	public void setSuccessPath(String successPath) {
		this.successPath = successPath;
	}

	public List<String> getSuccessPaths() {
		return successPaths;
	}

	public void setSuccessPaths(List<String> successPaths) {
		this.successPaths = successPaths;
	}

	public List<String> getFailPaths() {
		return failPaths;
	}

	public void setFailPaths(List<String> failPaths) {
		this.failPaths = failPaths;
	}
}
