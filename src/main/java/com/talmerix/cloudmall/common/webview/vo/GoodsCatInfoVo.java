package com.talmerix.cloudmall.common.webview.vo;

import com.talmerix.cloudmall.common.vo.BaseListVo;
import com.talmerix.cloudmall.common.vo.BaseVo;

/**
 * 类目、品牌请求的返回：{code, message, data:{list:[...]}}
 */
public class GoodsCatInfoVo extends BaseVo<BaseListVo<GoodsCategory>> {
}
