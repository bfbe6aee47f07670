/*
 * Drives the seller login screen: it keeps the login button and clear icons in step with the two
 * input fields, sends encrypted credentials through an ApiRequester, and on success stores the
 * returned user profile in shared preferences before moving on. Requests reply through the
 * ActivityHandler built in initData, whose message codes route replies to handleLoginResult or
 * handleUpdateInfo. onCreate must run initViews before initData because initData reads the views
 * and builds the handler that login and the update check post to. An update check also runs at
 * start unless the launching intent sets "isShow" to false, showing a cancelable or a forced
 * update dialog.
 */
package com.talmerix.cloudmall.login.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.update.ApkUpdater;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.CryptoUtils;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.view.CommonMessageDialog;
import com.talmerix.cloudmall.common.vo.BaseVo;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.login.api.ApiRequester;
import com.talmerix.cloudmall.login.request.LoginRequester;
import com.talmerix.cloudmall.login.vo.UpdateInfoDataVo;
import com.talmerix.cloudmall.login.vo.UpdateInfoVo;
import com.talmerix.cloudmall.login.vo.UserVo;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Relies on BaseActivity only for the activity lifecycle; every view, listener and network
 * callback is wired in initViews and initData.
 */
public class LoginActivity extends BaseActivity {

	private EditText userNameEdit;
	private EditText passwordEdit;
	private ImageView cleanUserNameButton;
	private ImageView cleanPasswordButton;

	private LinearLayout loginButton;
	private TextView loginStateText;

	private ProgressBar loadingBar;
	private TextView forgetPasswordText;
	private TextView applyBusinessText;

	/**
	 * Refreshed by updateLoginButtonState (trimmed) and by updateClearButtons (untrimmed), so its
	 * value depends on which of them ran last.
	 */
	private String loginName;
	private String password;
	/**
	 * Set by focusListener and read by updateClearButtons, which shows a clear icon only for the
	 * field that currently has focus.
	 */
	private boolean userNameFocused;
	private boolean passwordFocused;

	private ActivityHandler handler;
	
