/*
 * A Gson target for a reply shaped as an object with a list field; getList is null when that field
 * is absent.
 */
package com.talmerix.cloudmall.common.vo;

import java.util.ArrayList;

/**
 * 服务器返回的列表数据：{list:[...]}
 */
public class BaseListVo<T> {

	private ArrayList<T> list;

	public ArrayList<T> getList() {
		return list;
	}
}
