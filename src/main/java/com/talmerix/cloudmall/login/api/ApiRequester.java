package com.talmerix.cloudmall.login.api;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;

import java.lang.reflect.Type;

/**
 * 登录相关请求管理 API
 * 
 */
public interface ApiRequester {

	/**
	 * 发送请求
	 * 
	 * @param handler
	 *            响应处理类
	 * @param successType
	 *            请求成功类别
	 * @param failType
	 *            请求失败类别
	 * @param requestBody
	 *            请求数据体
	 * @param vo
	 *            请求结果的响应对象类
	 */
	public void sendRequest(ActivityHandler handler, int successType, int failType, CommonParams requestBody, Type vo);

	public void sendRequestWithParams(ActivityHandler activityHandler, CommonParams params, int successType,
			int failType, Type vo);

}
