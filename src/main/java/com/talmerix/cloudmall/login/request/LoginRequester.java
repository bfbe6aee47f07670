/*
 * Sends the app's two server calls, a version-update check and a login, through one HttpClient
 * held by a lazily created singleton. Both methods build the full URL with CommonParams.buildUrl
 * and pass it to HttpClient.request together with the handler, params, what code and failure type,
 * so the result comes back through the caller's ActivityHandler.
 */
package com.talmerix.cloudmall.login.request;

import com.talmerix.cloudmall.application.MyApplication;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.HttpClient;
import com.talmerix.cloudmall.login.api.ApiRequester;

import java.lang.reflect.Type;

/**
 * 
 * Description:登录后台服务器数据请求类 <br/>
 */
public class LoginRequester implements ApiRequester {

	private static LoginRequester instance = null;
	private HttpClient httpManager;

	/**
	 * 获取LoginRequester单例对象
	 * 
	 * @return 单例对象
	 */
	public static LoginRequester getInstance() {
		// The instance is made on the first call and returned on every later call; the private
		// constructor leaves getInstance as the only way to get one.
		if (instance == null) {
			instance = new LoginRequester();
		}
		return instance;
	}

	/**
	 * 私有构造方法
	 */
	private LoginRequester() {
		httpManager = HttpClient.getInstance();// 实例化
	}

	/**
	 * 从服务器请求更新信息
	 * 
	 * @param handler
	 *            执行线程
	 * @param what
	 *            what
	 * @param failType
	 *            请求失败类别
	 * @param commonParams
	 *            请求参数
	 * @param clazz
	 *            指定请求类型
	 */
	@Override
	public void sendRequest(ActivityHandler handler, int what,
			int failType, CommonParams commonParams, Type clazz) {
		String serverURL = "https://update.shop.example/mobile/version";
		// The query is appended before buildUrl runs, so buildUrl gets a URL that already carries
		// appType, versionType and the installed version code read from the application context.
		String versionParam = "?appType=" + "02" + "&versionType="
				+ "android" + "&versionCode="
				+ DeviceUtils.getVersionCode(MyApplication.getContext());
		// versionCode代表版本号
		httpManager.request(commonParams.buildUrl(serverURL + versionParam),
				handler, commonParams, what, failType, clazz);
	}

	/** 从服务器请求登录 */
	@Override
	public void sendRequestWithParams(ActivityHandler handler,
			CommonParams params, int what, int failType, Type clazz) {
		String serverURL = "https://sellerapp.api.shop.example/user/org/login";
		// Unlike sendRequest, the login URL has no query of its own; it gets only what
		// params.buildUrl adds, and the same params object also goes to request.
		httpManager.request(params.buildUrl(serverURL), handler, params, what,
				failType, clazz);
	}
}
