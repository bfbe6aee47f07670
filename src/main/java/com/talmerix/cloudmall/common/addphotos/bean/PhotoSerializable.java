/*
 * Serializable wrapper that lets a photo list be put into a Bundle. Serialization succeeds only if
 * the list object held here is itself Serializable.
 */
package com.talmerix.cloudmall.common.addphotos.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 把相册的照片列表放进 Bundle 交给照片网格
 */
public class PhotoSerializable implements Serializable {
	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
