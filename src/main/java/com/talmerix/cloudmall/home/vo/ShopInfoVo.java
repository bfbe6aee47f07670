/*
 * Holds one shop's settings: its address, business type, hours, flags, coordinates, service radius
 * and image fields. Copies come from clone(), and a copy can be compared with the original through
 * equals() to detect edits. equals() and hashCode() read the same set of fields: storeName and the
 * three image fields are not part of that set. If either method gains or loses a field, the other
 * must change the same way, or objects that are equal could end up with different hash codes.
 */
package com.talmerix.cloudmall.home.vo;

public class ShopInfoVo implements Cloneable{
	
	private String address; //店铺地址
	private String addressDetail;//地址详情
	private String businessType; //经营类型
	/**
	 * A radius held as a double; equals compares it with Double.compare rather than ==.
	 */
	private double communityRange; //小区半径范围
	private String endTime; //营业结束时间
	/**
	 * The three has* flags are plain ints. They are compared and hashed by value, and nothing here
	 * limits them to a set of allowed codes.
	 */
	private int hasBusiness;    //是否营业
	private int hasInvoice;		//是否能开发票
	private int hasOrderHandle;		//是否能受理订单
	private String imageContext;
	private String imageHeight;
	private String imageWidth;
	private double latitude; //中心点纬度
	private String logo;		//店铺logo申请
	private double longitude; //中心点经度
	private String startTime; //营业开始时间
	private String storeName; //店铺名称
	
	/**
	 * The no-argument constructor leaves every String null and every number 0.
	 */
	public ShopInfoVo(){}
	
	/**
	 * super.clone() copies each field one by one. That is enough for an independent copy, because
	 * every field is either a primitive or an immutable String. The class implements Cloneable, so
	 * the catch is not reached in practice. If it were, the method would return null.
	 */
	@Override
	public ShopInfoVo clone(){
	 ShopInfoVo shopInfo = null;
	 try {
		shopInfo =  (ShopInfoVo) super.clone();
	} catch (CloneNotSupportedException e) {
		e.printStackTrace();
	}
		
		return shopInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ShopInfoVo that = (ShopInfoVo) o;

		// Double.compare treats NaN as equal to NaN and treats 0.0 and -0.0 as different, while ==
		// does the opposite in both cases; the three double fields all follow the Double.compare
		// rule.
		if (Double.compare(that.communityRange, communityRange) != 0) return false;
		if (hasBusiness != that.hasBusiness) return false;
		if (hasInvoice != that.hasInvoice) return false;
		if (hasOrderHandle != that.hasOrderHandle) return false;
		if (Double.compare(that.latitude, latitude) != 0) return false;
		if (Double.compare(that.longitude, longitude) != 0) return false;
		// String fields the server left out are null; two nulls compare equal.
		if (address != null ? !address.equals(that.address) : that.address != null) return false;
		if (addressDetail != null ? !addressDetail.equals(that.addressDetail) : that.addressDetail != null) return false;
		if (businessType != null ? !businessType.equals(that.businessType) : that.businessType != null) return false;
		if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) return false;
		if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null) return false;
		// The return covers logo, the last field compared; storeName and the image fields are not
		// checked at all.
		return logo != null ? logo.equals(that.logo) : that.logo == null;

	}

	public String getAddress() {
		return address;
	}
	public String getAddressDetail() {
		return addressDetail;
	}
	public String getBusinessType() {
		return businessType;
	}
	public double getCommunityRange() {
		return communityRange;
	}
	public String getEndTime() {
		return endTime;
	}
	public int getHasBusiness() {
		return hasBusiness;
	}
	public int getHasInvoice() {
		return hasInvoice;
	}
	public int getHasOrderHandle() {
		return hasOrderHandle;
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
	public double getLatitude() {
		return latitude;
	}
	public String getLogo() {
		return logo;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getStoreName() {
		return storeName;
	}

	/**
	 * Each field is folded in with the usual multiply-by-31 step, in a fixed order. A double is
	 * first turned into its 64-bit pattern, and then its high and low halves are XORed together.
	 * For example, communityRange 0.0 gives bits 0 and adds nothing. Null strings add 0, matching
	 * equals, which treats two nulls as equal.
	 */
	@Override
	public int hashCode() {
		int result;
		long temp;
		result = address != null ? address.hashCode() : 0;
		result = 31 * result + (addressDetail != null ? addressDetail.hashCode() : 0);
		result = 31 * result + (businessType != null ? businessType.hashCode() : 0);
		temp = Double.doubleToLongBits(communityRange);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
		result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
		result = 31 * result + hasBusiness;
		result = 31 * result + hasInvoice;
		result = 31 * result + hasOrderHandle;
		temp = Double.doubleToLongBits(latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (logo != null ? logo.hashCode() : 0);
		return result;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public void setCommunityRange(double communityRange) {
		this.communityRange = communityRange;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setHasBusiness(int hasBusiness) {
		this.hasBusiness = hasBusiness;
	}
	public void setHasInvoice(int hasInvoice) {
		this.hasInvoice = hasInvoice;
	}
	public void setHasOrderHandle(int hasOrderHandle) {
		this.hasOrderHandle = hasOrderHandle;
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
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
