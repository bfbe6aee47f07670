/*
 * Implements OrgApi, plus two store-info calls, as one lazily created instance that uses the
 * shared HttpClient. Each method turns a fixed sellerapp endpoint into a full URL with
 * CommonParams.buildUrl and passes it to HttpClient.request, together with the same params,
 * handler, success and failure codes, and Type.
 */
package com.talmerix.cloudmall.home.impl;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.HttpClient;
import com.talmerix.cloudmall.home.api.OrgApi;

import java.lang.reflect.Type;

public class OrgApiImpl implements OrgApi {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static OrgApiImpl instance;

    /** 客户端 */
    private HttpClient httpClient;

    /**
     * 构造函数
     */
    private OrgApiImpl() {
        // Fetched once here, so every request below goes through the same HttpClient.
        httpClient = HttpClient.getInstance();
    }

    /**
     * 获取对象
     * 
     * @return OrgApiImpl 对象
     */
    public static OrgApiImpl getInstance() {
        // The first call builds the instance, and later calls return that same object.
        if (instance == null) {
            instance = new OrgApiImpl();
        }
        return instance;
    }

    /** 
     * 推送绑定
     */
    @Override
    public void bindOrg(ActivityHandler handler,
                        int successWhat,
                        int failWhat,
                        CommonParams params,
                        Type type) {
        httpClient.request(params.buildUrl("http://sellerapp.api.example/push/org/binding"),
                handler, params, successWhat, failWhat, type);
    }

    /**
     * Requests home statistics; params come before the message codes here, unlike bindOrg.
     */
    @Override
    public void getIndexInfo(ActivityHandler handler,
                             CommonParams params,
                             int successWhat,
                             int failWhat,
                             Type type) {
        httpClient.request(params.buildUrl("http://sellerapp.api.example/app/org/getIndexInfo"),
                handler, params, successWhat, failWhat, type);

    }

    /** 
    * 验证兑换码是否合法 
    */
    @Override
    public void checkConsumeCode(ActivityHandler activityHandler,
                                 CommonParams commonParams,
                                 int successWhat,
                                 int failWhat,
                                 Type type) {
        httpClient.request(commonParams.buildUrl("http://sellerapp.api.example/order/org/checkConsumeCode"),
                activityHandler, commonParams, successWhat, failWhat, type);
    }
    /**
     * 获取店铺信息
      */
    public void getStoreInfo(ActivityHandler handler,
            CommonParams params,
            int successWhat,
            int failWhat,
            Type type) {
        
        // getStoreInfo and updateStoreInfo are not declared in OrgApi, so callers need the
        // OrgApiImpl type to reach them.
        httpClient.request(params.buildUrl("http://sellerapp.api.example/store/org/getStoreInfo"),
                handler, params, successWhat, failWhat, type);
        
    }
    
    
    /**
     * 修改店铺信息
     */
    public void updateStoreInfo(ActivityHandler handler,
            CommonParams params,
            int successWhat,
            int failWhat,
            Type type) {
        
        // Same request pattern as getStoreInfo, sent to the update endpoint.
        httpClient.request(params.buildUrl("http://sellerapp.api.example/store/org/updateStoreInfo"),
                handler, params, successWhat, failWhat, type);
        
    }
    

}