	// 检测更新
	private UpdateInfoVo updateInfo;
	// 登录结果
	private BaseVo<UserVo> loginResponse;
	private CommonMessageDialog errorDialog;
	private ApiRequester requester;

	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Runs for both fields. If a login is in progress, editing drops any messages already
		// queued on the handler, including a queued update reply, and returns the button to its
		// idle state.
		@Override
		public void afterTextChanged(Editable s) {
			updateClearButtons();
			updateLoginButtonState();

			if (loadingBar.getVisibility() == View.VISIBLE) {
				handler.removeCallbacksAndMessages(null);
				setLoading(false);
				loginButton.setClickable(true);
			}
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_clean_user_name:
				userNameEdit.setText("");
				break;

			case R.id.iv_clean_password:
				passwordEdit.setText("");
				break;

			// The login row is the login button; its clickability is turned off by login() and
			// restored once a reply or failure is handled.
			case R.id.ll_login_loading:
				login();
				break;

			case R.id.tv_forget_password:
				openWebPage(MyWebViewActivity.class,
						"http://sellerapp.api.mall.example/user/org/goFindPasswordVerify",
						getString(R.string.str_forget_password));
				break;

			default:
				break;
			}
		}
	};

	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {

			// Losing focus validates the field, so leaving a field empty shows a toast; both
			// branches then refresh the clear icons and button state.
			case R.id.et_user_name:
				if (hasFocus) {
					userNameFocused = true;
				} else {
					userNameFocused = false;
					validateField(R.id.et_user_name);
				}
				updateClearButtons();
				updateLoginButtonState();
				break;

			case R.id.et_password:
				if (hasFocus) {
					passwordFocused = true;
				} else {
					passwordFocused = false;
					validateField(R.id.et_password);
				}
				updateClearButtons();
				updateLoginButtonState();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 保存用户信息
	 * 
	 * @param vo
	 */
	private void saveUserInfo(UserVo vo) {
		// The same id is stored under both "id" and "userId"; handleLoginResult later reads
		// "storeId" and "userId" back to build the bind-phone address.
		if (vo != null) {
			SharedPrefUtils.putString(this, "token", vo.getToken());
			SharedPrefUtils.putString(this, "id", vo.getId());
			SharedPrefUtils.putString(this, "userId", vo.getId());
			SharedPrefUtils.putString(this, "storeId", vo.getStoreId());
			SharedPrefUtils.putString(this, "storeType", vo.getStoreType());
			SharedPrefUtils.putString(this, "storeName", vo.getStoreName());
			SharedPrefUtils.putString(this, "storeAddress", vo.getStoreAddress());
			SharedPrefUtils.putString(this, "storeBaiduAddress", vo.getStoreBaiduAddress());
			SharedPrefUtils.putString(this, "storeFixedPhone", vo.getStoreFixedPhone());
			SharedPrefUtils.putString(this, "storeMobile", vo.getStoreMobile());
			SharedPrefUtils.putString(this, "storeServicePhone", vo.getStoreFixedPhone());
			SharedPrefUtils.putString(this, "userName", vo.getUserName());
			SharedPrefUtils.putString(this, "userType", vo.getUserType());
			SharedPrefUtils.putString(this, "isOnline", vo.getIsOnline());
			SharedPrefUtils.putString(this, "branchType", vo.getBranchType());
			SharedPrefUtils.putLoginName(this, vo.getLoginName());
		}
	}

	private void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	private void openWebPage(Class<?> cls, String url, String title) {
		Intent intent = new Intent(LoginActivity.this, cls);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void showErrorDialog(String tip) {
		// A new dialog is built only when none is showing; while one is visible it is shown again
		// with its old text, so a second error never stacks a second dialog.
		if (errorDialog == null || !errorDialog.isShowing()) {
			errorDialog = new CommonMessageDialog(LoginActivity.this, tip,
					false);
			errorDialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
				}
			});
		}
		errorDialog.show();
	}

	/**
	 * 设置网络等待进度条文字
	 * 
	 * @param waiting
	 *            是否正在等待
	 */
	private void setLoading(boolean waiting) {
		// Only toggles the progress bar and label; callers must restore the button's clickability
		// themselves.
		if (waiting) {
			loadingBar.setVisibility(View.VISIBLE);
			loginStateText.setText(getString(R.string.str_login_loading));
		} else {
			loadingBar.setVisibility(View.GONE);
			loginStateText.setText(getString(R.string.str_login));
		}
	}

	/**
	 * 显示输入框错误
	 * 
	 * @param id
	 *            要显示错误的输入框id
	 */
	private void validateField(int id) {

		switch (id) {

		case R.id.et_user_name:
			// The user name is trimmed but the password is not, matching updateLoginButtonState
			// and buildLoginRequest, so a password made only of spaces counts as filled in.
			if (TextUtils.isEmpty(userNameEdit.getText().toString().trim())) {
				ToastUtils.show(this, R.string.username_can_not_null);
			}
			break;

		case R.id.et_password:
			if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
				ToastUtils.show(this, R.string.str_input_password);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Code 0 is success; codes 200 to 500 show the server message in a dialog (for example 401),
	 * and any other code (for example 501 or -1) shows a generic failure toast. The button is
	 * re-enabled and loading stopped in every case, even when loginResponse is null.
	 */
	private void handleLoginResult() {

		if (loginResponse != null) {
			int code = loginResponse.getCode();
			// 登录成功
			if (code == 0) {

				UserVo vo = loginResponse.getData();
				saveUserInfo(vo);

				// A successful reply with no data is treated as a failed login.
				if (vo != null) {
					// Without a store mobile number the user is sent to the bind-phone web page
					// and this screen is not finished, so it stays beneath it; otherwise the main
					// screen opens and this one closes.
					if (TextUtils.isEmpty(vo.getStoreMobile())) {
						String storeId = SharedPrefUtils.getString(LoginActivity.this, "storeId");
						String userId = SharedPrefUtils.getString(LoginActivity.this, "userId");
						Intent intent = new Intent(LoginActivity.this, MyWebViewActivity.class);
						intent.putExtra("title", getString(R.string.str_bind_moblie));
						intent.putExtra("url", "http://sellerapp.api.mall.example/user/org/goBindPhone?storeId="+storeId+"&userId="+userId);
						startActivity(intent);
					} else {
						openActivity(MainActivity.class);
						finish();	
					}
				} else {
					ToastUtils.show(LoginActivity.this, R.string.str_login_failed);
				}

			} else if (code > 199 && code <= 500) {
				// 做弹窗提示 原因是 提示消息
				showErrorDialog(loginResponse.getMessage());
			} else {
				ToastUtils.show(LoginActivity.this, R.string.str_login_failed);
			}
		}

		loginButton.setClickable(true);
		setLoading(false);

	}

	/**
	 * 登录
	 */
	private void login() {

		// 如果网络异常直接return
		if (!DeviceUtils.isNetworkAvailable(this)) {
			// With no network nothing is sent and the button stays clickable.
			ToastUtils.show(this, R.string.str_net_bad);
			return;
		} else {

			if (loginResponse == null) {
				loginResponse = new BaseVo<UserVo>();
			}

			// Blocking clicks here keeps a second tap from sending a duplicate request before the
			// reply arrives.
			loginButton.setClickable(false);
			setLoading(true);

			loadingBar.setVisibility(View.VISIBLE);

			// The TypeToken carries the generic BaseVo<UserVo> type so the requester can build the
			// typed reply that the handler casts msg.obj to.
			Type type = new TypeToken<BaseVo<UserVo>>() {
			}.getType();

			// The success and failure codes passed here are the ones the handler's switch matches
			// to handleLoginResult or the failure toast.
			requester.sendRequestWithParams(handler, buildLoginRequest(), 65537,
					65538, type);
		}
	}
	
	/**
	 * 构建登录入参
	 * 
	 * @return 请求对象
	 */
	private CommonParams buildLoginRequest() {
		// The name is trimmed the same way the button-state check does it; the password is sent
		// exactly as typed.
		String name = userNameEdit.getText().toString().trim();
		String pass = passwordEdit.getText().toString();

		CommonParams params = new CommonParams();
		JSONObject obj = new JSONObject();
		// Both values go through CryptoUtils.encrypt with the same key argument; if anything
		// throws, the trace is printed and the params are returned without data.
		try {
			obj.put("loginName", CryptoUtils.encrypt(name, "KEY_PLACEHOLDER"));
			obj.put("loginPassword", CryptoUtils.encrypt(pass, "KEY_PLACEHOLDER"));
			params.putData(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 根据输入状态来设置登陆按钮
	 */
	private void updateLoginButtonState() {
		loginName = userNameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();

		// The button enables only when both fields are non-empty, with the name checked after
		// trimming.
		if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
			loginButton.setEnabled(false);
			loginStateText.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
			loginStateText.setEnabled(true);
		}
	}

	public void initViews() {
		userNameEdit = (EditText) findViewById(R.id.et_user_name);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		cleanUserNameButton = (ImageView) findViewById(R.id.iv_clean_user_name);
		cleanPasswordButton = (ImageView) findViewById(R.id.iv_clean_password);

		loginButton = (LinearLayout) findViewById(R.id.ll_login_loading);
		loadingBar = (ProgressBar) findViewById(R.id.pb_login_animation);
		loginStateText = (TextView) findViewById(R.id.tv_login_state);

		forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
		applyBusinessText = (TextView) findViewById(R.id.tv_apply_open_business);

		cleanUserNameButton.setOnClickListener(clickListener);
		cleanPasswordButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		forgetPasswordText.setOnClickListener(clickListener);
		applyBusinessText.setOnClickListener(clickListener);

		userNameEdit.addTextChangedListener(inputWatcher);
		passwordEdit.addTextChangedListener(inputWatcher);
		userNameEdit.setOnFocusChangeListener(focusListener);
		
		// Filling the saved name fires inputWatcher, so the clear icon and button state update at
		// once.
		String storedLoginName = SharedPrefUtils.getLoginName(this);
		if (!TextUtils.isEmpty(storedLoginName)) {
			userNameEdit.setText(storedLoginName);
		}
		
		passwordEdit.setOnFocusChangeListener(focusListener);
	}

	public void initData() {
		// Runs after initViews has already read the stored login name into the field.
		SharedPrefUtils.clear(this);
		requester = LoginRequester.getInstance();
		handler = new ActivityHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// Drops replies that arrive after the activity is gone or finishing, so no dialog
				// or view update touches a dead screen.
				if (mactivity.get() == null || isFinishing()) {
					return;
				}
				if (msg == null) {
					return;
				}

				switch (msg.what) {
				case 65537:
					loginResponse = (BaseVo<UserVo>) msg.obj;
					// 处理登录结果
					handleLoginResult();
					break;

				case 65538:
					loginButton.setClickable(true);
					ToastUtils.show(LoginActivity.this, R.string.str_login_failed);
					setLoading(false);
					break;

				case 65539:
					updateInfo = (UpdateInfoVo) msg.obj;
					handleUpdateInfo();
					break;
				}
			}
		};
		
		requestUpdateInfo();

		// Puts the cursor at the end of any pre-filled text, then sets the button's starting
		// state.
		userNameEdit.setSelection(userNameEdit.getText().toString().length());
		passwordEdit.setSelection(passwordEdit.getText().toString().length());
		updateLoginButtonState();
	}

	/**
	 * 发起检查更新请求
	 */
	private void requestUpdateInfo() {
		
		// 判断是否要检查更新（默认为检查更新）
		Intent intent = getIntent();
		// The check runs by default and is skipped only when the intent explicitly passes false.
		if (!intent.getBooleanExtra("isShow", true)) {
			return;
		}
		
		CommonParams params = new CommonParams();
		requester.sendRequest(handler, 65539,
				65540, params, UpdateInfoVo.class);
	}

	/**
	 * 显示检查更新结果
	 */
	private void handleUpdateInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			UpdateInfoDataVo data = updateInfo.getData();
			if (data != null) {
				// The server's version code string is parsed to a long and compared with the
				// installed code; for example "12" against an installed 11 shows a dialog, while
				// 11 or lower shows nothing.
				if (Long.parseLong(data.getVersionCode()) > info.versionCode) {
					// 如果检测到强制更新
					if (1 == data.getIsForce()) {
						showForceUpdateDialog();
					}
					// 如果检测到一般更新
					else {
						showUpdateDialog();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示强制更新提示
	 */
	private void showForceUpdateDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.my_custom_update_dialog_force, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		// Not cancelable, and it has no cancel button, so the user can only start the download.
		dialog.setCancelable(false);

		// 版本标题
		TextView tvVersion = (TextView) dialogView.findViewById(R.id.tvVersion);

		final UpdateInfoDataVo data = updateInfo.getData();
		String version = getString(R.string.str_now_version) + getVersionName() + getString(R.string.str_wrap)
				+ getString(R.string.str_new_version) + data.getVersionName();
		tvVersion.setText(version);

		// 更新内容
		String updateInfoStr = getString(R.string.str_version_update_info);
		// Joins the update items with the wrap string between them but not after the last; items
		// a, b, c give header + "a" + wrap + "b" + wrap + "c".
		for (int i = 0; i < data.getUpdateInfo().size(); i++) {
			if (i == data.getUpdateInfo().size() - 1) {
				updateInfoStr += data.getUpdateInfo().get(i).getInfo();
			} else {
				updateInfoStr += data.getUpdateInfo().get(i).getInfo() + getString(R.string.str_wrap);
			}
		}

		TextView tvUpdateInfo = (TextView) dialogView.findViewById(R.id.tvUpdateInfo);
		tvUpdateInfo.setText(updateInfoStr);
		dialogView.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The overlay image comes from the activity's layout, not the dialog; its empty
				// click listener consumes taps so the login screen beneath can't be used during
				// the download.
				ImageView img = (ImageView) findViewById(R.id.img_updating);
				img.setVisibility(View.VISIBLE);
				// 拦截点击，下载期间屏蔽下层界面
				img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				dialog.dismiss();
				Toast.makeText(LoginActivity.this, getString(R.string.str_start_download), Toast.LENGTH_SHORT).show();
				// The application context is passed so the download does not hold on to this
				// activity.
				new ApkUpdater(getApplicationContext(), data.getDownLoadUrl(),
						getString(R.string.app_name), getString(R.string.str_version_update));
			}
		});
		dialog.show();
	}

	/**
	 * 显示检测更新提示
	 */
	private void showUpdateDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.my_custom_update_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		// Cancelable, so back or an outside tap dismisses it just like the cancel button.
		dialog.setCancelable(true);

		// 版本标题
		TextView tvVersion = (TextView) dialogView.findViewById(R.id.tvVersion);

		final UpdateInfoDataVo data = updateInfo.getData();
		String version = getString(R.string.str_now_version) + getVersionName() + getString(R.string.str_wrap)
				+ getString(R.string.str_new_version) + data.getVersionName();
		tvVersion.setText(version);

		// 更新内容
		String updateInfoStr = getString(R.string.str_version_update_info);
		for (int i = 0; i < data.getUpdateInfo().size(); i++) {
			if (i == data.getUpdateInfo().size() - 1) {
				updateInfoStr += data.getUpdateInfo().get(i).getInfo();
			} else {
				updateInfoStr += data.getUpdateInfo().get(i).getInfo() + getString(R.string.str_wrap);
			}
		}

		TextView tvUpdateInfo = (TextView) dialogView.findViewById(R.id.tvUpdateInfo);
		tvUpdateInfo.setText(updateInfoStr);
		dialogView.findViewById(R.id.btn_msg_confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, getString(R.string.str_start_download), Toast.LENGTH_SHORT).show();
				new ApkUpdater(getApplicationContext(), data.getDownLoadUrl(),
						getString(R.string.app_name), getString(R.string.str_version_update));
			}
		});

		dialogView.findViewById(R.id.btn_msg_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/********************************************************
	 * 更新用户名、密码输入框的清除按钮的状态
	 ********************************************************/
	public void updateClearButtons() {
		// Focus on the name field takes priority; only the focused field's icon is updated, and
		// with neither focused both icons are hidden.
		if (userNameFocused) {
			loginName = userNameEdit.getText().toString();
			if (TextUtils.isEmpty(loginName)) {
				cleanUserNameButton.setVisibility(View.GONE);
			} else {
				cleanUserNameButton.setVisibility(View.VISIBLE);
			}
		} else if (passwordFocused) {
			password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(password)) {
				cleanPasswordButton.setVisibility(View.GONE);
			} else {
				cleanPasswordButton.setVisibility(View.VISIBLE);
			}
		} else {
			cleanPasswordButton.setVisibility(View.GONE);
			cleanUserNameButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns "1.0" when the installed version name is null or empty, and null if the package
	 * lookup throws.
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		String version = null;
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
			if (version == null || "".equals(version)) {
				version = "1.0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_main);
		initViews();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Clears saved preferences and both fields when the activity is reused; clearing the text
		// fires inputWatcher, which disables the login button. The update check is not repeated
		// here.
		super.onNewIntent(intent);
		SharedPrefUtils.clear(this);
		userNameEdit.setText("");
		passwordEdit.setText("");
	}
}
