/*
 * Shows a merchant's home dashboard with order badges, revenue, shop details and a rating row, and
 * sends taps to web order pages with the saved token appended. onCreateView inflates the layout
 * once and calls initViews, then initData. initViews reads storeType from shared preferences and
 * picks the mall delivery layout ("2") or the service-code layout. initData creates the API object
 * and the handler that receives request results. Each onStart calls loadOrderInfo, whose reply
 * goes through the handler to handleOrderResult and then bindOrderInfo. A service code typed in
 * and confirmed with the search key goes through verifyServiceCode, the handler,
 * handleVerifyResult and finally openConfirmConsume.
 */
package com.talmerix.cloudmall.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.application.MyApplication;
import com.talmerix.cloudmall.base.BaseFragment;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.DensityUtils;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.view.LoadingDialog;
import com.talmerix.cloudmall.common.view.MaterialRippleLayout;
import com.talmerix.cloudmall.common.vo.BaseVo;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewSingleTaskActivity;
import com.talmerix.cloudmall.common.zxing.ScanActivity;
import com.talmerix.cloudmall.home.activity.ShopSettingActivity;
import com.talmerix.cloudmall.home.api.OrgApi;
import com.talmerix.cloudmall.home.impl.OrgApiImpl;
import com.talmerix.cloudmall.home.vo.OrderMainInfoVo;
import com.talmerix.cloudmall.home.vo.ServiceCodeHasValidVo;
import com.talmerix.cloudmall.log2.Logger;

