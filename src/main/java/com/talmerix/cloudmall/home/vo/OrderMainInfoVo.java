/*
 * Holds one store's summary for the main screen: its name, logo, image fields, time strings,
 * status text, order counts and revenue figures. Every value is stored and returned exactly as
 * set, with no parsing or checking. All fields are Strings except level, so counts and amounts
 * reach callers as text, and callers must parse them before doing any arithmetic.
 */
package com.talmerix.cloudmall.home.vo;

public class OrderMainInfoVo {
	
	/**
	 * Like the other counts and amounts below, this is a String, so a missing value is null rather
	 * than 0.
	 */
	private String dropshippingNum;
	private String endTime;
	private String imageContext;
	private String imageHeight;
	private String imageWidth;
	/**
	 * Level is the only primitive field, so an object that was never given a level reports 0.
	 */
	private int level;
	private String logo;
	private String refundNum;
	private String startTime;
	/**
	 * The status is kept as ready-made display text, not as a code.
	 */
	private String statusText;
	private String storeName;
	private String toBeSignedNum;
	private String todayRevenue;
	private String waitDeliveryNum;
	private String waitPaymentNum;
	private String waitReceiveNum;
	private String yesterdayRevenue;
	public String getDropshippingNum() {
		return dropshippingNum;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getImageContext() {
		return imageContext;
	}
	public String getImageHeight() {
		return imageHeight;
	}
	public String getImageWidth() {
		return imageWidth;
	}
	public int getLevel() {
		return level;
	}
	public String getLogo() {
		return logo;
	}
	public String getRefundNum() {
		return refundNum;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getStatusText() {
		return statusText;
	}
	public String getStoreName() {
		return storeName;
	}
	public String getToBeSignedNum() {
		return toBeSignedNum;
	}
	public String getTodayRevenue() {
		return todayRevenue;
	}
	public String getWaitDeliveryNum() {
		return waitDeliveryNum;
	}
	public String getWaitPaymentNum() {
		return waitPaymentNum;
	}
	public String getWaitReceiveNum() {
		return waitReceiveNum;
	}
	public String getYesterdayRevenue() {
		return yesterdayRevenue;
	}
	public void setDropshippingNum(String dropshippingNum) {
		this.dropshippingNum = dropshippingNum;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setImageContext(String imageContext) {
		this.imageContext = imageContext;
	}
	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}
	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setRefundNum(String refundNum) {
		this.refundNum = refundNum;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setToBeSignedNum(String toBeSignedNum) {
		this.toBeSignedNum = toBeSignedNum;
	}
	public void setTodayRevenue(String todayRevenue) {
		this.todayRevenue = todayRevenue;
	}
	public void setWaitDeliveryNum(String waitDeliveryNum) {
		this.waitDeliveryNum = waitDeliveryNum;
	}
	public void setWaitPaymentNum(String waitPaymentNum) {
		this.waitPaymentNum = waitPaymentNum;
	}
	public void setWaitReceiveNum(String waitReceiveNum) {
		// Setters only store the value and accept null or empty strings, so any validation is the
		// caller's job.
		this.waitReceiveNum = waitReceiveNum;
	}
	public void setYesterdayRevenue(String yesterdayRevenue) {
		this.yesterdayRevenue = yesterdayRevenue;
	}
	
	
}
