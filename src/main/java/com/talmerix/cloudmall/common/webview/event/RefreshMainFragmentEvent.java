/*
 * An immutable event carrying the url and title to load into a home tab page.
 */
package com.talmerix.cloudmall.common.webview.event;

/**
 * 刷新首页tab页面的事件：新的url与标题
 */
public class RefreshMainFragmentEvent {
	private String url;
	private String title;

	public RefreshMainFragmentEvent(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
