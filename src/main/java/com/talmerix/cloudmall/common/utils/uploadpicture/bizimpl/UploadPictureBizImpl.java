/*
 * Requests an upload token from the fileUploadToken endpoint through the shared HttpClient, using
 * a lazily created single instance. buildUrl adds the device, token and signature parameters to
 * the URL, and the same params object is also passed as the request body. The handler, both
 * message codes and the type are passed on to HttpClient.request unchanged.
 */
package com.talmerix.cloudmall.common.utils.uploadpicture.bizimpl;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.HttpClient;
import com.talmerix.cloudmall.common.utils.uploadpicture.biz.UploadPictureBiz;

import java.lang.reflect.Type;

public class UploadPictureBizImpl implements UploadPictureBiz {
    private static UploadPictureBizImpl instance;
    private HttpClient httpUtils;

    private UploadPictureBizImpl() {
        httpUtils = HttpClient.getInstance();
    }

	public static UploadPictureBizImpl newInstance(){
        if(instance == null){
            instance = new UploadPictureBizImpl();
        }
        return instance;
    }

	@Override
	public void getUploadToken(ActivityHandler handler, CommonParams params, int successWhat, int failWhat, Type type){
		httpUtils.request(params.buildUrl("https://mallmobile.api.example" + "/common/fileUploadToken"), handler, params, successWhat, failWhat, type);
	}
}
