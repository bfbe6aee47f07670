/*
 * Hosts the store's main tab screen and the work done once the user is in: a tab bar of web-backed
 * pages, an app update check, and binding the push client id to the server. Tabs come from three
 * index-aligned lists built in initTabs. A store whose storeType is "2" gets an extra purchase
 * tab, which moves the shop tab from position 2 to 3, and getGoodIndex undoes that shift for back
 * handling. Server replies arrive through one handler, keyed by the success and failure codes
 * passed with each request. The cidBound flag allows one automatic rebind after a failed bind.
 */
package com.talmerix.cloudmall.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.update.ApkUpdater;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.view.CommonMessageDialog;
import com.talmerix.cloudmall.common.view.MyFragmentTabHost;
import com.talmerix.cloudmall.home.api.OrgApi;
import com.talmerix.cloudmall.home.event.MainBindCidEvent;
import com.talmerix.cloudmall.home.fragment.GoodsOnSaleFragment;
import com.talmerix.cloudmall.home.fragment.GoodsPurchaseFragment;
import com.talmerix.cloudmall.home.fragment.HomeOrderFragment;
import com.talmerix.cloudmall.home.fragment.StoreInfoFragment;
import com.talmerix.cloudmall.home.impl.OrgApiImpl;
import com.talmerix.cloudmall.home.vo.BindCidToServerVo;
import com.talmerix.cloudmall.log2.Logger;
import com.talmerix.cloudmall.login.api.ApiRequester;
import com.talmerix.cloudmall.login.request.LoginRequester;
import com.talmerix.cloudmall.login.vo.UpdateInfoDataVo;
import com.talmerix.cloudmall.login.vo.UpdateInfoVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 页面描述：框架
 */
public class MainActivity extends BaseActivity {

    /**
     * 系统返回按钮被按得时间
     */
    private long lastBackPressTime = 0;

    /**
     * 首页所依附的Fragmentv(tab)cv
     */
    public List<Class<?>> fragmentClasses;

    /**
     * 首页按钮展示的文本
     */
    private List<String> tabTitles;

    /**
     * 首页按钮所展示的icon
     */
    private List<Integer> tabIcons;

    // 门店是否在线营业
    private String isOnline;
    // 门店类型
    private String storeType;
    // inflater
    private LayoutInflater inflater;
    // TabHost
    public MyFragmentTabHost tabHost;

    // 注册：推送设备所需的信息
    private CommonParams bindParams = new CommonParams();

    // HomeService
    private OrgApi homeService;

    // 绑定服务器返回结果实例
    private BindCidToServerVo bindCidResult;

    // 是否绑定过
    private boolean cidBound = false;

    // 设备号
    private String cid = "";

    /**
     * Sends the update check; it is assigned in initData before checkUpdate runs.
     */
    private ApiRequester loginService;
    /**
     * Latest update reply, stored by the handler before checkVersion reads it, and reused by both
     * update dialogs.
     */
    private UpdateInfoVo updateInfo;
    /**
     * Created lazily on first use and reused afterwards, so repeated tab changes show the same
     * dialog.
     */
    private CommonMessageDialog noPermissionDialog;

    /**
     * Receives every server reply for this screen, keyed by the codes passed with each request:
     * 65539 is the update check's success, and 17 and 18 are the bind call's success and failure.
     * The update check's failure code 65540 has no case and is ignored.
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Drops replies that arrive after the activity is gone or finishing, since every case
            // touches views or activity state.
            if (mactivity.get() == null || isFinishing() || msg == null) {
                return;
            }
            switch (msg.what) {
                case 65539:
                    updateInfo = (UpdateInfoVo) msg.obj;
                    checkVersion();
                    break;
                case 17:

                    handleBindCid(msg);
                    break;
                case 18:
                    // A failed bind request is retried once; cidBound stops that retry from
                    // retrying again until initData or onResume clears the flag.
                    if (!cidBound) {
                        bindCid();
                        cidBound = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 描述：处理绑定信息
     *
     * @param msg
     */
    private void handleBindCid(Message msg) {

        // Code 0 marks success and is persisted under isBindCidToServer, so onResume skips
        // rebinding later. A non-zero code or an empty reply takes the same single retry as a
        // request failure.
        if (null != msg && null != msg.obj) {
            bindCidResult = (BindCidToServerVo) msg.obj;
            if (bindCidResult.getCode() == 0) {
                // 绑定成功
                SharedPrefUtils.putBoolean(this, "isBindCidToServer",
                        true);

            } else {
                // 绑定失败
                if (!cidBound) {
                    bindCid();
                    cidBound = true;
                }
            }
        } else {
            if (!cidBound) {
                bindCid();
                cidBound = true;
            }
        }
    }

