/*
 * Builds a web page screen from one layout. onCreateView finds the title bar views, wires back,
 * close and clear-search, then calls initWebView, initTitleBar and load in that order.
 * initTitleBar, load and getUrlParams are protected so subclasses can change what is shown and
 * loaded. When hosted in MainActivity, page start, error and finish are saved as SharedPreferences
 * flags keyed by page.
 */
package com.talmerix.cloudmall.common.webview.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseFragment;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.webview.utils.CommonJsInterface;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.home.fragment.GoodsOnSaleFragment;

/**
 * 带标题栏的网页页面：显示intent的title，加载intent的url，网页通过CommonJsInterface调用本地功能
 */
public class BaseWebFragment extends BaseFragment {
	protected RelativeLayout titleBar;
	protected TextView titleView;
	protected WebView webView;
	private TextView backView, rightView;
	private ImageView closeView, searchView, addView, cleanView;
	private LinearLayout searchLayout;
	private EditText searchEdit;
	private Button yellowButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_fragment_webview, container, false);
		titleBar = (RelativeLayout) view.findViewById(R.id.rl_web_title_bar);
		titleView = (TextView) view.findViewById(R.id.tv_web_title);
		backView = (TextView) view.findViewById(R.id.tv_web_back);
		closeView = (ImageView) view.findViewById(R.id.img_web_close);
		searchLayout = (LinearLayout) view.findViewById(R.id.ll_web_search);
		searchEdit = (EditText) view.findViewById(R.id.et_web_search);
		cleanView = (ImageView) view.findViewById(R.id.iv_web_clean);
		rightView = (TextView) view.findViewById(R.id.tv_web_right);
		searchView = (ImageView) view.findViewById(R.id.iv_web_search);
		addView = (ImageView) view.findViewById(R.id.iv_web_add);
		yellowButton = (Button) view.findViewById(R.id.bt_web_yellow);
		webView = (WebView) view.findViewById(R.id.wv_web);

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to the activity, so its own back handling decides what happens.
				activity.onBackPressed();
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close finishes the whole hosting activity, not just this fragment.
				activity.finish();
			}
		});
		cleanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the search text; no search is triggered here.
				searchEdit.setText("");
			}
		});
		// The WebView is set up before load, so the JavaScript bridge and client are in place for
		// the first page. This runs after onAttach, so activity is already set.
		initWebView();
		initTitleBar();
		load();
		return view;
	}

	private void initWebView() {
		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the page to reach the bridge added below.
		settings.setJavaScriptEnabled(true);
		// 网页用localStorage保存数据
		settings.setDomStorageEnabled(true);
		// Exposed to pages as "android". The title bar views are passed in so page scripts can
		// change them.
		webView.addJavascriptInterface(new CommonJsInterface(activity, webView, titleView, closeView,
				backView, searchLayout, searchEdit, cleanView, rightView, searchView, addView,
				yellowButton), "android");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Both flags are reset at each page start, so they describe only the latest load.
				saveLoadState("IsError", false);
				saveLoadState("IsSucceed", false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only the error flag is set here; the success flag is left unchanged.
				saveLoadState("IsError", true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				saveLoadState("IsSucceed", true);
			}
		});
	}

	/**
	 * 记录首页tab网页的加载状态，tab在onStart时据此重新加载：在售商品页记在goods下，采购、店铺页记在shops下
	 */
	private void saveLoadState(String state, boolean value) {
		// Other activities keep no state. In MainActivity the key is the page plus the state name,
		// such as "goodsIsError".
		if (activity instanceof MainActivity) {
			// Every fragment other than GoodsOnSaleFragment, including subclasses, is recorded
			// under "shops".
			String page = this instanceof GoodsOnSaleFragment ? "goods" : "shops";
			SharedPrefUtils.putBoolean(activity, page + state, value);
		}
	}

	/**
	 * 网页地址需要的参数
	 */
	protected String getUrlParams() {
		// Returns "?token=" followed by the stored token.
		return "?token=" + SharedPrefUtils.getString(activity, "token");
	}

	/**
	 * 标题显示intent的title
	 */
	protected void initTitleBar() {
		// setText with a null extra leaves the title empty.
		titleView.setText(activity.getIntent().getStringExtra("title"));
	}

	/**
	 * 加载intent的url
	 */
	protected void load() {
		// Loads the intent url exactly as given; getUrlParams is not appended here.
		webView.loadUrl(activity.getIntent().getStringExtra("url"));
	}

	/**
	 * Exposes the WebView and title bar views to the host, such as MainActivity, for reloading and
	 * updating the title.
	 */
	public WebView getWebView() {
		return webView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getBackView() {
		return backView;
	}
}
