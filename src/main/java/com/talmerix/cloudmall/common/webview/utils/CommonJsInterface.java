/*
 * Bridges a page in the WebView to native Android features through @JavascriptInterface methods:
 * it reshapes the title-bar views handed in at construction, starts other screens, reads and
 * writes SharedPrefUtils values and shows dialogs. Network calls go through loginBiz and
 * webViewBiz and come back through the ActivityHandler built in the constructor. Its handleMessage
 * switches on the integer codes each request passes in, so a request and its result branch must
 * use the same pair. Category picking is a loop: a result fills categoryList and the shared
 * GoodsCategoryDialog, a tap asks for that item's children, and once none come back the built path
 * is sent to the page through a javascript: URL. Page calls arrive off the main thread, so view
 * work is posted to myHandlerUtils or runOnUiThread.
 */
package com.talmerix.cloudmall.common.webview.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.update.ApkUpdater;
import com.talmerix.cloudmall.common.addphotos.CommonAddPicActivity;
import com.talmerix.cloudmall.common.addphotos.CommonShowPictureActivity;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.HttpClient;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.utils.StringUtils;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.view.CommonMessageDialog;
import com.talmerix.cloudmall.common.view.LoadingDialog;
import com.talmerix.cloudmall.common.vo.BaseListVo;
import com.talmerix.cloudmall.common.vo.BaseVo;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewSingleTaskActivity;
import com.talmerix.cloudmall.common.webview.api.SellerApi;
import com.talmerix.cloudmall.common.webview.impl.SellerApiImpl;
import com.talmerix.cloudmall.common.webview.dialog.GoodsCategoryDialog;
import com.talmerix.cloudmall.common.webview.event.JsSendDatasEvent;
import com.talmerix.cloudmall.common.webview.event.RefreshMainFragmentEvent;
import com.talmerix.cloudmall.common.webview.vo.GoodsCatInfoVo;
import com.talmerix.cloudmall.common.webview.vo.GoodsCategory;
import com.talmerix.cloudmall.common.zxing.ScanActivity;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.login.activity.LoginActivity;
import com.talmerix.cloudmall.login.api.ApiRequester;
import com.talmerix.cloudmall.login.request.LoginRequester;
import com.talmerix.cloudmall.login.vo.UpdateInfoDataVo;
import com.talmerix.cloudmall.login.vo.UpdateInfoVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {

	/**
	 * Host screen, used as the context for preferences, dialogs and intents, and the one that is
	 * finished or given a result by several bridge methods.
	 */
	private Activity activity;

	/**
	 * Target of every javascript: URL this class loads back into the page (updateGoodsBrand,
	 * updateGoodsCategory, inputAddGoodsCode and click URLs); its tag also carries the flag from
	 * isFinishActivity.
	 */
	private WebView webView;

	/**
	 * Title-bar views owned by the host layout; the bridge methods only switch their visibility,
	 * text and click handlers.
	 */
	private TextView tvTitle, tvBack, tvRight;

	private ImageView imgClose, ivSearch, ivAdd, ivClean;

	private LinearLayout llSearchLayout;

	private Button btYellow;

	private EditText etSearch;

	/**
	 * Used only by checkForUpdate.
	 */
	private ApiRequester loginBiz;

	/**
	 * Serves the logout, top-level category, child category and brand requests.
	 */
	private final SellerApi webViewBiz;

	/**
	 * Its requesting flag stops loginOut from sending a second logout request while one is still
	 * pending.
	 */
	private BaseVo loginOutVo;

	private CommonMessageDialog noUpdateDialog, phoneDialog;

	private LoadingDialog jsLoadingDialog;

	/**
	 * Backing list for the dialog in both category and brand mode. createCategoryDialog swaps in a
	 * new list and hands that same instance to the dialog, so clear and addAll here change what
	 * the dialog holds.
	 */
	private ArrayList<GoodsCategory> categoryList = new ArrayList<>();
	/**
	 * A single dialog is reused for every category level and for brands; each result sets the item
	 * listener again, so one mode's taps never reach the other's handler.
	 */
	private GoodsCategoryDialog categoryDialog;
	// 保存主类目字符串
	private StringBuilder mainCategory = new StringBuilder();

	/**
	 * Value of level while the top-level categories are showing; 1 is also the number passed to
	 * toChineseNumeral for the first dialog title.
	 */
	private final static int FIRST_LEVEL = 1;
	/*
	 * 记录分类的级别
	 */
	private int level = 0;

	/**
	 * Copy of level after each successful category load, so the failure branch can put level back
	 * to the last good value.
	 */
	private int tempLevel;
	/*
	 * 父类id
	 */
	private String catId = "";

	/**
	 * Latest update-check result, read by disposecheckUpdate and by both update dialogs.
	 */
	private UpdateInfoVo updateInfoVo;
	/*
	 * 网络请求结果处理
	 */
	private ActivityHandler myHandlerUtils;
	/**
	 * Response objects whose requesting flag doubles as an in-flight guard; an empty one is made
	 * before the first request so the flag can be set before any reply exists.
	 */
	private GoodsCatInfoVo baseGoodsVo, goodsBrandVo;
	/**
	 * Id of the category tapped last; when the path is complete it is sent to the page as the
	 * first argument of updateGoodsCategory.
	 */
	private String currentCatId = "";

	/*
	 * 类目选择选项监听器
	 */
	AdapterView.OnItemClickListener onCategoryItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Marks the item, appends its name and a dash to the path and asks for its children.
			// For example, tapping Food and then Fruit leaves "Food—Fruit—"; setCategoryJsText
			// later removes the trailing dash.
			GoodsCategory gCategory = categoryList.get(position);
			gCategory.setChecked(true);
			categoryDialog.setCategories(categoryList);
			currentCatId = gCategory.getId();
			mainCategory.append(gCategory.getName()).append("—");
			catId = currentCatId;
			requestChildCategory();
		}
	};

	/**
	 * 处理选择品牌后的结果
	 */
	AdapterView.OnItemClickListener onBrandItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// A brand tap hands the id and the escaped name to the page and closes the dialog;
			// level, catId and the category path stay as they were.
			GoodsCategory gCategory = categoryList.get(position);
			webView.loadUrl("javascript:updateGoodsBrand('" + gCategory.getId()
					+ "','" + jsText(gCategory.getName()) + "')");
			categoryDialog.dismiss();
		}
	};

	/**
	 * 新建页面标题按钮
	 *
	 * @param title
	 * @param searchUrl
	 * @param text
	 * @param addUrl
	 * @param url
	 * @param isYellow
	 */
	@JavascriptInterface
	public void updateViewTitleBarNewActivity(final String title,
											  final String searchUrl, final String addUrl, final String text,
											  final String url, final boolean isYellow) {
		// Page calls come in off the main thread, so the view changes run through runOnUiThread.
		// An empty searchUrl or addUrl hides that icon, because updateViewUrl hides views that
		// have no URL.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				llSearchLayout.setVisibility(View.GONE);
				tvBack.setVisibility(View.GONE);
				tvTitle.setText(title);
				// The empty text has no effect here: updateViewUrl only sets text on TextView
				// subclasses, and ivSearch and ivAdd are ImageViews.
				updateViewUrl(ivSearch, searchUrl, "");
				updateViewUrl(ivAdd, addUrl, "");
				updateTitleButton(text, url, isYellow);
			}
		});
	}

	/**
	 * 搜索框形式
	 *
	 * @param hintText     默认文本
	 * @param searchUrl    搜索按钮url
	 */
	@JavascriptInterface
	public void updateViewSearchBarNewActivity(final String hintText, final String searchUrl) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Puts the bar into search mode; the page can later read what was typed through
				// getSearchText.
				llSearchLayout.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);
				tvBack.setVisibility(View.GONE);
				ivSearch.setVisibility(View.GONE);
				ivAdd.setVisibility(View.GONE);

				etSearch.setHint(hintText);
				tvRight.setVisibility(View.VISIBLE);
				tvRight.setText(activity.getString(R.string.str_search));
				// updateViewUrl decides the final state: if searchUrl is empty it hides tvRight
				// again, even though it was made visible just above.
				updateViewUrl(tvRight, searchUrl,
						activity.getString(R.string.str_search));
			}
		});
	}

	/**
	 * 拨打电话
	 *
	 * @param phone
	 */
	@JavascriptInterface
	public void phoneCall(final String phone) {
		// 页面在桥接线程调用，对话框在主线程创建显示
		myHandlerUtils.post(new Runnable() {

			@Override
			public void run() {
				showPhoneDialog(phone);
			}
		});

	}

	/**
	 * 扫描条码
	 */
	@JavascriptInterface
	public void scanCode() {
		// Opens the scanner without a request code, so no result comes back here; the page reads
		// the "scanResult" preference through getScanResult.
		Intent intent = new Intent(activity, ScanActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 获取扫描结果
	 */
	@JavascriptInterface
	public String getScanResult() {
		return SharedPrefUtils.getString(activity, "scanResult");
	}

	/**
	 * 拿到回显搜索文本
	 */
	@JavascriptInterface
	public String getSearchText() {
		// Reads etSearch straight from the calling thread instead of going through the main thread
		// the way the display methods do.
		return etSearch.getText().toString();
	}

	/**
	 * 是否有网络
	 *
	 * @return
	 */
	@JavascriptInterface
	public boolean isConnect() {
		// Lets the page check for a network connection before it makes its own requests.
		return DeviceUtils.isNetworkConnected(activity);
	}

	/**
	 * 刷新首页appactivity
	 *
	 * @param refresh
	 */

	@JavascriptInterface
	public void appBackViewReflesh(boolean refresh) {
		// Only MyWebViewActivity hosts react. When started from the main screen the flag is stored
		// under "mainRefreshFlag" for that screen to pick up; otherwise it goes straight to the
		// host activity.
		if (activity instanceof MyWebViewActivity) {
			boolean isStartFromMain = ((MyWebViewActivity) activity).getStartFromMain();
			if (isStartFromMain) {
				SharedPrefUtils.putBoolean(activity, "mainRefreshFlag", refresh);
			} else {
				((MyWebViewActivity) activity).setRefresh(refresh);
			}
		}
	}

	/**
	 * 获取是否接收推送提醒（默认是false）
	 *
	 * @return
	 */
	@JavascriptInterface
	public boolean getAppMessageSet() {
		// Returns false until newsPush has stored a value.
		return SharedPrefUtils.getBooleanWithDefault(activity, "PushRemind", false);
	}

	/**
	 * 设置是否接收推送提醒
	 *
	 * @param type
	 */
	@JavascriptInterface
	public void newsPush(String type) {
		// Only the exact string "whether" turns reminders on; every other value, null included,
		// turns them off, because the equals call is made on the literal.
		if ("whether".equals(type)) {// 允许接收被动推送消息
			SharedPrefUtils.putBoolean(activity, "PushRemind", true);
		} else {
			SharedPrefUtils.putBoolean(activity, "PushRemind", false);
		}

	}

	/**
	 * 绑定手机
	 */

	@JavascriptInterface
	public void bindPhoneNumber(String phoneNumber) {
		// An empty or null number is ignored. Otherwise it is saved as storeMobile, which
		// getUserInfo also reports, and MainActivity is started in a fresh task (NEW_TASK plus
		// CLEAR_TASK) before this screen is finished if it is not already finishing.
		if (!TextUtils.isEmpty(phoneNumber)) {
			SharedPrefUtils
					.putString(activity, "storeMobile", phoneNumber);
			Intent backIntent = new Intent(activity, MainActivity.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(backIntent);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 检查版本更新
	 */
	@JavascriptInterface
	public void checkForUpdate() {
		// The request has no parameters. The success code reaches the first case of handleMessage;
		// the failure code has no case there, so it goes to the default branch and nothing is
		// shown.
		CommonParams updateParams = new CommonParams();
		loginBiz.sendRequest(myHandlerUtils, 65539, 65540, updateParams,
				UpdateInfoVo.class);
	}

	/*
	 * @param activity
	 * @param webView
	 * @param tvTitle
	 * @param imgClose
	 * @param tvBack
	 * @param llSearchLayout
	 * @param etSearch
	 * @param ivClean
	 * @param tvRight
	 * @param ivSearch
	 * @param ivAdd
	 * @param btYellow
	 */
	public CommonJsInterface(final Activity activity, final WebView webView,
							 TextView tvTitle, ImageView imgClose, TextView tvBack,
							 LinearLayout llSearchLayout, EditText etSearch, ImageView ivClean,
							 TextView tvRight, ImageView ivSearch, ImageView ivAdd,
							 Button btYellow) {
		// Only the host's views are stored; none is checked for null, so every view passed in must
		// exist for the methods that use it.
		this.activity = activity;
		this.webView = webView;
		this.tvTitle = tvTitle;
		this.imgClose = imgClose;
		this.tvBack = tvBack;
		this.llSearchLayout = llSearchLayout;
		this.etSearch = etSearch;
		this.ivClean = ivClean;
		this.tvRight = tvRight;
		this.ivSearch = ivSearch;
		this.ivAdd = ivAdd;
		this.btYellow = btYellow;
		loginBiz = LoginRequester.getInstance();
		webViewBiz = SellerApiImpl.getInstance();

		// One handler per bridge instance receives the result messages for every request made in
		// this class.
		myHandlerUtils = new ActivityHandler(activity) {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A message is dropped when no activity comes back from mactivity, so results that
				// arrive after the host is gone change no state here.
				Activity mActivity = myHandlerUtils.mactivity.get();
				if (null != mActivity) {
					switch (msg.what) {
						case 65539:// 检查更新
							updateInfoVo = (UpdateInfoVo) msg.obj;
							disposecheckUpdate();
							break;
						case 65554:// 类目请求成功
							// Steps run in a fixed order. The dialog is built on first use. A
							// first-level result resets the title, list and path. The category
							// listener is set again because a brand result may have replaced it.
							// The list is cleared, then refilled, and only after that is level
							// raised.
							if (msg.obj != null) {
								if (categoryDialog == null) {
									createCategoryDialog();
								}
								if (level == FIRST_LEVEL) {
									initCategoryDialog();
								}
								categoryDialog
										.setOnItemClickListener(onCategoryItemClickListener);
								categoryList.clear();
								baseGoodsVo = (GoodsCatInfoVo) msg.obj;
								if (baseGoodsVo != null) {
									baseGoodsVo.setRequestIng(false);
								}
								getGoodsCategoryInfo();
								handleGoodsCatInfo();
								// Raised after the title is set, so the title shows the level just
								// loaded. Example: the first result shows level 1 and leaves level
								// and tempLevel at 2; a later failure keeps level at 2.
								level++;
								tempLevel = level;
							}

							break;
						case 65555:// 类目请求失败
							// Clearing the flag lets the next tap send a new child request.
							level = tempLevel;
							if (baseGoodsVo != null) {
								baseGoodsVo.setRequestIng(false);
							}
							break;
						case 65556:// 品牌请求成功
							// A brand can be picked before any category, so the dialog may not
							// exist yet.
							if (categoryDialog == null) {
								createCategoryDialog();
							}
							goodsBrandVo = (GoodsCatInfoVo) msg.obj;
							if (goodsBrandVo != null) {
								goodsBrandVo.setRequestIng(false);
							}

							handleGoodsBrand();
							break;
						case 65557:// 品牌请求失败
							if (goodsBrandVo != null) {
								goodsBrandVo.setRequestIng(false);
							}
							ToastUtils.show(mActivity, R.string.str_get_data_failed);
							break;
						case 65558:// 退出登录成功
							// Logout results only clear the in-flight flag; loginOut has already
							// cleared local data and opened the login screen.
							loginOutVo = (BaseVo) msg.obj;
							if (loginOutVo != null) {
								loginOutVo.setRequestIng(false);
							}
							break;
						case 65559:// 退出登录失败
							loginOutVo.setRequestIng(false);
							break;
						default:
							break;
					}
				}
			}
		};
	}

	/**
	 * 处理类目选择完成的数据
	 */
	private void handleGoodsCatInfo() {
		// Refreshes the dialog list and sets the title from the current level, for example
		// StringUtils.toChineseNumeral(1) for the first pick.
		categoryDialog.setCategories(categoryList);
		categoryDialog.setTitle(activity.getString(
				R.string.what_relevance_choice, StringUtils.toChineseNumeral(level)));
	}

	/**
	 * 添加商品
	 */
	@JavascriptInterface
	public void addGoods() {
		// Posted to the handler so the dialog is built and shown on the handler's thread, not the
		// bridge thread.
		myHandlerUtils.post(new Runnable() {

			@Override
			public void run() {
				showAddDialog();
			}
		});
	}

	/**
	 * 返回上一个页面
	 *
	 * @param title
	 * @param url
	 */
	@JavascriptInterface
	public void goBackActivity(String title, String url) {// 选择类目时 手动输入类目返回上一个页面
		// The caller gets RESULT_OK with title and url extras; the result only reaches a caller
		// that used startActivityForResult.
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * 搜索模块中点击返回时的刷新
	 *
	 * @param title
	 * @param url
	 */
	@JavascriptInterface
	public void startMainActivity(String title, String url) {
		// The event is posted before MainActivity starts. CLEAR_TOP brings back an existing
		// MainActivity in this task and removes the screens above it.
		Intent mainIntent = new Intent(activity, MainActivity.class);
		// 数据交给首页消费
		EventBus.getDefault().post(new RefreshMainFragmentEvent(url, title));
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(mainIntent);
	}

	/**
	 * 开启页面
	 *
	 * @param url
	 * @param title
	 */
	@JavascriptInterface
	public void startActivity(String title, String url) {
		// Always opens MyWebViewActivity for a result with request code 13, the same code
		// updateViewUrl uses. isMainActivityStart records whether the host is MainActivity.
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		if (activity instanceof MainActivity) {
			intent.putExtra("isMainActivityStart", true);
		} else {
			intent.putExtra("isMainActivityStart", false);
		}
		activity.startActivityForResult(intent, 13);
	}

	/**
	 * 开启新页面singleTask
	 *
	 * @param title
	 * @param url
	 */
	@JavascriptInterface
	public void startSingleTaskActivity(String title, String url) {
		// CLEAR_TOP reuses an instance already in the stack and removes the screens above it; no
		// result comes back.
		Intent intent = new Intent(activity, MyWebViewSingleTaskActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/**
	 * 拿到用户数据
	 *
	 * @return
	 */
	@JavascriptInterface
	public String getUserInfo() {
		// Collects the stored login and store values into one JSON string for the page.
		String userName = SharedPrefUtils.getString(activity, "userName");
		/**
		 * 用户id
		 */
		String userId = SharedPrefUtils.getString(activity, "userId");
		String id = SharedPrefUtils.getString(activity, "id");

		/**
		 * 登陆得到的token
		 */
		String token = SharedPrefUtils.getString(activity, "token");
		/**
		 * 商户id
		 */
		String storeId = SharedPrefUtils.getString(activity, "storeId");
		/**
		 * 商户类型
		 */
		String storeType = SharedPrefUtils.getString(activity, "storeType");
		/**
		 * 商户名字
		 */
		String storeName = SharedPrefUtils.getString(activity, "storeName");
		/**
		 * 商户地址
		 */
		String storeAddress = SharedPrefUtils.getString(activity,
				"storeAddress");
		/**
		 * 百度地图的商户地址
		 */
		String storeBaiduAddress = SharedPrefUtils.getString(activity,
				"storeBaiduAddress");
		/**
		 * 商户电话
		 */
		String storeFixedPhone = SharedPrefUtils.getString(activity,
				"storeFixedPhone");
		/**
		 * 商户手机
		 */
		String storeMobile = SharedPrefUtils.getString(activity,
				"storeMobile");
		/**
		 * 商户服务电话
		 */
		String storeServicePhone = SharedPrefUtils.getString(activity,
				"storeServicePhone");
		String userType = SharedPrefUtils.getString(activity, "userType");
		/**
		 * 纬度
		 */
		String latitude = SharedPrefUtils.getString(activity, "latitude");
		/**
		 * 经度
		 */
		String longitude = SharedPrefUtils.getString(activity, "longitude");
		/**
		 * 是否营业
		 */
		String isOnline = SharedPrefUtils.getString(activity, "isOnline");
		String branchType = SharedPrefUtils.getString(activity, "branchType");

		// org.json removes a key when the value put is null, so any preference that comes back
		// null is absent from the JSON instead of being sent as null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userName", userName);
			jsonObject.put("userId", userId);
			jsonObject.put("id", id);
			jsonObject.put("token", token);

			jsonObject.put("storeId", storeId);
			jsonObject.put("storeType", storeType);
			jsonObject.put("storeName", storeName);
			jsonObject.put("storeAddress", storeAddress);
			jsonObject.put("storeBaiduAddress", storeBaiduAddress);
			jsonObject.put("storeFixedPhone", storeFixedPhone);
			jsonObject.put("storeMobile", storeMobile);
			jsonObject.put("storeServicePhone", storeServicePhone);
			jsonObject.put("userType", userType);
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("isOnline", isOnline);
			jsonObject.put("branchType", branchType);
			// The version name gets a "V" prefix, so "2.3.1" is sent as "V2.3.1".
			jsonObject.put("version", "V" + DeviceUtils.getVersionName(activity));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 修改右侧按钮或图片
	 *
	 * @param text
	 * @param url
	 * @param isYellow
	 */
	private void updateTitleButton(String text, final String url,
								   boolean isYellow) {
		// At most one of tvRight and btYellow is shown per call, chosen by isYellow. If url is
		// empty, updateViewUrl hides the chosen view too, so neither shows.
		if (!isYellow) {
			btYellow.setVisibility(View.GONE);
			updateViewUrl(tvRight, url, text);
		} else {
			tvRight.setVisibility(View.GONE);
			updateViewUrl(btYellow, url, text);
		}
	}

	/**
	 * 根据方法修改维护的三个控件的点击事件
	 *
	 * @param view
	 * @param url
	 * @param text
	 */
	private void updateViewUrl(View view, final String url, String text) {
		// An empty or null URL hides the view and leaves its earlier click listener in place; that
		// listener cannot fire while the view is hidden.
		if (!TextUtils.isEmpty(url)) {
			view.setVisibility(View.VISIBLE);
			// Button extends TextView, so btYellow gets the text as well.
			if (view instanceof TextView) {
				((TextView) view).setText(text);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// url 包含 javascript 时在当前页面执行脚本，否则打开新页面
					if (url.contains("javascript")) {
						// The substring test matches anywhere in the string, so any URL that
						// contains "javascript" runs in the current page rather than opening a new
						// one.
						if (webView != null) {
							webView.loadUrl(url);
						}
					} else {
						// Opens the page with an empty title and the same request code 13 that
						// startActivity uses.
						Intent intentDetail = new Intent(activity,
								MyWebViewActivity.class);
						intentDetail.putExtra("url", url);
						intentDetail.putExtra("title",
								"");
						activity.startActivityForResult(intentDetail, 13);
					}
				}
			});
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏加载动画
	 */

	@JavascriptInterface
	public void hideIndicator() {
		// 与 showIndicator 一样在主线程执行，保持先后顺序
		myHandlerUtils.post(new Runnable() {

			@Override
			public void run() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 退出登录
	 */
	@JavascriptInterface
	public void loginOut() {
		// A logout request is sent only when online and none is pending. Local data is cleared and
		// the login screen opened either way, without waiting for the server.
		if (DeviceUtils.isNetworkConnected(activity)) {
			if (loginOutVo == null) {
				loginOutVo = new BaseVo();
			}
			if (!loginOutVo.isRequestIng()) {
				webViewBiz.requestLogout(myHandlerUtils, getLoginOutParams(),
						65558, 65559, BaseVo.class);
			}

		}
		DeviceUtils.clearLoginData(activity);
		// 结束所有可能存在的页面
		startActvityLogin();
	}

	/**
	 * 启动登录页面
	 */
	private void startActvityLogin() {
		// Clears the push-binding flag and stops the push service before the login screen starts.
		// NEW_TASK plus CLEAR_TASK removes every screen of the app, so no page can be reached with
		// Back; isShow is passed as false.
		SharedPrefUtils.putBoolean(activity, "isBindCidToServer", false);
		// 调用此接口会断开连接。调用登出后，消息接收服务也将终止
		PushManager.getInstance().stopService(activity);

		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("isShow", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 获取退出登录所需参数
	 *
	 * @return
	 */
	private CommonParams getLoginOutParams() {
		// The logout body holds only the stored userId.
		CommonParams params = new CommonParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", SharedPrefUtils.getString(activity,
					"userId"));
			params.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 发送扫描到的Code
	 *
	 * @param goodsBarCode
	 */
	@JavascriptInterface
	public void sendData(String goodsBarCode) {
		// Subscribers receive the barcode through EventBus, then this page closes.
		EventBus.getDefault().post(new JsSendDatasEvent(goodsBarCode));
		activity.finish();
	}

	/**
	 * 选择商品类目
	 */
	@JavascriptInterface
	public void goGoodCategory() {
		// Setting level to 1 first makes the coming result reset the dialog, the list and the
		// path.
		level = FIRST_LEVEL;
		requestCategory();
	}

	/**
	 * 请求商品分类
	 */
	private void requestCategory() {
		// Offline calls do nothing and show no message. Unlike the child and brand requests, this
		// one does not set a requesting flag, so repeated calls each send a request.
		if (DeviceUtils.isNetworkConnected(activity)) {
			webViewBiz.requestOneLevelCategory(myHandlerUtils,
					getGoodsCategoryInfoParam(), 65554, 65555,
					GoodsCatInfoVo.class);
		}
	}

	/**
	 * 初始化类目选择dialog
	 */
	private void initCategoryDialog() {
		// Starts a fresh pick: the title shows level 1, and the list and path are emptied so names
		// from an earlier pick do not carry over.
		level = FIRST_LEVEL;
		categoryDialog.setTitle(activity.getString(
				R.string.what_relevance_choice, StringUtils.toChineseNumeral(level)));
		categoryList.clear();
		mainCategory.setLength(0);
	}

	/**
	 * 获取类目信息
	 */
	private void getGoodsCategoryInfo() {
		// Only code 0 is handled; other codes are ignored without a message. A non-empty list is
		// shown. An empty list is treated as a leaf below the first level, so the path is sent,
		// while at the first level the store has no categories and a toast says so. Missing data
		// always sends the path.
		if (baseGoodsVo != null) {
			if (baseGoodsVo.getCode() == 0) {
				BaseListVo<GoodsCategory> baseListVo = baseGoodsVo.getData();
				if (baseListVo != null) {
					ArrayList<GoodsCategory> list = baseListVo.getList();
					if (list != null && list.size() > 0) {
						categoryList.addAll(list);// 类目添加到dialog中
						categoryDialog.show();
					} else {
						if (level == FIRST_LEVEL) {
							ToastUtils.show(activity,
									R.string.str_operator_no_create_category);
						} else {
							setCategoryJsText();
						}
					}
				} else {
					setCategoryJsText();
				}
			}
		}
	}

	/**
	 * 放进页面脚本单引号字符串里的文本：转义反斜杠和单引号
	 */
	private static String jsText(String text) {
		// Backslashes are escaped first; doing quotes first would double the backslashes just
		// added. Example: O'Neil\ becomes O\'Neil\\, which stays one literal inside the
		// single-quoted JS argument.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 将拼接的商品分类字符串传递给h5页面
	 */
	private void setCategoryJsText() {
		// Every name in the path ends with a dash, so deleting the last character drops only that
		// dash, for example "Food—Fruit—" becomes "Food—Fruit". deleteCharAt changes mainCategory
		// itself. With nothing picked, nothing is sent, but the dialog still closes.
		if (mainCategory.length() > 1) {
			String categoryText = mainCategory.deleteCharAt(
					mainCategory.length() - 1).toString();
			webView.loadUrl("javascript:updateGoodsCategory('" + currentCatId
					+ "','" + jsText(categoryText) + "')");
		}
		categoryDialog.dismiss();
	}

	/**
	 * 获取类目信息需要的参数
	 *
	 * @return
	 */
	private CommonParams getGoodsCategoryInfoParam() {
		// Top-level categories are requested for the stored storeId.
		CommonParams params = new CommonParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeId", SharedPrefUtils.getString(activity,
					"storeId"));
			params.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 加载当前分类对应的子级分类
	 */
	private void requestChildCategory() {
		// Needs a network and a non-empty catId; the dialog's close button empties catId. The
		// requesting flag is set before sending and cleared by both result branches. It uses the
		// same codes as the top-level request, so children are shown by the same branch.
		if (DeviceUtils.isNetworkConnected(activity)
				&& !TextUtils.isEmpty(catId)) {
			if (baseGoodsVo == null) {
				baseGoodsVo = new GoodsCatInfoVo();
			}
			if (!baseGoodsVo.isRequestIng()) {
				baseGoodsVo.setRequestIng(true);
				webViewBiz.requestChildCategory(myHandlerUtils,
						getGoodsChildCategoryInfoParam(), 65554, 65555,
						GoodsCatInfoVo.class);
			}
		}
	}

	/**
	 * 商品分类的子分类需要的参数
	 *
	 * @return
	 */
	private CommonParams getGoodsChildCategoryInfoParam() {
		CommonParams params = new CommonParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The tapped category's id is sent as the parent id.
			jsonObject.put("pid", catId);
			params.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 选择品牌
	 *
	 * @param categoryId
	 */
	@JavascriptInterface
	public void goGoodBrand(String categoryId) {
		// Loads the brands for the given category and shows them in the shared dialog.
		requestGoodsBrand(categoryId);
	}

	/**
	 * 请求品牌
	 *
	 * @param categoryId
	 */
	private void requestGoodsBrand(String categoryId) {
		// Same guard as the child request: it needs a network and an id, and it is skipped while
		// the requesting flag is set; the brand result branches clear that flag.
		if (DeviceUtils.isNetworkConnected(activity)
				&& !TextUtils.isEmpty(categoryId)) {
			if (goodsBrandVo == null) {
				goodsBrandVo = new GoodsCatInfoVo();
			}
			if (!goodsBrandVo.isRequestIng()) {
				goodsBrandVo.setRequestIng(true);
				webViewBiz.requestBrand(myHandlerUtils,
						getGoodsBrandParam(categoryId), 65556, 65557,
						GoodsCatInfoVo.class);
			}
		}
	}

	/**
	 * 分类品牌需要的参数
	 *
	 * @param categoryId 分类id
	 * @return
	 */
	private CommonParams getGoodsBrandParam(String categoryId) {
		CommonParams params = new CommonParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("categoryId", categoryId);
			params.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 处理商品品牌结果
	 */
	private void handleGoodsBrand() {
		// A nonzero code shows a toast; a code-0 reply with no brands shows nothing. Otherwise the
		// list is replaced and the listener is switched to brand mode, so taps call
		// updateGoodsBrand instead of loading more children.
		if (goodsBrandVo != null) {
			if (goodsBrandVo.getCode() == 0) {
				BaseListVo<GoodsCategory> baseListVo = goodsBrandVo.getData();
				if (baseListVo != null) {
					ArrayList<GoodsCategory> list = baseListVo.getList();
					if (list != null && list.size() > 0) {
						categoryList.clear();
						categoryList.addAll(list);// 类目添加到dialog中
						categoryDialog
								.setOnItemClickListener(onBrandItemClickListener);
						categoryDialog.setCategories(categoryList);
						categoryDialog.setTitle(activity
								.getString(R.string.str_goods_brand));
						categoryDialog.show();
					}
				}
			} else {
				ToastUtils.show(activity, R.string.str_get_data_failed);
			}
		}
	}

	/**
	 * 显示加载动画
	 */
	@JavascriptInterface
	public void showIndicator() {
		// Runs on the handler like hideIndicator, so show and hide keep the order the page called
		// them in.
		myHandlerUtils.post(new Runnable() {

			@Override
			public void run() {
				showLoadingDialog();
			}
		});
	}

	/**
	 * 显示提示
	 *
	 * @param log 提示文本
	 */
	@JavascriptInterface
	public void showToast(final String log) {
		myHandlerUtils.post(new Runnable() {

			@Override
			public void run() {
				// The page's text is shown through the handler rather than from the bridge thread.
				ToastUtils.show(activity, log);
			}
		});
	}

	/**
	 * 显示图片
	 *
	 * @param url
	 */
	@JavascriptInterface
	public void showPhotoImg(String url) {
		// The page's string goes in as the photosJson extra, request code 12, with className set
		// to "MyWebViewActivity".
		Intent intent = new Intent(activity, CommonShowPictureActivity.class);
		intent.putExtra("className", "MyWebViewActivity");
		intent.putExtra("photosJson", url);
		activity.startActivityForResult(intent, 12);
	}

	/**
	 * 上传图片
	 *
	 * @param size     图片大小
	 * @param maxCount 最大选择图片数量
	 * @param picType  图片类型
	 */
	@JavascriptInterface
	public void upLoadPhotoImg(int size, int maxCount, int picType) {
		// Opens the picker with request code 11; size, maxCount and picType are passed on
		// unchanged as int extras.
		Intent intent = new Intent(activity, CommonAddPicActivity.class);
		intent.putExtra("maxCount", maxCount);
		intent.putExtra("size", size);
		intent.putExtra("picType", picType);
		activity.startActivityForResult(intent, 11);
	}

	/**
	 * 记录是否结束页面的标记
	 *
	 * @param tag
	 */
	@JavascriptInterface
	public void isFinishActivity(boolean tag) {
		// The flag is stored as a Boolean in the WebView's tag, so whatever reads that tag gets
		// this value.
		webView.setTag(tag);
	}

	/**
	 * 提示框弹出token失效框
	 *
	 * @param tag
	 */
	@JavascriptInterface
	public void showTokenErrorDialog(final String tag) {
		myHandlerUtils.post(new Runnable() {

			@Override
			public void run() {
				// Token handling is done on the handler's thread, with the page's tag passed to
				// HttpClient.
				HttpClient.getInstance().handleTokenError(myHandlerUtils, tag);
			}
		});
	}

	/**
	 * 返回选择的地址
	 *
	 * @param address   商户地址
	 * @param longitude 经度
	 * @param latitude  纬度
	 */
	@JavascriptInterface
	public void sendAddressResult(String address, String longitude,
								  String latitude) {
		// 默认经纬度信息
		double mLatitude = 0D;
		// Each coordinate keeps its default of 0 until it parses. If longitude parses and latitude
		// does not, the result has the parsed longitude and a latitude of 0; a null string throws
		// inside the try and is caught the same way.
		Intent intent = new Intent();
		double mLongitude = 0D;
		try {
			mLongitude = Double.valueOf(longitude);
			mLatitude = Double.valueOf(latitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("longitude", mLongitude);
		intent.putExtra("latitude", mLatitude);
		// 商户地址信息
		intent.putExtra("storeBaiduAddress", address);
		// Returns result code 8194 with both coordinates and the address, then closes the page.
		activity.setResult(8194, intent);
		activity.finish();

	}

	/**
	 * 检查升级是否成功
	 */
	private void disposecheckUpdate() {
		try {
			// The installed versionCode is compared with the server's string value, parsed as a
			// long. Example: server "42" against installed 41 offers an update; equal values show
			// the up-to-date dialog.
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			UpdateInfoDataVo updateInfoVoData = updateInfoVo.getData();
			if (updateInfoVoData != null) {
				// An isForce value of 1 picks the dialog that cannot be dismissed; any other value
				// picks the optional one.
				if ((Long.parseLong(updateInfoVoData.getVersionCode())) > info.versionCode) {
					// 有更新
					if (1 == updateInfoVoData.getIsForce()) {
						// 强制更新
						showHasNewDialodAndForcedUpgrade();
					} else {
						showHasNewDialog();
					}
				} else {
					// 没有更新
					myHandlerUtils.post(new Runnable() {

						@Override
						public void run() {
							showNoUpdate();
						}
					});
				}
			} else {
				myHandlerUtils.post(new Runnable() {

					@Override
					public void run() {
						showNoUpdate();
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示强升级
	 */
	private void showHasNewDialodAndForcedUpgrade() {
		// The header string is followed by each info line, joined with str_wrap and with none
		// after the last. Example: A, B, C give header, A, wrap, B, wrap, C.
		String version = activity.getString(R.string.str_version_update_info);
		final View view = LayoutInflater.from(activity).inflate(
				R.layout.my_custom_update_dialog_force, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		// Not cancelable, so OK is the only way out. OK shows img_updating from the activity
		// layout with an empty click listener that takes taps, then starts the download.
		dialog.setCancelable(false);

		TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		final UpdateInfoDataVo dataVo = updateInfoVo.getData();
		tvVersion.setText(activity.getString(R.string.str_now_version)
				+ DeviceUtils.getVersionName(activity)
				+ activity.getString(R.string.str_wrap)
				+ activity.getString(R.string.str_new_version)
				+ dataVo.getVersionName());
		for (int i = 0; i < dataVo.getUpdateInfo().size(); i++) {
			if (i == dataVo.getUpdateInfo().size() - 1) {
				version += dataVo.getUpdateInfo().get(i).getInfo();
			} else {
				version += dataVo.getUpdateInfo().get(i).getInfo()
						+ activity.getString(R.string.str_wrap);
			}
		}
		((TextView) view.findViewById(R.id.tvUpdateInfo)).setText(version);
		view.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView img_updating = (ImageView) activity
								.findViewById(R.id.img_updating);
						img_updating.setVisibility(View.VISIBLE);
						img_updating
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								});

						dialog.dismiss();
						Toast.makeText(activity,
								activity.getString(R.string.str_start_download),
								Toast.LENGTH_SHORT).show();
						new ApkUpdater(
								activity.getApplicationContext(),
								dataVo.getDownLoadUrl(),
								activity.getString(R.string.app_name),
								activity.getString(R.string.str_version_update));
					}
				});
		dialog.show();

	}

	// 强升级处理完毕------------------
	private void showHasNewDialog() {
		// Same text building as the forced dialog, but this one can be cancelled and has a cancel
		// button that only closes it.
		String version = activity.getString(R.string.str_version_update_info);
		final View view = LayoutInflater.from(activity).inflate(
				R.layout.my_custom_update_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);

		TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		final UpdateInfoDataVo dataVo = updateInfoVo.getData();
		tvVersion.setText(activity.getString(R.string.str_now_version)
				+ DeviceUtils.getVersionName(activity)
				+ activity.getString(R.string.str_wrap)
				+ activity.getString(R.string.str_new_version)
				+ dataVo.getVersionName());
		for (int i = 0; i < dataVo.getUpdateInfo().size(); i++) {
			if (i == dataVo.getUpdateInfo().size() - 1) {
				version += dataVo.getUpdateInfo().get(i).getInfo();
			} else {
				version += dataVo.getUpdateInfo().get(i).getInfo()
						+ activity.getString(R.string.str_wrap);
			}
		}
		((TextView) view.findViewById(R.id.tvUpdateInfo)).setText(version);
		view.findViewById(R.id.btn_msg_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Toast.makeText(activity,
								activity.getString(R.string.str_start_download),
								Toast.LENGTH_SHORT).show();
						new ApkUpdater(
								activity.getApplicationContext(),
								dataVo.getDownLoadUrl(),
								activity.getString(R.string.app_name),
								activity.getString(R.string.str_version_update));
					}
				});
		view.findViewById(R.id.btn_msg_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示已是最新版本
	 */
	private void showNoUpdate() {
		// Built once on first use; later checks show the same dialog again.
		if (noUpdateDialog == null) {
			noUpdateDialog = new CommonMessageDialog(activity,
					activity.getString(R.string.str_current_is_best_new_version),
					false);
			noUpdateDialog.setOkText(activity.getText(R.string.str_confirm));
			noUpdateDialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					noUpdateDialog.dismiss();
				}
			});
		}
		noUpdateDialog.show();
	}

	/**
	 * 创建类目选择dialog
	 */
	private void createCategoryDialog() {
		// A new list is handed to the dialog and kept in categoryList, so both refer to one
		// instance from then on. Closing empties catId, so no child request goes out until the
		// next tap.
		categoryList = new ArrayList<GoodsCategory>();
		categoryDialog = new GoodsCategoryDialog(activity, categoryList);
		categoryDialog.setOnCloseListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				catId = "";
				categoryDialog.dismiss();
			}
		});
		Window w = categoryDialog.getWindow();
		w.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = w.getAttributes();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Full width at the bottom, with height as a share of the display height using integer
		// division; for example a 1920-pixel display gives 1920 * 5 / 7 = 1371.
		lp.height = height * 5 / 7;
		w.setAttributes(lp);

	}

	/**
	 * 显示拨打电话的dialog
	 *
	 * @param phone
	 */
	private void showPhoneDialog(final String phone) {
		// 每次按传入的号码创建，避免沿用上一次的号码
		phoneDialog = new CommonMessageDialog(activity, String.valueOf(phone), true);
		phoneDialog.setOkText(activity.getText(R.string.str_call_phone));
		phoneDialog.setCancelText(activity.getText(R.string.button_cancel));
		phoneDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				activity.startActivity(intent);
				phoneDialog.dismiss();
			}
		});

		phoneDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		});
		phoneDialog.show();
	}

	/**
	 * 添加商品的dialog
	 */
	private Dialog addDialog;

	private void showAddDialog() {
		// Built on first use and reused after that.
		if (addDialog == null) {
			creatAddDialog();
		}
		addDialog.show();
	}

	private void creatAddDialog() {
		// Reuses the picture-picker layout: the gallery row becomes scan barcode and the camera
		// row becomes enter barcode, so the click handler below matches those original ids.
		addDialog = new Dialog(activity, R.style.dialog_transparent);
		View view = activity.getLayoutInflater().inflate(
				R.layout.common_picture_picker_dialog, null);
		TextView scanTextView = (TextView) view
				.findViewById(R.id.choose_from_gallery);
		scanTextView.setText(activity.getString(R.string.add_goods_by_scan_bar_code));
		TextView inputTextView = (TextView) view
				.findViewById(R.id.choose_from_camera);
		inputTextView.setText(activity.getString(R.string.add_goods_by_input_bar_code));
		TextView cancelTextView = (TextView) view
				.findViewById(R.id.cancel_tv);

		scanTextView.setOnClickListener(onClickListener);
		inputTextView.setOnClickListener(onClickListener);
		cancelTextView.setOnClickListener(onClickListener);
		addDialog.setContentView(view);
		Window window = addDialog.getWindow();
		window.getDecorView().setPadding(0, 0, -1, -1);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View pView) {
			// Dispatches on the ids of the three rows of the reused picker layout.
			switch (pView.getId()) {
				case R.id.choose_from_gallery:
					// 扫描条码
					startOtherActivity(ScanActivity.class);
					addDialog.dismiss();
					break;
				case R.id.choose_from_camera:
					addDialog.dismiss();
					// The dialog closes first, then the page's inputAddGoodsCode function is run
					// through the handler.
					myHandlerUtils.post(new Runnable() {

						@Override
						public void run() {
							// 输入条码
							webView.loadUrl("javascript:inputAddGoodsCode()");
						}
					});
					break;
				case R.id.cancel_tv:
					addDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 显示加载loading⊙﹏⊙b汗
	 */
	private void showLoadingDialog() {
		// Created once with an empty message and reused for every showIndicator call.
		if (jsLoadingDialog == null) {
			jsLoadingDialog = new LoadingDialog(activity);
			jsLoadingDialog.setMessage("");
		}
		jsLoadingDialog.show();
	}

	/**
	 * 关闭加载loading⊙﹏⊙b汗
	 */
	private void dismissLoadingDialog() {
		// Safe to call repeatedly, or before any show: nothing happens unless the dialog exists
		// and is showing.
		if (jsLoadingDialog != null && jsLoadingDialog.isShowing()) {
			jsLoadingDialog.dismiss();
		}
	}

	private void startOtherActivity(Class otherClz) {
		// Starts the given screen without a request code, so no result comes back.
		Intent intent = new Intent(activity, otherClz);
		activity.startActivity(intent);
	}
}
