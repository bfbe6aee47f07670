package com.talmerix.cloudmall.home.vo;

/**
 * 门店服务的小区
 */
public class CommunitysVo {

	public static class Community {

		private String communityName;

		public String getCommunityName() {
			return communityName;
		}
	}
}
