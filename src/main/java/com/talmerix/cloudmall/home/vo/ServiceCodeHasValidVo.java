package com.talmerix.cloudmall.home.vo;

/**
 * 服务码校验结果的数据部分
 */
public class ServiceCodeHasValidVo {
}
