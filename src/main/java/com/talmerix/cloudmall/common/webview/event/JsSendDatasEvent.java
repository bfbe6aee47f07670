/*
 * An immutable event carrying a string of data from a web page.
 */
package com.talmerix.cloudmall.common.webview.event;

/**
 * 网页发给上一个页面的数据
 */
public class JsSendDatasEvent {
	private String datas;

	public JsSendDatasEvent(String datas) {
		this.datas = datas;
	}

	public String getDatas() {
		return datas;
	}
}
