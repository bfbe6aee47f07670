/*
 * Describes one picked or pickable photo. It is Serializable so that a list of PhotoInfo can
 * travel in a Bundle through PhotoSerializable.
 */
package com.talmerix.cloudmall.common.addphotos.bean;

import java.io.Serializable;

/**
 * 一张照片：MediaStore 中的 id、file:// 地址、绝对路径和是否选中
 */
public class PhotoInfo implements Serializable {
	private int image_id;
	private String path_file;
	private String path_absolute;
	/**
	 * Selection flag toggled by the picker; it defaults to false.
	 */
	private boolean choose;

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	/**
	 * The absolute path is the one to pass to file-based decoding such as
	 * BitmapSampleUtils.decodeSampled.
	 */
	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
