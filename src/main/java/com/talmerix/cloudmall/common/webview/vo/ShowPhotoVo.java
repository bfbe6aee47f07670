package com.talmerix.cloudmall.common.webview.vo;

import java.util.List;

/**
 * 网页传来的图片预览参数
 */
public class ShowPhotoVo {
	private String imgPirx;
	private int currentItem;
	private boolean delete;
	private String width;
	private String height;
	private String mode;
	private List<String> picIds;

	public String getImgPirx() {
		return imgPirx;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public boolean isDelete() {
		return delete;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getMode() {
		return mode;
	}

	public List<String> getPicIds() {
		return picIds;
	}
}
