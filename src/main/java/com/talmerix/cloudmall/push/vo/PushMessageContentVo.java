package com.talmerix.cloudmall.push.vo;

/**
 * 推送消息的内容
 */
public class PushMessageContentVo {

	private String content;

	public String getContent() {
		return content;
	}
}
