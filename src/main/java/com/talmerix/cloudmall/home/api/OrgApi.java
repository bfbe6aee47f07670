/*
 * Declares the org-side server calls of the home module: push binding, home statistics and
 * consume-code checking. Every method returns void and takes an ActivityHandler, success and
 * failure message codes, CommonParams and a reflection Type.
 */
package com.talmerix.cloudmall.home.api;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;

import java.lang.reflect.Type;

/**
 * bindOrg takes the codes before params, while the other two take params first, so each call site
 * must follow its own signature.
 */
public interface OrgApi {

    /**
     * 推送绑定
     */
    public void bindOrg(ActivityHandler handler,
                        int successWhat,
                        int failWhat,
                        CommonParams params,
                        Type type);

    /**
     * 首页统计信息
     */
    public void getIndexInfo(ActivityHandler handler,
                             CommonParams params,
                             int successWhat,
                             int failWhat,
                             Type type);

    /**
     * 验证兑换码是否合法
     */
    public void checkConsumeCode(ActivityHandler activityHandler,
                                 CommonParams commonParams,
                                 int successWhat,
                                 int failWhat,
                                 Type type);

}