    /**
     * 描述：加载首页控件
     *
     * @param index
     * @return
     */
    private View createTabView(int index) {
        // Relies on inflater having been set in initViews before the tab loop calls this; index
        // selects the matching entry of tabIcons and tabTitles.
        View view = inflater.inflate(R.layout.home_tab_item_view, null);

        ImageView icon = (ImageView) view.findViewById(R.id.tabimageview);
        icon.setImageResource(tabIcons.get(index));

        TextView tab = (TextView) view.findViewById(R.id.tabtextview);
        tab.setText(tabTitles.get(index));

        return view;
    }

    /**
     * 描述：初始化首页Tab
     */
    private void initTabs() {
        // The list order is the tab order. With storeType "2" the tabs are workbench 0, goods 1,
        // purchase 2 and shop 3; otherwise shop sits at 2. storeType must already be loaded when
        // this runs.
        fragmentClasses = new ArrayList<Class<?>>();
        tabTitles = new ArrayList<String>();
        tabIcons = new ArrayList<Integer>();


        fragmentClasses.add(HomeOrderFragment.class);
        tabTitles.add(getString(R.string.str_workbench));
        tabIcons.add(R.drawable.home_tab_order_style);

        fragmentClasses.add(GoodsOnSaleFragment.class);
        tabTitles.add(getString(R.string.str_goods));
        tabIcons.add(R.drawable.home_tab_product_style);

        if ("2".equals(storeType)) {
            fragmentClasses.add(GoodsPurchaseFragment.class);
            tabTitles.add(getString(R.string.str_purchase));
            tabIcons.add(R.drawable.home_tab_purchase_style);
        }


        fragmentClasses.add(StoreInfoFragment.class);
        tabTitles.add(getString(R.string.str_shop));
        tabIcons.add(R.drawable.home_tab_shop_style);
    }