import java.lang.reflect.Type;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HomeOrderFragment extends BaseFragment {
	/**
	 * Inflated only on the first onCreateView and kept afterwards, so every view field below stays
	 * valid across view recreation.
	 */
	private View rootView;
	private TextView shopNameView, shopStateView, shopTimeView,
			todayRevenueView, yesterdayRevenueView;
	private TextView redPointDeliver, redPointWaitPayment, redPointRefund,
			redPointServicing, redPointWaitDelivery;
	/**
	 * Filled by buildVerifyRequest from the edit box, so it holds the code of the latest verify
	 * request, which openConfirmConsume stores later.
	 */
	private String consumeCode;
	private RelativeLayout allOrdersLayout, deliverProductLayout,
			waitPaymentLayout, refundLayout, todayRevenueLayout,
			yesterdayRevenueLayout, waitDeliveryLayout, servicingLayout,
			serviceCodeLayout, shopInfoLayout;
	private LinearLayout ratingContainer, orderAllLayout,
			orderWaitPaymentLayout, revenueLayout, serviceStatusLayout;
	// 发起请求
	private OrgApi orderService;
	// 消息处理
	private ActivityHandler handler;
	// 订单信息
	private BaseVo<OrderMainInfoVo> orderInfo;
	// 核销验证结果
	private BaseVo<ServiceCodeHasValidVo> codeResult;
	// 图片显示选项
	private DisplayImageOptions imageOptions;
	private EditText serviceCodeEdit;
	// 请求提示框
	private LoadingDialog loadingDialog;
	// 店铺类型
	private String storeType;
	private ImageView scanIcon, shopLogo, deliverIcon;
	private TextView scanText, deliverLabel;
	// 店铺ID
	private String storeId;

	/**
	 * 显示商家等级
	 * 
	 * @param level
	 */
	private void showRating(int level) {
		// Levels 1 to 20 form four tiers of five icons each. For example, level 13 passes "> 10"
		// and shows 13 - 10 = 3 silver crowns, and level 5 shows 5 stars. Any level above 20 is
		// capped at 5 gold crowns. Zero or a negative level calls showRatingStars(0, 0), which
		// only clears the row.
		if (level <= 20 && level > 0) {
			if (level > 15) {
				showRatingStars(R.mipmap.home_work_rating_gold_crown,
						level - 15);
			} else if (level > 10) {
				showRatingStars(R.mipmap.home_work_rating_silver_crown,
						level - 10);
			} else if (level > 5) {
				showRatingStars(R.mipmap.home_work_rating_diamond, level - 5);
			} else {
				showRatingStars(R.mipmap.home_work_rating_star, level);
			}
		} else if (level > 20) {
			showRatingStars(R.mipmap.home_work_rating_gold_crown, 5);
		} else {
			showRatingStars(0, 0);
		}
	}

	/**
	 * Adds num square icons of 15dp. With num 0 the loop never runs, so the row ends up empty.
	 */
	private void showRatingStars(int starId, int num) {
		/* 先删除ratingContainer视图中所有的内容 */
		ratingContainer.removeAllViews();
		/*
		 * 在ratingContainer视图中添加num个starId所指代的ImageView
		 */
		for (int i = 0; i < num; i++) {
			ImageView image = new ImageView(activity);
			image.setImageResource(starId);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f));
			// Only the gaps between icons get a margin, so three icons take 3*15 + 2*5 = 55dp.
			if (i != 0) {
				// 最左边的ImageView不需要设置左边距
				lp.leftMargin = DensityUtils.dpToPx(5f);
			}
			ratingContainer.addView(image, lp);
		}
	}

	/**
	 * 点击按钮反应
	 */
	private void applyRipple(View view) {
		// Draws a light grey ripple at 30% alpha over the tile when it is touched.
		MaterialRippleLayout.on(view)
				.rippleColor(getResources().getColor(R.color.color_cccccc)).rippleAlpha(0.3f)
				.rippleOverlay(true).rippleHover(true).create();
	}

	/**
	 * 设置红点数据
	 */
	private void setBadgeCount(TextView tv, String str) {
		try {
			// Empty values are hidden, values above 99 show "99", and 1 to 99 show as given. For
			// example, "150" shows "99" and "7" shows "7". Zero or a negative count is hidden. A
			// non-numeric string such as "abc" makes parseInt throw, and the catch below hides the
			// badge.
			if (TextUtils.isEmpty(str)) {
				tv.setVisibility(View.GONE);
			} else if (Integer.parseInt(str) > 99) {
				tv.setVisibility(View.VISIBLE);
				tv.setText("99");
			} else if (Integer.parseInt(str) > 0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(str);
			} else {
				tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv.setVisibility(View.GONE);
		}
	}

	private void bindOrderInfo(OrderMainInfoVo orderInfo) {
		// A null payload returns early and leaves the values already on screen in place.
		if (orderInfo == null) {
			return;
		}
		bindRedPoints(orderInfo);
		bindShopInfo(orderInfo);
		onOrderBound();
		onRevenueBound();
	}

	/**
	 * @param nextWeb
	 * @param api
	 *            接口
	 * @param title
	 *            标题
	 */
	private void openWebPage(Class<?> nextWeb, String api, String title) {
		Intent web = new Intent(activity, nextWeb);
		web.putExtra("title", title);
		// The token is always added as "?token=...", so api must not carry its own query string.
		// For example, ".../goWaitPay" becomes ".../goWaitPay?token=abc".
		web.putExtra("url", api + tokenQuery());
		startActivity(web);
	}

	private void onRevenueBound() {
	}

	private void onOrderBound() {
	}

	/**
	 * One listener serves every tappable view and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		Intent intent;

		@Override
		public void onClick(View v) {
			// A fresh Intent is made on each click, so extras from an earlier click never carry
			// over.
			intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_shop_info:// 店铺信息
				intent.setClass(activity, ShopSettingActivity.class);
				startActivity(intent);
				break;
			// The text and the icon fall through to one case that opens the scanner with
			// confirmConsume set.
			case R.id.tv_scan:// 扫一扫
			case R.id.iv_scan:
				intent.setClass(activity, ScanActivity.class);
				intent.putExtra("confirmConsume", true);
				startActivity(intent);
				break;
			case R.id.rl_all_orders:// 全部订单
				// "2".equals(storeType) stays false when storeType is null, so a missing
				// preference falls back to the service-mode pages.
				if ("2".equals(storeType)) {
					// 商超、商场订单全部订单
					openWebPage(MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/org/goAllOrder",
							getString(R.string.str_total_order));
				} else {
					// 服务模式订单全部订单
					openWebPage(
							MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/org/goServiceAllOrder",
							getString(R.string.str_total_order));
				}
				break;
			// This tile means "awaiting shipment" for "2" stores and "collect payment" otherwise.
			// That matches the label set in showDeliverLayout and showServiceLayout and the count
			// chosen in bindRedPoints.
			case R.id.rl_deliver_product:// 待发货
				if ("2".equals(storeType)) {
					// 商超、商场待发货
					openWebPage(MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/org/goWaitShipments",
							getString(R.string.str_wait_deliver));
				} else {
					// 服务模式代收款
					openWebPage(
							MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/org/goServiceWaitReceiveOrder",
							getString(R.string.str_paid_service));
				}
				break;
			case R.id.rl_wait_delivery:// 代配送
				openWebPage(
						MyWebViewSingleTaskActivity.class,
						"https://sellerapp.api.mall.example/order/org/goServiceDropshipping",
						getString(R.string.str_wait_delivery));
				break;
			case R.id.rl_servicing:// 服务中
				openWebPage(
						MyWebViewSingleTaskActivity.class,
						"https://sellerapp.api.mall.example/order/org/goServiceToBeSigned",
						getString(R.string.str_servicing));
				break;
			case R.id.rl_wait_payment:// 等待顾客付款
				if ("2".equals(storeType)) {
					// 商超、商场等待顾客付款
					openWebPage(MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/org/goWaitPay",
							getString(R.string.str_wait_payment));
				} else {
					// 服务模式等待顾客付款
					openWebPage(
							MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/org/goServiceWaitPay",
							getString(R.string.str_wait_payment));
				}
				break;
			case R.id.rl_refund:// 退款退货
				if ("2".equals(storeType)) {
					// 商超、商场退款退货
					openWebPage(
							MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/refunds/org/goIndex",
							getString(R.string.str_refund));
				} else {
					// 服务模式退款退货
					openWebPage(
							MyWebViewSingleTaskActivity.class,
							"https://sellerapp.api.mall.example/order/refunds/org/goServiceIndex",
							getString(R.string.str_refund));
				}
				break;
			// The revenue pages are opened with an empty title.
			case R.id.rl_today_revenue:// 今日收益
				openWebPage(MyWebViewSingleTaskActivity.class,
						"https://sellerapp.api.mall.example/pay/account/today/org/revenue",
						"");
				break;
			case R.id.rl_yestday_revenue:// 昨日收益
				openWebPage(MyWebViewSingleTaskActivity.class,
						"https://sellerapp.api.mall.example/pay/account/yesterday/org/revenue",
						"");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * redPointDeliver shows a different count depending on storeType. The wait-delivery and
	 * servicing badges are only updated for non-"2" stores.
	 */
	private void bindRedPoints(OrderMainInfoVo orderInfo) {
		if ("2".equals(storeType)) {
			// 商超、商场待发货
			String waitDeliveryNum = orderInfo.getWaitDeliveryNum();
			setBadgeCount(redPointDeliver, waitDeliveryNum);
		} else {
			// 服务模式代收款
			String waitReceiveNum = orderInfo.getWaitReceiveNum();
			setBadgeCount(redPointDeliver, waitReceiveNum);

			// 服务模式待配送
			String dropshippingNum = orderInfo.getDropshippingNum();
			setBadgeCount(redPointWaitDelivery, dropshippingNum);

			// 服务模式服务中
			String toBeSignedNum = orderInfo.getToBeSignedNum();
			setBadgeCount(redPointServicing, toBeSignedNum);
		}
		// 服务模式、商超、商场 等待顾客付款
		String waitPaymentNum = orderInfo.getWaitPaymentNum();
		setBadgeCount(redPointWaitPayment, waitPaymentNum);
		// 服务模式、商超、商场 退款退货
		String refundNum = orderInfo.getRefundNum();
		setBadgeCount(redPointRefund, refundNum);
		// 服务模式、商超、商场 今日收益
		String todayRevenue = orderInfo.getTodayRevenue();
		// An empty revenue is shown as "0.00" through the same price format, so the field never
		// shows a bare placeholder.
		if (TextUtils.isEmpty(todayRevenue)) {
			todayRevenueView.setText(getString(R.string.str_price_num, "0.00"));
		} else {
			todayRevenueView.setText(getString(R.string.str_price_num,
					todayRevenue));
		}
		// 服务模式、商超、商场 昨日收益
		String yesterdayRevenue = orderInfo.getYesterdayRevenue();
		if (TextUtils.isEmpty(yesterdayRevenue)) {
			yesterdayRevenueView.setText(getString(R.string.str_price_num,
					"0.00"));
		} else {
			yesterdayRevenueView.setText(getString(R.string.str_price_num,
					yesterdayRevenue));
		}
	}

	private void bindShopInfo(OrderMainInfoVo orderInfo) {
		String storeName = orderInfo.getStoreName();
		shopNameView.setText(storeName);
		String statusText = orderInfo.getStatusText();
		// The status text is wrapped by the brace format string.
		shopStateView
				.setText(getString(R.string.brace, statusText));
		int level = orderInfo.getLevel();
		showRating(level);
		String startTime = orderInfo.getStartTime();
		String endTime = orderInfo.getEndTime();
		// The 0:00~24:00 default applies only when both times are empty. If just one is missing,
		// the other is joined with "~" as it stands.
		if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
			startTime = "0:00";
			endTime = "24:00";
		}
		String time = startTime + "~" + endTime;
		shopTimeView.setText(getString(R.string.str_business_time, time));

        /* 加载Logo */
		if (TextUtils.isEmpty(orderInfo.getLogo())) {
			// An empty logo shows a fixed drawable URI, without imageOptions.
			ImageLoader.getInstance().displayImage("drawable://2130903059", shopLogo);
		} else {
			String logo = orderInfo.getLogo();
			String context = orderInfo.getImageContext();
			String imageHeight = orderInfo.getImageHeight();
			String imageWidth = orderInfo.getImageWidth();
			String url = "";
			// The URL is context + logo + "?imageView2/0/w/W/h/H". When either size is missing,
			// both use 80dp in pixels. At density 2, dpToPx(80f) is 160, giving ".../w/160/h/160".
			if (TextUtils.isEmpty(imageWidth) || TextUtils.isEmpty(imageHeight)) {
				url = context + logo + "?imageView2/0/w/"
						+ DensityUtils.dpToPx(80f) + "/h/"
						+ DensityUtils.dpToPx(80f);
			} else {
				url = context + logo + "?imageView2/0/w/" + imageWidth + "/h/"
						+ imageHeight;
			}
			ImageLoader.getInstance().displayImage(url, shopLogo, imageOptions);
		}

	}

	// 显示服务核销
	private void showServiceLayout() {
		// Service stores get the code entry box and the status section, and the deliver tile is
		// relabelled as collect payment. The tile heights are left as the layout defines them.
		scanText.setVisibility(View.GONE);
		serviceCodeLayout.setVisibility(View.VISIBLE);

		// 服务模式显示服务状态
		serviceStatusLayout.setVisibility(View.VISIBLE);

		// 修改标签的图标与文字为代收款
		deliverIcon.setImageResource(R.mipmap.home_work_receiving);
		deliverLabel.setText(R.string.str_paid_service);
	}

	// 显示商超/商场配送
	private void showDeliverLayout() {
		scanText.setVisibility(View.VISIBLE);
		serviceCodeLayout.setVisibility(View.GONE);

		// 商超/商场不显示服务状态
		serviceStatusLayout.setVisibility(View.GONE);

		// 修改标签的图标与文字为待发货
		deliverIcon.setImageResource(R.mipmap.home_work_deliver_product);
		deliverLabel.setText(R.string.str_wait_deliver);

		// 设置布局的大小
		int screenHeight = DeviceUtils.getScreenHeight(activity);
		int statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
		int toolBarHeight = DensityUtils.dpToPx(217f);
		// Three rows share what is left of the screen. For example, with a 1920px screen, a 72px
		// status bar and 217dp = 651px at density 3, each row is (1920 - 72 - 651) / 3 = 399px.
		int height = (screenHeight - statusBarHeight - toolBarHeight) / 3;
		// ll
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		orderAllLayout.setLayoutParams(lp);
		orderWaitPaymentLayout.setLayoutParams(lp);
		revenueLayout.setLayoutParams(lp);
		// rl
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		// 设置子控件居中
		params.gravity = Gravity.CENTER;

		allOrdersLayout.setLayoutParams(params);
		deliverProductLayout.setLayoutParams(params);
		waitPaymentLayout.setLayoutParams(params);
		refundLayout.setLayoutParams(params);
		todayRevenueLayout.setLayoutParams(params);
		yesterdayRevenueLayout.setLayoutParams(params);
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		// storeType is read here, before any code branches on it, including bindRedPoints and the
		// click handler.
		storeType = SharedPrefUtils.getString(activity, "storeType");
		loadingDialog = new LoadingDialog(activity);
		deliverIcon = (ImageView) rootView.findViewById(R.id.iv_deliver_product);
		deliverLabel = (TextView) rootView.findViewById(R.id.tv_deliver_product);
		serviceStatusLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_services_status);

		redPointDeliver = (TextView) rootView
				.findViewById(R.id.tv_red_point_deliver);
		redPointWaitPayment = (TextView) rootView
				.findViewById(R.id.tv_red_point_wait_payment);
		redPointRefund = (TextView) rootView
				.findViewById(R.id.tv_red_point_refund);
		redPointWaitDelivery = (TextView) rootView
				.findViewById(R.id.tv_red_point_wait_delivery);
		redPointServicing = (TextView) rootView
				.findViewById(R.id.tv_red_point_servicing);

		shopInfoLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_shop_info);

		shopInfoLayout.setOnClickListener(clickListener);

		serviceCodeLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_service_code);

		scanText = (TextView) rootView.findViewById(R.id.tv_scan);
		scanText.setOnClickListener(clickListener);
		scanIcon = (ImageView) rootView.findViewById(R.id.iv_scan);
		scanIcon.setOnClickListener(clickListener);

		orderAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_all);
		orderWaitPaymentLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_order_wait_payment);
		revenueLayout = (LinearLayout) rootView.findViewById(R.id.ll_revenue);

		serviceCodeEdit = (EditText) rootView
				.findViewById(R.id.tv_service_code);
		// Typing a code and pressing the keyboard's search key starts verification.
		serviceCodeEdit.setOnEditorActionListener(editorActionListener);

		shopLogo = (ImageView) rootView.findViewById(R.id.iv_headbg);

		shopNameView = (TextView) rootView.findViewById(R.id.tv_shop_name);

		shopStateView = (TextView) rootView.findViewById(R.id.tv_shop_state);

		ratingContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_rating_container);

		shopTimeView = (TextView) rootView.findViewById(R.id.tv_shop_time);

		allOrdersLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_all_orders);
		deliverProductLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_deliver_product);
		waitPaymentLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_wait_payment);
		refundLayout = (RelativeLayout) rootView.findViewById(R.id.rl_refund);
		todayRevenueLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_today_revenue);
		yesterdayRevenueLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_yestday_revenue);
		waitDeliveryLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_wait_delivery);
		servicingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_servicing);

		allOrdersLayout.setOnClickListener(clickListener);
		deliverProductLayout.setOnClickListener(clickListener);
		waitPaymentLayout.setOnClickListener(clickListener);
		refundLayout.setOnClickListener(clickListener);
		todayRevenueLayout.setOnClickListener(clickListener);
		yesterdayRevenueLayout.setOnClickListener(clickListener);
		waitDeliveryLayout.setOnClickListener(clickListener);
		servicingLayout.setOnClickListener(clickListener);

		applyRipple(allOrdersLayout);
		applyRipple(deliverProductLayout);
		applyRipple(waitPaymentLayout);
		applyRipple(refundLayout);
		applyRipple(todayRevenueLayout);
		applyRipple(yesterdayRevenueLayout);
		applyRipple(waitDeliveryLayout);
		applyRipple(servicingLayout);

		todayRevenueView = (TextView) rootView.findViewById(R.id.tv_today_revenue);
		yesterdayRevenueView = (TextView) rootView
				.findViewById(R.id.tv_yesterday_revenue);

		// The layout choice is made once per inflation, so a later change to storeType in
		// preferences is not reflected until the view is inflated again.
		if ("2".equals(storeType)) {
			// 商超/商场显示配送
			showDeliverLayout();
		} else {
			// 服务模式显示服务核销
			showServiceLayout();
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 获取店铺ID
		storeId = SharedPrefUtils.getString(activity, "storeId");
		// The handler created below must exist before onStart's loadOrderInfo passes it to the
		// API.
		orderService = OrgApiImpl.getInstance();
		/* 加载图片 */
		// 设置下载的图片显示选项
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.home_default_head)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.mipmap.home_default_head)
				// image连接地址为空时
				.showImageOnFail(R.mipmap.home_default_head)// image加载失败
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)// 加载图片时会在磁盘中加载缓存
				.build();
		// The handler ignores messages once the activity is gone or finishing, so no views are
		// touched after teardown.
		handler = new ActivityHandler(activity) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 接收消息时若发现activity已经不在了,则不进行处理
				if (mactivity.get() == null
						|| HomeOrderFragment.this.activity.isFinishing()
						|| msg == null)
					return;

				switch (msg.what) {

				// 8195 is the success code loadOrderInfo passes with its request. 8209 and 8210
				// are the codes verifyServiceCode passes.
				case 8195:
					// The cast is unchecked. It relies on the request having been parsed with the
					// matching TypeToken type.
					orderInfo = (BaseVo<OrderMainInfoVo>) msg.obj;
					handleOrderResult();
					break;
				// Only verification shows the loading dialog, so both verification codes dismiss
				// it before anything else.
				case 8209:
					// 取消正在加载提示框
					hideLoading();
					codeResult = (BaseVo<ServiceCodeHasValidVo>) msg.obj;
					handleVerifyResult();
					break;

				case 8210:
					// 取消正在加载提示框
					hideLoading();
					ToastUtils.show(HomeOrderFragment.this.activity,
							R.string.str_code_server_error);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 提供了编辑框键盘点击事件的处理方式
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 判断actionId是否为软键盘的搜索键
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				// '搜索'键被按下,验证服务码
				verifyServiceCode();
				break;
			default:
				break;
			}
			// Returning true consumes every editor action, including ones other than search.
			return true;
		}
	};

	/**
	 * 验证服务码
	 */
	private void verifyServiceCode() {
		// When offline, only a toast appears; no dialog is shown and no request is sent.
		if (DeviceUtils.isNetworkConnected(activity)) {
			// The TypeToken keeps the generic type, so the response can be parsed into
			// BaseVo<ServiceCodeHasValidVo>.
			Type type = new TypeToken<BaseVo<ServiceCodeHasValidVo>>() {
			}.getType();
			// 显示加载提示框
			showLoading();
			// The loading dialog shown just before stays up until one of the two result codes
			// reaches the handler.
			orderService.checkConsumeCode(handler, buildVerifyRequest(),
					8209, 8210, type);
		} else {
			ToastUtils
					.show(activity, R.string.str_net_bad);
		}
	}

	/**
	 * 构建发送请求的参数
	 */
	private CommonParams buildVerifyRequest() {
		CommonParams params = new CommonParams();
		JSONObject param = new JSONObject();
		// The code is read when the request is built, and an empty box is still sent.
		consumeCode = serviceCodeEdit.getText().toString();
		try {
			param.put("consumeCode", consumeCode);
			params.putData(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log(params.toString());
		return params;
	}

	/**
	 * 获取订单数据
	 */
	private void loadOrderInfo() {
		if (DeviceUtils.isNetworkConnected(activity)) {
			Type type = new TypeToken<BaseVo<OrderMainInfoVo>>() {
			}.getType();
			orderService.getIndexInfo(handler, buildOrderInfoRequest(),
					8195, 8196, type);
		} else {
			ToastUtils.show(activity, R.string.str_net_bad);
		}
	}

	/**
	 * 构建发送请求的参数
	 */
	private CommonParams buildOrderInfoRequest() {
		CommonParams params = new CommonParams();
		JSONObject param = new JSONObject();
		try {
			// The request body is an empty JSON object.
			params.putData(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log(params.toString());
		return params;
	}

	/**
	 * 处理获取订单数据结果
	 */
	private void handleOrderResult() {
		try {
			if (orderInfo != null) {
				// Only code 0 binds data, and other codes are dropped silently. An exception
				// during binding is caught, so some views may already be updated when binding
				// stops.
				if (orderInfo.getCode() == 0) {
					bindOrderInfo(orderInfo.getData());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理验证结果
	 */
	private void handleVerifyResult() {
		/* 校验结果 */
		if (codeResult != null) {
			// Code 0 clears the box and opens the confirm page. Codes 200 to 500 inclusive show
			// the server's message, so 404 shows it while 199 and 501 fall to the generic
			// invalid-code toast, as does a null result.
			if (codeResult.getCode() == 0) {
				// 清空编辑框
				serviceCodeEdit.setText("");
				// 跳入确认消费页面
				openConfirmConsume();
			} else if (codeResult.getCode() > 199
					&& codeResult.getCode() <= 500) {
				// 错误码范围在200到500
				ToastUtils.show(activity,
						codeResult.getMessage());
			} else {
				// 显示服务码无效提示
				ToastUtils
						.show(activity, R.string.str_code_invalid);
			}
		} else {
			// 显示服务码无效提示
			ToastUtils.show(activity, R.string.str_code_invalid);
		}
	}

	/**
	 * 打开确认消费
	 */
	private void openConfirmConsume() {
		// The verified code is saved under "scanResult" before the confirm page opens.
		SharedPrefUtils.putString(activity, "scanResult", consumeCode);
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		// 服务核销
		String url = "https://sellerapp.api.mall.example/order/org/goConfirmConsume";
		intent.putExtra("url", url + tokenQuery());
		startActivity(intent);
	}

	protected String tokenQuery() {
		// The token is read again on every call, so a token updated in preferences is used on the
		// next page opened.
		String token = SharedPrefUtils.getString(MyApplication.getContext(),
				"token");
		return "?token=" + token;
	}

	/* 进度对话框 */
	protected void showLoading() {
		loadingDialog.show();
	}

	protected void hideLoading() {
		loadingDialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and both init steps run only once per fragment instance; later calls reuse the
		// cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_order_fragment,
					container, false);

			initViews();
			initData();
		}

		// The cached view may still be attached to its previous container. A view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 获取订单数据
		loadOrderInfo();
	}
}
