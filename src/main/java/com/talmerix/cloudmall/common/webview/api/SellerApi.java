package com.talmerix.cloudmall.common.webview.api;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;

import java.lang.reflect.Type;

public interface SellerApi {
	/**
	 * 查询一级目录
	 * 
	 * @param handler
	 * @param parameters
	 * @param successWhat
	 * @param failWhat
	 * @param returnType
	 */
	public void requestOneLevelCategory(ActivityHandler handler, CommonParams parameters, int successWhat, int failWhat, Type returnType);

	/**
	 * 查询子级目录
	 * 
	 * @param handler
	 * @param parameters
	 * @param successWhat
	 * @param failWhat
	 * @param returnType
	 */
	public void requestChildCategory(ActivityHandler handler, CommonParams parameters, int successWhat, int failWhat, Type returnType);

	/**
	 * 查询品牌
	 * 
	 * @param handler
	 * @param parameters
	 * @param successWhat
	 * @param failWhat
	 * @param returnType
	 */
	public void requestBrand(ActivityHandler handler, CommonParams parameters, int successWhat, int failWhat, Type returnType);

	/**
	 * 用户登出
	 * 
	 * @param handler
	 * @param parameters
	 * @param successWhat
	 * @param failWhat
	 * @param returnType
	 */
	public void requestLogout(ActivityHandler handler, CommonParams parameters, int successWhat, int failWhat, Type returnType);
}