    /**
     * 描述：显示无权限提示框
     */
    private void showNoPermissionDialog() {
        // Built only once and not cancellable, so OK is the only way out. OK jumps to tab 2, which
        // is the purchase tab in the only state that shows this dialog.
        if (null == noPermissionDialog) {
            noPermissionDialog = new CommonMessageDialog(MainActivity.this,
                    getString(R.string.str_no_permission), false);
            noPermissionDialog.setOkText(getString(R.string.str_know));
            noPermissionDialog.setCancelable(false);
            noPermissionDialog.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    noPermissionDialog.dismiss();
                    tabHost.setCurrentTab(2);

                }
            });
        }
        noPermissionDialog.show();
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Callers can skip the check by passing isShow as false in the intent; a missing extra
        // means the check runs.
        boolean isShow = getIntent().getBooleanExtra("isShow", true);
        if (!isShow) {
            return;
        }
        CommonParams params = new CommonParams();
        // The reply comes back to the handler as 65539, which stores it and calls checkVersion.
        loginService.sendRequest(handler,
                65539,
                65540, params,
                UpdateInfoVo.class);
    }

    /**
     * 描述：检查新版本
     */
    private void checkVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // A reply with no data offers no update.
            UpdateInfoDataVo updataInfo = updateInfo.getData();
            if (updataInfo != null) {
                // The server's versionCode string is compared as a number with the installed code.
                // For example, server "12" against installed 11 shows a dialog, forced when
                // isForce is 1, while "11" or lower shows nothing.
                long version = Long.parseLong(updataInfo.getVersionCode());
                if (version > packageInfo.versionCode) {
                    if (1 == updataInfo.getIsForce()) {
                        // 强制更新
                        showForceUpdateDialog();
                    } else {
                        // 有更新
                        showUpdateDialog();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package lookup fails, only the trace is printed and no dialog is
            // shown.
            e.printStackTrace();
        }

    }

    /**
     * 描述：显示强制更新提示框
     */
    private void showForceUpdateDialog() {
        // 强制更新
        View root = LayoutInflater.from(this).inflate(
                R.layout.my_custom_update_dialog_force, null);
        // Not cancellable, so the user can only go on by starting the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(root);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        TextView tvVersion = (TextView) root.findViewById(R.id.tvVersion);
        final UpdateInfoDataVo updataInfo = updateInfo.getData();

        tvVersion.setText(getString(R.string.str_now_version) + getVersionName()
                + getString(R.string.str_wrap)
                + getString(R.string.str_new_version)
                + updataInfo.getVersionName());

        String info = getString(R.string.str_version_update_info);

        // Joins the update notes with str_wrap between entries but not after the last one; notes A
        // and B give header, A, wrap, B. An empty note list leaves just the header.
        for (int i = 0; i < updataInfo.getUpdateInfo().size(); i++) {

            if (i == updataInfo.getUpdateInfo().size() - 1) {
                info += updataInfo.getUpdateInfo().get(i).getInfo();
            } else {
                info += updataInfo.getUpdateInfo().get(i).getInfo()
                        + getString(R.string.str_wrap);
            }
        }

        TextView tvUpdateInfo = (TextView) root
                .findViewById(R.id.tvUpdateInfo);
        tvUpdateInfo.setText(info);

        root.findViewById(R.id.btn_ok).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // img_updating lives in the activity layout, not the dialog. Making it
                        // visible with a do-nothing click listener makes it take the taps that
                        // land on it while the download starts.
                        ImageView updating = (ImageView) findViewById(R.id.img_updating);
                        // 开始下载时显示更新中的遮罩
                        updating.setVisibility(View.VISIBLE);
                        updating.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //不对点击事件做处理
                            }
                        });

                        dialog.dismiss();
                        Toast.makeText(MainActivity.this,
                                getString(R.string.str_start_download),
                                Toast.LENGTH_SHORT).show();
                        // The downloader is given the application context rather than the
                        // activity.
                        new ApkUpdater(MainActivity.this.getApplicationContext(),
                                updataInfo.getDownLoadUrl(), getString(R.string.app_name),
                                getString(R.string.str_version_update));
                    }
                });
        dialog.show();
    }

    /**
     * 描述：显示有更新提示框
     */
    private void showUpdateDialog() {
        // 非强制更新
        View root = LayoutInflater.from(this).inflate(
                R.layout.my_custom_update_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(root);
        final AlertDialog dialog = builder.create();
        // Unlike the forced dialog, this one can be dismissed with back or cancel, and the app
        // stays as it is.
        dialog.setCancelable(true);

        TextView tvVersion = (TextView) root.findViewById(R.id.tvVersion);
        final UpdateInfoDataVo updataInfo = updateInfo.getData();

        tvVersion.setText(getString(R.string.str_now_version) + getVersionName()
                + getString(R.string.str_wrap)
                + getString(R.string.str_new_version)
                + updataInfo.getVersionName());

        String info = getString(R.string.str_version_update_info);

        // Same note joining as the forced dialog: wraps go between entries only.
        for (int i = 0; i < updataInfo.getUpdateInfo().size(); i++) {

            if (i == updataInfo.getUpdateInfo().size() - 1) {
                info += updataInfo.getUpdateInfo().get(i).getInfo();
            } else {
                info += updataInfo.getUpdateInfo().get(i).getInfo()
                        + getString(R.string.str_wrap);
            }
        }

        TextView tvUpdateInfo = (TextView) root
                .findViewById(R.id.tvUpdateInfo);
        tvUpdateInfo.setText(info);

        root.findViewById(R.id.btn_msg_confirm).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this,
                                getString(R.string.str_start_download),
                                Toast.LENGTH_SHORT).show();
                        new ApkUpdater(MainActivity.this.getApplicationContext(),
                                updataInfo.getDownLoadUrl(), getString(R.string.app_name),
                                getString(R.string.str_version_update));
                    }
                });

        root.findViewById(R.id.btn_msg_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 描述：初始化推送
     */
    private void initPush() {
        PackageManager pkgManager = getPackageManager();
        // 检查该权限是否已经获取
        int sc = pkgManager.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                getPackageName());
        // 权限是否已经 授权 GRANTED---授权 DENIED---拒绝
        boolean hasWriteSc = (sc == PackageManager.PERMISSION_GRANTED);
        int phoneSc = pkgManager.checkPermission(
                "android.permission.READ_PHONE_STATE", getPackageName());
        // 权限是否已经 授权 GRANTED---授权 DENIED---拒绝
        boolean hasReadPhone = (phoneSc == PackageManager.PERMISSION_GRANTED);
        // SDK 6.0 需要的动态权限
        if (Build.VERSION.SDK_INT >= 23 && !hasWriteSc || !hasReadPhone) {
            // Because && binds tighter than ||, permissions are requested when write access is
            // missing on API 23 or above, or when phone-state access is missing on any level. Push
            // is initialized either way, here or after the permission result.
            requestPermissions();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext());
        }
    }

    /**
     * 描述：请求权限
     */
    private void requestPermissions() {
        // Request code 0 is the one onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"}, 0);
    }

    /**
     * 描述：绑定设备号到服务器
     */
    private void bindCid() {
        // Params are rebuilt on every call so that the current cid is sent; the reply arrives as
        // 17 on success or 18 on failure.
        buildBindInfo();
        homeService.bindOrg(handler, 17,
                18, bindParams,
                BindCidToServerVo.class);
    }

    /**
     * 描述：组装绑定信息
     */
    private void buildBindInfo() {
        try {
            // A JSON error is only logged, and putData is then skipped for this call.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelId", cid);
            jsonObject.put("deviceType", "3");
            jsonObject.put("userId",
                    SharedPrefUtils.getString(this, "userId"));
            jsonObject.put("deviceId", DeviceUtils.getDeviceId(this));

            bindParams.putData(jsonObject);

        } catch (Exception e) {
            Logger.logWithTag(MainActivity.class.getSimpleName(),
                    e.getMessage());

        }

    }

    @Override
    public void initViews() {
        // Store values must be read before initTabs, which uses storeType to decide whether the
        // purchase tab exists.
        isOnline = SharedPrefUtils.getString(this, "isOnline");
        storeType = SharedPrefUtils.getString(this, "storeType");

        initTabs();
        // Must be set before the tab loop below calls createTabView.
        inflater = LayoutInflater.from(this);
        tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.container);

        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // setShowDividers exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT > 10) {
            tabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        tabWidget.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tabWidget.setGravity(Gravity.CENTER_VERTICAL);

        int count = fragmentClasses.size();

        for (int i = 0; i < count; i++) {
            // Each tab's title doubles as its tag, which onBackPressed uses to find the tab's
            // fragment.
            TabHost.TabSpec tabSpec = tabHost
                    .newTabSpec(tabTitles.get(i))
                    .setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, fragmentClasses.get(i), null);
        }

        // A purchase-type store that is not online opens on the purchase tab.
        if ("2".equals(storeType) && "0".equals(isOnline)) {
            tabHost.setCurrentTab(2);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // In that state, switching to workbench or goods shows the dialog. The tab still
                // changes, and only the dialog's OK button moves back to tab 2.
                if ("2".equals(storeType) && "0".equals(isOnline)) {
                    if (tabHost.getCurrentTab() != 2
                            && tabHost.getCurrentTab() != 3) {
                        showNoPermissionDialog();
                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        loginService = LoginRequester.getInstance();
        homeService = OrgApiImpl.getInstance();
        // Needed for onEvent to receive MainBindCidEvent; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // 向服务器上传设备跟服务器绑定
        if (!TextUtils.isEmpty(SharedPrefUtils.getString(this, "userId"))) {
            // Push setup runs only for a logged-in user, and clearing cidBound re-arms the single
            // bind retry.
            cidBound = false;
            initPush();
        }

        checkUpdate();
    }

    /**
     * 描述：退出应用
     */
    public void exitApp() {
        long time = System.currentTimeMillis();
        long delTime = time - lastBackPressTime;
        // Two presses within 2000 ms exit. A press at 10000 ms shows the toast, and one at 11500
        // ms (1500 ms later) finishes the activities. One at 13000 ms would only show the toast
        // again and restart the window. The first press ever always toasts, since
        // lastBackPressTime starts at 0.
        if (delTime > 2000) {
            ToastUtils.show(this, getString(R.string.str_press_again_to_exit));
            lastBackPressTime = time;
        } else {
            // activities comes from BaseActivity; after each one is finished, the list is cleared.
            if (activities != null && activities.size() > 0) {
                for (Activity activity : activities) {
                    activity.finish();
                }
                activities.clear();
            }
        }
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public String getVersionName() {

        // Returns "1.0" when the package has an empty version name, and null if the lookup throws.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "1.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public int getCurrentTab() {
        return tabHost.getCurrentTab();
    }

    @Override
    public void onBackPressed() {
        int index = tabHost.getCurrentTab();
        // Tab positions are mapped to page numbers first, so case 2 is always purchase and case 3
        // always shop, whatever the store type.
        index = getGoodIndex(index);
        switch (index) {
            case 0:
                exitApp();
                break;
            case 1:
                // The goods fragment is found by its title tag. Each page goes back through its
                // WebView history first and exits only from the first page; a null WebView makes
                // the press do nothing.
                GoodsOnSaleFragment onSaleFragment = (GoodsOnSaleFragment) getSupportFragmentManager()
                        .findFragmentByTag(tabTitles.get(1));
                WebView webView1 = onSaleFragment.getWebView();
                if (webView1 != null) {
                    if (webView1.canGoBack()) {
                        webView1.goBack();// goBack()表示返回webView的上一页面
                    } else {
                        exitApp();
                    }

                }
                break;
            case 2:

                GoodsPurchaseFragment purcharseFragment = (GoodsPurchaseFragment) getSupportFragmentManager()
                        .findFragmentByTag(tabTitles.get(2));
                WebView webView2 = purcharseFragment.getWebView();
                if (webView2 != null) {
                    if (webView2.canGoBack()) {
                        webView2.goBack();// goBack()表示返回webView的上一页面
                    } else {
                        exitApp();
                    }

                }
                break;
            case 3:

                // The shop tab sits at position 2 or 3, so its tag comes from the current tab
                // rather than from a fixed index into tabTitles.
                StoreInfoFragment infoFragment = (StoreInfoFragment) getSupportFragmentManager()
                        .findFragmentByTag(tabHost.getCurrentTabTag());
                WebView webView3 = infoFragment.getWebView();
                if (webView3 != null) {
                    if (webView3.canGoBack()) {
                        webView3.goBack();// goBack()表示返回webView的上一页面
                    } else {
                        exitApp();
                    }

                }
                break;
            default:
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews runs before
        // initData.
        setContentView(R.layout.home_main_activity);
        initViews();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    // 无采购页时，把tab位置映射到对应的页面
    private int getGoodIndex(int orgIndex) {
        // Without the purchase tab, positions 2 and up shift by one, so the shop tab at position 2
        // becomes page 3, while 0 and 1 stay as they are.
        if (!"2".equals(storeType) && orgIndex >= 2) {
            return orgIndex + 1;
        }
        return orgIndex;
    }

    @SuppressWarnings("unused")
    public void onEvent(MainBindCidEvent event) {
        // EventBus calls this with the push client id. Storing it first means buildBindInfo sends
        // it as channelId. This bind does not change cidBound.
        cid = event.getCid();
        bindCid();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Push is initialized whether or not both permissions were granted; a denial is only
        // logged.
        if (requestCode == 0) {
            // SDK已经做了权限为deny的情况下不会重复请求的处理
            // 如果用户选择了"不再提示",那么下次不会弹出权限申请对话框,而是直接回调这个函数,参数grantResult是DENY
            if (grantResults.length == 2
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // 说明用户允许了相应权限
                PushManager.getInstance().initialize(this.getApplicationContext());
            } else {
                Logger.error(
                        MainActivity.class.getSimpleName(),
                        "we highly recommend that you need to grant the special permissions "
                                + "before initializing the SDK, otherwise some "
                                + "functions will not work");
                PushManager.getInstance().initialize(this.getApplicationContext());

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 向服务器上传设备跟服务器绑定
        if (!TextUtils.isEmpty(SharedPrefUtils
                .getString(this, "userId"))) {
            // Rebinds on each return to the screen until handleBindCid has saved a successful
            // bind.
            boolean isBind = SharedPrefUtils.getBooleanWithDefault(this,
                    "isBindCidToServer", false);
            if (!isBind) {
                cidBound = false;
                initPush();
            }
        }
    }
}
