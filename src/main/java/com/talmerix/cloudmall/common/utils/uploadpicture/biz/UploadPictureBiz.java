package com.talmerix.cloudmall.common.utils.uploadpicture.biz;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;

import java.lang.reflect.Type;

/**
 * Implemented by UploadPictureBizImpl, which requests the file upload token endpoint.
 */
public interface UploadPictureBiz {
    /**
     * 上传图片获取token
     * @param handler
     * @param params
     * @param successWhat
     * @param failWhat
     * @param type
     */
    void getUploadToken(ActivityHandler handler, CommonParams params, int successWhat, int failWhat, Type type);
}
