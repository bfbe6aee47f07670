/*
 * Lets a shop owner view and edit their shop's settings, then send the changes to the server. On
 * creation it requests the current shop info and binds it to the form. It keeps a cloned snapshot
 * so that leaving with changes asks for confirmation. Picking a logo runs through a picker
 * activity and an image conversion; picking a location runs through a web page. Every network and
 * conversion reply comes back through one handler, keyed by message code. Submitting first uploads
 * any new local logo, then posts the form. On success it saves the coordinates and closes.
 */
package com.talmerix.cloudmall.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.application.MyApplication;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.photos.photocrop.ChoosePicOrTackPicActivity;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.BitmapSampleUtils;
import com.talmerix.cloudmall.common.utils.CacheDirUtils;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.DensityUtils;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.utils.StringUtils;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.utils.uploadpicture.util.UploadPictureUtils;
import com.talmerix.cloudmall.common.utils.uploadpicture.vo.UploadPictureVo;
import com.talmerix.cloudmall.common.view.CommonMessageDialog;
import com.talmerix.cloudmall.common.view.CustomFullLineTextView;
import com.talmerix.cloudmall.common.view.LoadingDialog;
import com.talmerix.cloudmall.common.view.MaterialRippleLayout;
import com.talmerix.cloudmall.common.view.SlideSwitchView;
import com.talmerix.cloudmall.common.view.TimePickerDialog;
import com.talmerix.cloudmall.common.vo.BaseVo;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.home.impl.OrgApiImpl;
import com.talmerix.cloudmall.home.vo.ShopInfoVo;
import com.talmerix.cloudmall.log2.Logger;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class ShopSettingActivity extends BaseActivity {

	/**
	 * Matched in onActivityResult to recognise the return from the picture picker activity.
	 */
	private static final int REQUEST_CODE_CHOOSE_PICTURE = 4098;
	
	/**
	 * 选择门店地址
	 */
	private static final int REQUEST_CODE_STORE_LOCATION_SELECT = 8194;
	
	/**
	 * Receives every asynchronous reply, told apart by msg.what: 8197/8198 shop info, 8199/8200
	 * logo upload, 8201/8208 submit, 8193 image conversion. It is created in initData, so no
	 * request can be sent before that runs.
	 */
	private ActivityHandler messageHandler;
	
	
	/**
	 * Path returned by the picker; the original file at this path is deleted once the converted
	 * copy arrives on 8193.
	 */
	private String photoPath = "";
	private String localLogoPath = "";//选择的本地Logo的产出路径
	
	
	
	
	/**
	 * Built lazily on the first back press with unsaved changes, then reused.
	 */
	private CommonMessageDialog confirmDialog;
	/**
	 * A value of 0.0 counts as "no location": isAddressValid rejects it, and isUnchanged
	 * substitutes the original value for it.
	 */
	private Double latitude = 0.0;
	private Double longitude = 0.0;
	private String baiduAddress;
	
	
	/**
	 * Logo path sent as "logo". It comes from the server, is emptied when a new local image is
	 * chosen, and is refilled from the upload result.
	 */
	private String logoUrl = "";
	
	private TimePickerDialog timePickerDialog;
	private LoadingDialog loadingDialog;
	private DisplayImageOptions displayOptions;
	
	
	/**
	 * 门店类型
	 */
	private String storeType;


	private LinearLayout backLayout;
	private ImageView searchImage;
	private TextView titleText;
	private TextView submitText;
	
	private TextView logoHintText;
	private ImageView logoImage;
	private TextView shopNameText;
	private CustomFullLineTextView shopTypeText;
	private SlideSwitchView shopStateSwitch;
	private SlideSwitchView invoiceSwitch;
	private TextView startTimeText;
	private TextView endTimeText;
	private LinearLayout shopStateLayout;
	private LinearLayout canReceivingLayout;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;
	private LinearLayout gpsAddressLayout;
	private SlideSwitchView orderHandleSwitch;
	private TextView addressText;
	private EditText addressDetailEdit;
	
	private OrgApiImpl shopApi;
	
	private BaseVo<ShopInfoVo> shopInfoResult;
	private ShopInfoVo shopInfo;
	/**
	 * Cloned only after bindShopInfo has run, so the default times written into shopInfo are part
	 * of the snapshot and an untouched form compares equal.
	 */
	private ShopInfoVo originalShopInfo;
	private BaseVo settingResult;
	private UploadPictureVo uploadResult;
	
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			// Runs before every branch, so tapping any handled view takes focus away from the
			// address detail field.
			addressDetailEdit.clearFocus();
			switch (v.getId()) {
			case R.id.head_standard_back_layout:
				handleBack();//点击后退栏，按情况处理后退功能
				break;
			case R.id.tv_right:
				// Submitting is refused until a location with non-zero coordinates and an address
				// has been set, from the server or from the location page.
				if(isAddressValid()){//提交，需要判断是否有正确的地址信息
					showLoading();
					if(!TextUtils.isEmpty(localLogoPath)){
						//选择了新Logo，先上传，后修改信息
						new UploadPictureUtils(ShopSettingActivity.this, messageHandler, 8199, 8200).upLoadPicture(localLogoPath, 7);
					}else{
						//没有选择新Logo，直接进行信息修改
						submitSetting();
					}
				}else{
					ToastUtils.show(ShopSettingActivity.this, R.string.str_input_shop_address);//必须先确定地址信息的正确性
				}
				break;
			case R.id.tv_setting_shop_logo:
				openImagePicker();// 点击"上传LOGO"
				break;
			case R.id.iv_shop_logo:
				openImagePicker();// 点击"LOGO"
				break;
			case R.id.ll_start_time:
				// Both time rows open the same dialog, which edits start and end together; it is
				// built on first use and refreshed from the text views every time.
				if (null == timePickerDialog)
					initTimePicker();
				syncTimePicker();
				timePickerDialog.show();
				break;
			case R.id.ll_end_time:
				if (null == timePickerDialog)
					initTimePicker();
				syncTimePicker();
				timePickerDialog.show();
				break;
			case R.id.ll_gps_address:
				// The chosen location comes back in onActivityResult as the extras
				// storeBaiduAddress, latitude and longitude.
				Intent toGpsAddress = new Intent(ShopSettingActivity.this, MyWebViewActivity.class);
				toGpsAddress.putExtra("url", "https://sellerapp.api.shop.example/store/org/goStoreAddressSelect"+getTokenQuery());
				startActivityForResult(toGpsAddress, REQUEST_CODE_STORE_LOCATION_SELECT);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 从网络获取店铺信息
	 */
	private void requestShopInfo() {
		// Without a network no request is sent, so originalShopInfo stays null and isUnchanged
		// lets back close the page directly.
		if (DeviceUtils.isNetworkAvailable(this)) {
			Type type=new TypeToken<BaseVo<ShopInfoVo>>() {
			}.getType();
			// The TypeToken keeps the generic type so the reply can be parsed as
			// BaseVo<ShopInfoVo>.
			shopApi.getStoreInfo(messageHandler, buildShopInfoRequest(), 8197, 8198, type);
		} else {
			ToastUtils.show(this, R.string.str_net_bad);
		}
	}
	
	private CommonParams buildShopInfoRequest() {
		CommonParams params = new CommonParams();
		// The data object is empty; the request carries no fields of its own.
		JSONObject js = new JSONObject();
		try {
			params.putData(js);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log(params.toString());
		return params;
	}
	
	
	/**
	 * 提交修改的LOGO，时间，Switch
	 */
	private void submitSetting() {
		// showLoading is called again here because the no-logo path reaches this method directly;
		// on the upload path it reuses the dialog already created.
		if(DeviceUtils.isNetworkAvailable(this)){
			showLoading();
			// Replies arrive on 8201 or 8208 and are handled in the message handler.
			shopApi.updateStoreInfo(messageHandler, buildSubmitParams(), 8201, 8208, BaseVo.class);
		}else{
			dismissLoading();
			ToastUtils.show(this, R.string.str_net_bad);
		}
	}
	
	/**
	 * Switches are sent as 1 or 0 (a checked invoice switch gives hasInvoice 1), and times are
	 * sent as the raw text of the views, e.g. "09:30".
	 */
	private CommonParams buildSubmitParams() {
		CommonParams params = new CommonParams();

		JSONObject js = new JSONObject();
		// 设置提交LOGO
		try {
			js.put("logo", logoUrl);
			js.put("startTime", startTimeText.getText().toString());
			js.put("endTime", endTimeText.getText().toString());
			if (invoiceSwitch.getChecked()) {
				js.put("hasInvoice", 1);
			} else {
				js.put("hasInvoice", 0);
			}
			if (orderHandleSwitch.getChecked()) {
				js.put("hasOrderHandle", 1);
			} else {
				js.put("hasOrderHandle", 0);
			}
			if (shopStateSwitch.getChecked()) {
				js.put("hasBusiness", 1);
			} else {
				js.put("hasBusiness", 0);
			}
			js.put("address", addressText.getText().toString());
			js.put("addressDetail", addressDetailEdit.getText().toString());
			js.put("longitude", longitude);
			js.put("latitude", latitude);
			params.putData(js);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log(params.toString());
		return params;
	}
	
	
	
	private void initTimePicker() {
		int type = 1;
		// Store type "2" selects dialog type 2 and every other value selects 1; initViews applies
		// the same "2" test to show the state and receiving rows.
		if ("2".equals(storeType)) {
			type = 2;
		} else {
			type = 1;
		}
		timePickerDialog = new TimePickerDialog(this, R.style.dialog_transparent, true, type);
		timePickerDialog.setOnTimeConfirmListener(new TimePickerDialog.OnTimeConfirmListener() {

			@Override
			public void onTimeConfirm() {
				// Hour and minute are joined with a colon, the same form that syncTimePicker later
				// splits.
				startTimeText.setText(timePickerDialog.getStartHour() + ":" + timePickerDialog.getStartMinute());
				endTimeText.setText(timePickerDialog.getEndHour() + ":" + timePickerDialog.getEndMinute());
				timePickerDialog.dismiss();
			}
		});
	}
	
	/**
	 * 为item设置水波纹点击效果
	 */
	private void applyRipple(View view) {
		MaterialRippleLayout.on(view).rippleColor(getResources().getColor(R.color.color_cccccc)).rippleAlpha(0.3f).rippleOverlay(true).rippleHover(true).create();
	}
	
	
	
	/**
	 * 当需要设置TextView内容时，调用此方法，防止传入null或""时，仍能跟复杂的设置过程（服务于CustomFullLineTextView）
	 */
	private void setTextSafely(TextView textView, String data) {
		// CustomFullLineTextView is written through setMText; in both branches null and "" end up
		// as an empty text.
		if (textView instanceof CustomFullLineTextView) {
			if (TextUtils.isEmpty(data)) {
				((CustomFullLineTextView) textView).setMText("");
			} else {
				((CustomFullLineTextView) textView).setMText(data);
			}
		} else {
			if (TextUtils.isEmpty(data)) {
				textView.setText("");
			} else {
				textView.setText(data);
			}
		}
	}
	
	/**
	 * 当需要设置switch的状态时，调用此方法
	 */
	private void setSwitchState(SlideSwitchView ssv, int state) {
		// Only the value 1 turns a switch on; 0 and any other number turn it off.
		if (1 == state) {
			ssv.setChecked(true);
		} else {
			ssv.setChecked(false);
		}
	}
	
	/**
	 * 让系统刷新图片(针对应用程序后删除选择原图和裁剪图，保留截图)
	 * @param file 图片
	 */
	private void scanMediaFile(File file) {
		// The first broadcast tells the media scanner about the file's path; the second rescans
		// the cache directory.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		intent.setData(contentUri);
		sendBroadcast(intent);
		// 令系统删除图片后，立刻更新，以查找新的图片
		intent.setData(Uri.fromFile(CacheDirUtils.getCacheDirectory()));
		sendBroadcast(intent);
	}
	
	private static String getTokenQuery() {
		// Reads the token stored in shared preferences on every call and appends it as a query
		// string.
		return "?token=" + SharedPrefUtils.getString(MyApplication.getContext(), "token");
	}
	
	private boolean isAddressValid(){
		// The Double fields are unboxed here. For example, latitude 31.2 with longitude 0.0 gives
		// false.
		if(longitude != 0 && latitude != 0 &&!TextUtils.isEmpty(baiduAddress)){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 解析重新上传logo后的返回信息
	 */
	private void handleUploadResult(){
		if(uploadResult!=null){
			// Success means there are no failed paths; the single successPath is preferred, and
			// otherwise the first entry of successPaths is used.
			if(uploadResult.getFailPaths() == null || uploadResult.getFailPaths().size() == 0){
				String url = uploadResult.getSuccessPath();
				if(!TextUtils.isEmpty(url)){
					logoUrl = url;
					submitSetting();//上传Logo成功后，再提交店铺信息修改请求
				}else if(uploadResult.getSuccessPaths() != null && uploadResult.getSuccessPaths().size() > 0){
					logoUrl = uploadResult.getSuccessPaths().get(0);
					submitSetting();
				}
			}else{
				ToastUtils.show(ShopSettingActivity.this, R.string.str_setting_failed);
			}
		}else{
			ToastUtils.show(ShopSettingActivity.this, R.string.str_setting_failed);
		}
	}
	/**
	 * 解析店铺信息修改请求返回信息
	 */
	private void handleSettingResult(){
		if(settingResult!=null){
			int code = settingResult.getCode();
			// 0 is success; codes 200 to 500 show the server's message (e.g. 404); anything else
			// (e.g. 501 or -1) shows a generic failure text.
			if(code==0){
				// When no new logo was chosen, localLogoPath is "", so this File does not exist
				// and the delete is skipped.
				File deleteOrginalFile = new File(localLogoPath);
				if (deleteOrginalFile.exists())// 针对应用程序后删除选择原图
					deleteOrginalFile.delete();
				scanMediaFile(deleteOrginalFile);
				ToastUtils.show(ShopSettingActivity.this, settingResult.getMessage());
				// Coordinates are kept in preferences as strings, the same way bindShopInfo and
				// the location result store them.
				SharedPrefUtils.putString(ShopSettingActivity.this, "latitude", latitude.toString());
				SharedPrefUtils.putString(ShopSettingActivity.this, "longitude", longitude.toString());
				finish();//修改成功后关闭当前页面
			}else if(code > 199 && code <= 500){
				ToastUtils.show(ShopSettingActivity.this, settingResult.getMessage());
			}else{
				ToastUtils.show(ShopSettingActivity.this, R.string.str_setting_failed);
			}
		}else{
			ToastUtils.show(ShopSettingActivity.this, R.string.str_setting_failed);
		}
	}
	
	
	
	private void handleShopInfoResult(){
		// Any exception while handling the result, e.g. from cloning missing data, is only
		// printed, leaving the form unbound.
		try {
			if(shopInfoResult!=null){
				int code = shopInfoResult.getCode();
				if(code==0){
					shopInfo = shopInfoResult.getData();
					bindShopInfo();//成功获取店铺信息数据后，绑定在相应控件上
					originalShopInfo = shopInfo.clone();
				}else if(code > 199 &&code <= 500){
					ToastUtils.show(ShopSettingActivity.this,shopInfoResult.getMessage() );
				}else{
					ToastUtils.show(ShopSettingActivity.this, R.string.str_get_data_failed);
				}
			}else{
				ToastUtils.show(ShopSettingActivity.this, R.string.str_get_data_failed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void bindShopInfo(){
		// 加载Logo
		logoUrl = shopInfo.getLogo();
		String imageContext = shopInfo.getImageContext();
		String imageHeight = shopInfo.getImageHeight();
		String imageWidth = shopInfo.getImageWidth();
		String iconurl = imageContext + logoUrl;
		
		// Without both a prefix and a logo path there is nothing to load, so the upload hint is
		// shown in place of the image.
		if(TextUtils.isEmpty(imageContext) || TextUtils.isEmpty(logoUrl)){
			logoImage.setVisibility(View.GONE);
			logoHintText.setVisibility(View.VISIBLE);
		}else{
			logoImage.setVisibility(View.VISIBLE);
			logoHintText.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(imageWidth)&&!TextUtils.isEmpty(imageHeight)) {
				iconurl += ("?imageView2/0/w/"+imageWidth+"/h/"+imageHeight);
			} else {
				// With no size from the server, 80dp converted to pixels is used for both width
				// and height.
				iconurl += ("?imageView2/0/w/"+DensityUtils.dpToPx(80.0f)+"/h/"+DensityUtils.dpToPx(80.0f));
			}
			ImageLoader.getInstance().displayImage(iconurl, logoImage, displayOptions);
		}
		
			
		
		// 加载ShopName
		setTextSafely(shopNameText, shopInfo.getStoreName());
		
		// 加载shopType
		setTextSafely(shopTypeText, shopInfo.getBusinessType());
		
		// 加载营业状态与可开发票状态
		setSwitchState(shopStateSwitch, shopInfo.getHasBusiness());
		setSwitchState(invoiceSwitch, shopInfo.getHasInvoice());
		
		// 加载营业时间
		String startTime = shopInfo.getStartTime();
		String endTime = shopInfo.getEndTime();
		
		// The default is also written into shopInfo so that it matches the text view when the
		// snapshot is compared later.
		if(TextUtils.isEmpty(startTime)){
			 setTextSafely(startTimeText, "00:00");
			 shopInfo.setStartTime("00:00");
		}else{
			 setTextSafely(startTimeText, shopInfo.getStartTime());
		}
		
		if(TextUtils.isEmpty(endTime)){
			setTextSafely(endTimeText, "23:59");
			shopInfo.setEndTime("23:59");
		}else{
			setTextSafely(endTimeText, shopInfo.getEndTime());
		}
		
		
		// 加载可接单状态
		setSwitchState(orderHandleSwitch, shopInfo.getHasOrderHandle());
		
		// 加载地址
		setTextSafely(addressText, shopInfo.getAddress());
		
		// 加载地址详情
		setTextSafely(addressDetailEdit, shopInfo.getAddressDetail());
		
		// 加载经纬度信息
		try {
			longitude = shopInfo.getLongitude();
			latitude = shopInfo.getLatitude();
			SharedPrefUtils.putString(ShopSettingActivity.this, "longitude", longitude.toString());
			SharedPrefUtils.putString(ShopSettingActivity.this, "latitude", latitude.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// 保存地址信息
		baiduAddress = shopInfo.getAddress();
		
		
	}
	
	/**
	 * 更新Logo
	 */
	private void updateLogoPreview(){
		// The cached copies for this file URI are removed first, so an image rewritten at the same
		// path is not shown from a stale cache.
		if (!TextUtils.isEmpty(localLogoPath)) {
			logoImage.setVisibility(View.VISIBLE);
			logoHintText.setVisibility(View.GONE);
			DiskCacheUtils.removeFromCache(StringUtils.toFileUri(localLogoPath), ImageLoader.getInstance().getDiskCache());
			MemoryCacheUtils.removeFromCache(StringUtils.toFileUri(localLogoPath), ImageLoader.getInstance().getMemoryCache());
			ImageLoader.getInstance().displayImage(StringUtils.toFileUri(localLogoPath), logoImage, displayOptions);
			// Emptying it also makes isUnchanged see a change, so leaving asks for confirmation.
			logoUrl = "";//清空原有网络路径，待新图片上传成功后重新赋值
		}else{
			logoImage.setVisibility(View.GONE);
			logoHintText.setVisibility(View.VISIBLE);
		}
	}
	
	private void handleBack(){
		// With nothing changed, or with no shop info loaded, the page closes at once; otherwise a
		// confirm dialog decides.
		if(isUnchanged()){
			finish();//信息未发生变化，直接退出
		}else{
			if(confirmDialog==null){
				confirmDialog = new CommonMessageDialog(this, getString(R.string.str_is_abandon_edit), true);
				confirmDialog.setOkListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						finish();//信息发生变化，需要用户确认下才退出
					}
				});
				confirmDialog.setCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
			}
			confirmDialog.show();
		}
	}
	
	/**
	 * Copies the current widget values into shopInfo, changing it, and then compares it with the
	 * snapshot through ShopInfoVo.equals.
	 */
	private boolean isUnchanged(){
		if(shopInfo==null||originalShopInfo==null){
			return true;
		}
		if(addressText.getText()!=null){
			shopInfo.setAddress(addressText.getText().toString());
			// A null address in the snapshot becomes "" so that it can equal the text of an empty
			// view.
			if(originalShopInfo.getAddress()==null){
				originalShopInfo.setAddress("");
			}
		}
		if(addressDetailEdit.getText()!=null){
			shopInfo.setAddressDetail(addressDetailEdit.getText().toString());
		}
		shopInfo.setHasBusiness(shopStateSwitch.getChecked()?1:0);
		if(startTimeText.getText()!=null){
			shopInfo.setStartTime(startTimeText.getText().toString());
		}else{
			shopInfo.setStartTime("");
		}
		if(endTimeText.getText()!=null){
			shopInfo.setEndTime(endTimeText.getText().toString());
		}else{
			shopInfo.setEndTime("");
		}
		shopInfo.setHasInvoice(invoiceSwitch.getChecked()?1:0);
		// Example: with no location chosen (latitude 0.0), the original latitude is copied over,
		// so that field cannot count as a change.
		shopInfo.setLatitude(latitude==0?originalShopInfo.getLatitude():latitude);
		shopInfo.setLongitude(longitude==0?originalShopInfo.getLongitude():longitude);
		shopInfo.setLogo(logoUrl);
		shopInfo.setHasOrderHandle(orderHandleSwitch.getChecked()?1:0);
		if(shopInfo.equals(originalShopInfo)){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 选则本地Logo图片
	 */
	private void openImagePicker() {
		Intent toPicChoose = new Intent(this, ChoosePicOrTackPicActivity.class);
		startActivityForResult(toPicChoose, REQUEST_CODE_CHOOSE_PICTURE);
	}
	
	
	
	
	
	
	@Override
	public void initViews() {
		
			// Read before the rows are built, because it decides whether the shop state and
			// receiving rows are shown.
			storeType = SharedPrefUtils.getString(this, "storeType");
			titleText = (TextView) findViewById(R.id.tv_title);
			titleText.setText(getString(R.string.str_shop_setting));
			
			backLayout = (LinearLayout) findViewById(R.id.head_standard_back_layout);
			
			searchImage = (ImageView) findViewById(R.id.img_standard_search);
			searchImage.setVisibility(View.GONE);
			
			submitText = (TextView) findViewById(R.id.tv_right);
			submitText.setVisibility(View.VISIBLE);
			submitText.setText(getString(R.string.str_submit));
			
			
			logoHintText = (TextView) findViewById(R.id.tv_setting_shop_logo);
			logoImage = (ImageView) findViewById(R.id.iv_shop_logo);
			
			shopNameText = (TextView) findViewById(R.id.tv_shop_name);
			shopTypeText = (CustomFullLineTextView) findViewById(R.id.tv_shop_type);
			// The type text is given a fixed grey colour; no click listener is set for it here.
			shopTypeText.setTextColor(getResources().getColor(R.color.color_ababab));
			shopStateSwitch = (SlideSwitchView) findViewById(R.id.ssv_shop_state);
			invoiceSwitch = (SlideSwitchView) findViewById(R.id.ssv_can_invoice);
			shopStateLayout = (LinearLayout) findViewById(R.id.ll_shop_state);
			canReceivingLayout = (LinearLayout) findViewById(R.id.ll_can_receiving);
			
			startTimeText = (TextView) findViewById(R.id.tv_start_time);
			endTimeText = (TextView) findViewById(R.id.tv_end_time);
			startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
			// Only the time rows and the location row get the ripple effect.
			applyRipple(startTimeLayout);
			endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
			applyRipple(endTimeLayout);
			orderHandleSwitch = (SlideSwitchView) findViewById(R.id.ssv_can_receiving);
			
			addressText = (TextView) findViewById(R.id.tv_gps_address);
			gpsAddressLayout = (LinearLayout) findViewById(R.id.ll_gps_address);
			applyRipple(gpsAddressLayout);
			addressDetailEdit = (EditText) findViewById(R.id.et_detail_address);
		
			backLayout.setOnClickListener(clickListener);
			submitText.setOnClickListener(clickListener);
			
			logoHintText.setOnClickListener(clickListener);
			logoImage.setOnClickListener(clickListener);
			
			//ssv_shop_state;
			//ssv_can_invoice;
			//都无需监听
			
			startTimeLayout.setOnClickListener(clickListener);
			endTimeLayout.setOnClickListener(clickListener);
			
			//ssv_can_receiving
			//无需监听
			
			gpsAddressLayout.setOnClickListener(clickListener);
			//addressDetail输入的无需监听
		
			if ("2".equals(storeType)) {
				shopStateLayout.setVisibility(View.VISIBLE);
				// 营业中 - 当前界面最下方 开关
				// 可接单 - 当前界面倒数第二高 开关
				canReceivingLayout.setVisibility(View.VISIBLE);
			} else {
				shopStateLayout.setVisibility(View.GONE);
				canReceivingLayout.setVisibility(View.GONE);
			}
		
	}
	
	@Override
	public void initData() {
		// The API, image options and handler must all exist before requestShopInfo is called at
		// the end of this method.
		shopApi = OrgApiImpl.getInstance();
		
	displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.home_default_head)
				.showImageForEmptyUri(R.mipmap.home_default_head)
				.showImageOnFail(R.mipmap.home_default_head).cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	
	messageHandler = new ActivityHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that arrive after the activity is gone or finishing are dropped, so no
				// views or dialogs are touched then.
				if (mactivity.get() == null || isFinishing() || msg == null) {
					return;
				}
				switch (msg.what) {
				case 8199:// 上传图片返回
					dismissLoading();
					uploadResult = (UploadPictureVo) msg.obj;
					handleUploadResult();
					break;
				case 8200:// 上传图片失败
					dismissLoading();
					ToastUtils.show(ShopSettingActivity.this, R.string.str_setting_failed);
					break;
				case 8193:// 图片转换完成
					// The original picked file is deleted and its path rescanned; the converted
					// copy from msg.obj becomes the logo to upload.
					File deleteOrginalFile = new File(photoPath);
					if (deleteOrginalFile.exists())// 针对应用程序后删除选择原图
						deleteOrginalFile.delete();
					scanMediaFile(deleteOrginalFile);
					localLogoPath = msg.obj.toString();// 图片转换成功
					updateLogoPreview();
					break;
				case 8201:// 提交店铺设置返回
					dismissLoading();
					settingResult = (BaseVo) msg.obj;
					handleSettingResult();
					break;
				case 8208:// 提交店铺设置失败
					dismissLoading();
					ToastUtils.show(ShopSettingActivity.this, R.string.str_setting_failed);
					break;
				case 8197:// 获取店铺信息返回
					// The cast is unchecked; handleShopInfoResult runs inside a try block.
					shopInfoResult =(BaseVo<ShopInfoVo>)msg.obj;
					handleShopInfoResult();
					break;
				case 8198:// 获取店铺信息失败
					ToastUtils.show(ShopSettingActivity.this, R.string.str_get_data_failed);
					break;
			
				default:
					break;
				}
				
			}
		};
		
		requestShopInfo();
	
	}
	
	/**
	 * Splits text such as "08:30" into "08" and "30"; text without a colon falls back to fixed
	 * values.
	 */
	public void syncTimePicker() {
		if (startTimeText.getText() != null
				&& startTimeText.getText().toString().contains(":")) {
			String[] startString = startTimeText.getText().toString()
					.split(":");
			timePickerDialog.setStartHour(startString[0]);
			timePickerDialog.setStartMinute(startString[1]);
		} else {
			timePickerDialog.setStartHour("23");
			timePickerDialog.setStartMinute("30");
		}
		if (endTimeText.getText() != null
				&& endTimeText.getText().toString().contains(":")) {
			String[] endString = endTimeText.getText().toString()
					.split(":");
			timePickerDialog.setEndHour(endString[0]);
			timePickerDialog.setEndMinute(endString[1]);
		} else {
			timePickerDialog.setEndHour("00");
			timePickerDialog.setEndMinute("00");
		}
	}
	
	protected void showLoading() {
		// The dialog is created once, with the submitting message, and reused on later calls.
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getText(R.string.str_submit_ing));
		}
		loadingDialog.show();
	}

	protected void dismissLoading() {
		// Dismisses only a dialog that is showing, so calling this when none was shown does
		// nothing.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as a picker returns when nothing is chosen, is ignored.
		if (null != data) {
			switch (resultCode) {
			case REQUEST_CODE_CHOOSE_PICTURE:// 选择图片返回
				photoPath = data.getStringExtra("uri");
				// The output name is the last path segment of the picked file, e.g.
				// "/sdcard/DCIM/a.jpg" gives the cache directory plus "/a.jpg"; any old file there
				// is deleted first.
				String outputPath = CacheDirUtils.getCacheDirectory()
						+ photoPath.substring(photoPath.lastIndexOf("/"), photoPath.length());
				File deleteOutFile = new File(outputPath);
				if (deleteOutFile.exists())// 针对应用程序后删除选择原图和裁剪图，保留截图
					deleteOutFile.delete();
				// The conversion replies on 8193 with the converted path in msg.obj.
				BitmapSampleUtils.sendMessage(messageHandler, 8193, photoPath);
				break;
			case REQUEST_CODE_STORE_LOCATION_SELECT:
				baiduAddress = data.getStringExtra("storeBaiduAddress");
				// Missing extras default to 0.0, which isAddressValid treats as no location.
				latitude = data.getDoubleExtra("latitude", 0.0);
				longitude = data.getDoubleExtra("longitude", 0.0);
				setTextSafely(addressText, baiduAddress);
				SharedPrefUtils.putString(this, "latitude", latitude.toString());
				SharedPrefUtils.putString(this, "longitude", longitude.toString());
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_setting_activity);
		
		// Views are bound first because the handler created in initData writes into them when
		// replies arrive.
		initViews();
		initData();
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through handleBack instead of the superclass, so unsaved changes are
		// confirmed before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	
}
