/*
 * An eager singleton holding the picker's selection limit. number stays 0 until some caller sets
 * it.
 */
package com.talmerix.cloudmall.common.addphotos.bean;

/**
 * 一次最多可选的照片张数，选图界面共用这一个实例
 */
public class PhotoNumsBean {
	private static PhotoNumsBean instant = new PhotoNumsBean();
	private int number;

	public static PhotoNumsBean getInstant() {
		return instant;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Plain write with no synchronization; ImageCropActivity sets it to 1 before opening the
	 * picker.
	 */
	public void setNumber(int number) {
		this.number = number;
	}
}
