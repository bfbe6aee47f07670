/*
 * Sends each seller API call through the shared HttpClient with a fixed endpoint. The parameters
 * object builds the full URL from that endpoint and is also handed to the request. The handler,
 * the success and failure message codes and the return type are passed along so the result can be
 * reported back to the caller. getInstance creates one shared instance on first use, although the
 * public constructor still allows others.
 */
package com.talmerix.cloudmall.common.webview.impl;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.HttpClient;
import com.talmerix.cloudmall.common.webview.api.SellerApi;

import java.lang.reflect.Type;

public class SellerApiImpl implements SellerApi {

	private static SellerApiImpl instance;
	private HttpClient httpClient;

	public SellerApiImpl() {
		httpClient = HttpClient.getInstance();
	}

	/**
	 * Created on the first call; each later call returns that same object.
	 */
	public static SellerApiImpl getInstance() {
		if (instance == null) {
			instance = new SellerApiImpl();
		}
		return instance;
	}

	@Override
	public void requestOneLevelCategory(ActivityHandler handler,
			CommonParams parameters, int successWhat, int failWhat,
			Type returnType) {
		// The four methods differ only in the endpoint path handed to buildUrl.
		httpClient.request(parameters
				.buildUrl("http://sellerapp.api.example/goods/publish/private/org/findOneLevelCategory"),
				handler, parameters, successWhat, failWhat, returnType);
	}

	@Override
	public void requestChildCategory(ActivityHandler handler,
			CommonParams parameters, int successWhat, int failWhat,
			Type returnType) {
		httpClient.request(
				parameters.buildUrl("http://sellerapp.api.example/goods/publish/private/org/findChildCategory"),
				handler, parameters, successWhat, failWhat, returnType);
	}

	@Override
	public void requestBrand(ActivityHandler handler, CommonParams parameters,
			int successWhat, int failWhat, Type returnType) {
		httpClient.request(
				parameters.buildUrl("http://sellerapp.api.example/goods/publish/private/org/brand"), handler,
				parameters, successWhat, failWhat, returnType);
	}

	@Override
	public void requestLogout(ActivityHandler handler,
			CommonParams parameters, int successWhat, int failWhat,
			Type returnType) {
		httpClient.request(
				parameters.buildUrl("http://sellerapp.api.example/user/org/logout"), handler,
				parameters, successWhat, failWhat, returnType);
	}
}
