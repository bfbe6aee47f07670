/*
 * Handler message codes for getting an upload token and for uploading a picture, each with a
 * success and a failure value.
 */
package com.talmerix.cloudmall.common.utils.uploadpicture.message;

public class UploadPictureMessage {
	//获取七牛图片上传token成功
	public static final int GETUPLOADTOKENSUCCESS = 0X00900001;
	//获取七牛图片上传token失败
	public static final int GETUPLOADTOKENFAIL = 0X00900002;
	//图片上传完成
	public static final int UPLOADPICTURESUCCESS = 0X00900003;
	//图片上传失败
	public static final int UPLOADPICTUREFAIL = 0X00900004;
}
