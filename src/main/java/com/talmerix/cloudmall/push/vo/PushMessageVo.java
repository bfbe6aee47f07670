/*
 * Holds one parsed push message: a nested content object and a custom type code, filled by Gson
 * from the JSON keys "message" and "msgTypeCustom". The constants are the type codes
 * MyPushMessageReceiver compares with msgTypeCustom to decide whether to open a page.
 */
package com.talmerix.cloudmall.push.vo;

public class PushMessageVo {

	/** 物业通知 */
	public static final String NOTICE_PROPERTY = "302";
	/** 居民管理 */
	public static final String INHABITANT_MANAGEMENT = "303";
	/** 开门结果 */
	public static final String OPEN_DOOR = "304";
	/** 费用账单 */
	public static final String PROPERTY_BILL = "305";
	/** 身份认证 */
	public static final String IDENTITY_AUTHENTICATION = "306";
	/** 楼宇授权 */
	public static final String BUILDING_AUTHORIZATION = "307";
	/** 物业服务消息 */
	public static final String PROPEERTY_SERVICE = "400";
	/** 快递代收消息 */
	public static final String FAST_DELIVERY = "401";
	/** 运营商消息 */
	public static final String NOTICE_OPERATOR = "508";

	/** 买家购买消息 */
	public static final String MESSAGE_BUY = "201";
	/** 买家退货消息 */
	public static final String MESSAGE_RETURN = "205";
	/** 买家物流消息 */
	public static final String MESSAGE_LOGISTICS = "206";
	/** 卖家购买消息 */
	public static final String SELLER_MESSAGE_BUY = "211";
	/** 卖家退货消息 */
	public static final String SELLER_MESSAGE_RETURN = "215";
	/** 卖家物流消息 */
	public static final String SELLER_MESSAGE_LOGISTICS = "216";

	/**
	 * Gson maps JSON keys to these field names directly, so renaming a field breaks parsing of
	 * that key.
	 */
	private PushMessageContentVo message;
	private String msgTypeCustom;

	public PushMessageContentVo getMessage() {
		return message;
	}

	public String getMsgTypeCustom() {
		return msgTypeCustom;
	}

	public void setMessage(PushMessageContentVo message) {
		this.message = message;
	}

	public void setMsgTypeCustom(String msgTypeCustom) {
		this.msgTypeCustom = msgTypeCustom;
	}
}
