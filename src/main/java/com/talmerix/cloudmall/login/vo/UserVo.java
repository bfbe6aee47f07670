package com.talmerix.cloudmall.login.vo;

/**
 * 登录返回的用户与店铺信息
 */
public class UserVo {

	private String id;
	private String token;
	private String loginName;
	private String userName;
	private String userType;
	private String storeId;
	private String storeType;
	private String storeName;
	private String storeAddress;
	private String storeBaiduAddress;
	private String storeFixedPhone;
	private String storeMobile;
	private String isOnline;
	private String branchType;

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public String getStoreBaiduAddress() {
		return storeBaiduAddress;
	}

	public String getStoreFixedPhone() {
		return storeFixedPhone;
	}

	public String getStoreMobile() {
		return storeMobile;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public String getBranchType() {
		return branchType;
	}
}
