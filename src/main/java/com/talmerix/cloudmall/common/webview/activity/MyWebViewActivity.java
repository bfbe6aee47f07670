/*
 * Hosts a BaseWebFragment and links its WebView with native screens. Results from other activities
 * become JavaScript calls or page loads on that WebView. A picture upload starts in
 * onActivityResult, runs through UploadPictureUtils and comes back as a handler message; on
 * success, handleUploadResult pushes the returned paths to the page. EventBus events reach the
 * page through the same handler. The refresh flag, filled in from returned intents, goes back to
 * the caller when a tagged page closes on back.
 */
package com.talmerix.cloudmall.common.webview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.utils.uploadpicture.util.UploadPictureUtils;
import com.talmerix.cloudmall.common.utils.uploadpicture.vo.UploadPictureVo;
import com.talmerix.cloudmall.common.view.LoadingDialog;
import com.talmerix.cloudmall.common.webview.event.JsSendDatasEvent;
import com.talmerix.cloudmall.common.webview.fragment.BaseWebFragment;
import com.talmerix.cloudmall.log2.Logger;
import com.talmerix.cloudmall.common.utils.uploadpicture.message.UploadPictureMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyWebViewActivity extends BaseActivity {
    /**
     * Created in initFragment. Every WebView and title call in this class goes through it.
     */
    protected BaseWebFragment webViewFragment;// 基础的webviewfragment
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Kept from handleUploadPictures so that handleUploadResult can check a selection was actually
     * made.
     */
    private ArrayList<String> pictureList;
    private ActivityHandler handler;
    private UploadPictureVo uploadPictureVo;
    private LoadingDialog loadingDialog;
    /**
     * Set from the isRefresh extra in handleTitleAndUrl. It is returned as the isRefresh result
     * extra when a tagged page is closed with back.
     */
    private boolean refresh;// 页面是否刷新
    /**
     * Read from the isMainActivityStart extra in onCreate, defaulting to false, and exposed only
     * through getStartFromMain.
     */
    private boolean startFromMain;// 是否是从主页面启动

    /**
     * The dialog is created on first use and then reused for every later upload.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean getRefresh() {
        return this.refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void initHandler() {
        handler = new ActivityHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages are ignored when the held activity reference is empty or the activity
                // is finishing, so no dialog or toast is touched on a closing screen.
                if (this.mactivity.get() != null && !isFinishing()) {
                    if (msg != null)
                        switch (msg.what) {
                            // Both outcomes hide the loading dialog that handleUploadPictures
                            // opened. Success also stores the result object that
                            // handleUploadResult reads.
                            case UploadPictureMessage.UPLOADPICTURESUCCESS: {// 数据请求成功
                                hideLoading();
                                uploadPictureVo = (UploadPictureVo) msg.obj;
                                handleUploadResult();
                                break;
                            }
                            case UploadPictureMessage.UPLOADPICTUREFAIL: {// 数据请求失败
                                hideLoading();
                                ToastUtils.show(MyWebViewActivity.this,
                                        R.string.str_upload_file_failed);
                                break;
                            }
                        }

                }
            }
        };
    }

    public void initFragment() {
        // onDestroy undoes this registration. While registered, onEvent receives JsSendDatasEvent
        // posts.
        EventBus.getDefault().register(this);
        webViewFragment = new BaseWebFragment();
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.fragmentTransaction.replace(R.id.ll_fragmentcontent, webViewFragment, BaseWebFragment.class.getSimpleName());
        this.fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_mywebview);
        startFromMain = getIntent().getBooleanExtra("isMainActivityStart", false);
        initFragment();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // 标签为true时清空本地存储并带上刷新标记关闭页面，否则网页能后退则后退
        WebView webView = webViewFragment.getWebView();
        try {
            // A Boolean true tag on the WebView marks a page that should close on back. The page
            // script clears local storage, and RESULT_OK is returned carrying the refresh flag. A
            // missing or false tag falls through to the page's own history.
            if (null != webView.getTag() && (Boolean) webView.getTag()) {
                webView.loadUrl("javascript:localStorageUtil.clearAllLocalStorage()");
                Intent intent = new Intent();
                intent.putExtra("isRefresh", refresh);
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.loadUrl("javascript:localStorageUtil.clearAllLocalStorage()");
                super.onBackPressed();
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
            webView.loadUrl("javascript:localStorageUtil.clearAllLocalStorage()");
            this.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent are ignored, whatever the result code.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results with request code 11, 12 or 13 are acted on; any other code
            // is dropped.
            switch (requestCode) {
                case 11:// 获取选择的图片并上传
                    handleUploadPictures(data);
                    break;
                case 12:// 上传用户头像，需要将URL地址上传到网页端
                    handlePhotoUpdate(data);
                    break;
                case 13:
                    handleTitleAndUrl(data);
                    break;

                default:
                    break;
            }
        }
    }

    private void handlePhotoUpdate(Intent data) {
        List<String> list = new ArrayList<String>();
        list = (List<String>) data.getSerializableExtra("pictureList");
        // The paths reach the page as a JSON array literal. For example, a.jpg and b.jpg become
        // js_getUpdatePhotoImg(["a.jpg","b.jpg"]).
        JSONArray jsonArray = new JSONArray(list);
        webViewFragment.getWebView().loadUrl(
                "javascript:js_getUpdatePhotoImg(" + jsonArray.toString() + ")");
    }

    /**
     * 处理上传的标题和要联网的url地址
     *
     * @param data
     */
    private void handleTitleAndUrl(Intent data) {
        String title = data.getStringExtra("title");
        String url = data.getStringExtra("url");

        // Each code-13 result overwrites the refresh flag, falling back to false when the extra is
        // absent.
        this.refresh = data.getBooleanExtra("isRefresh", false);
        // An empty or missing title or url leaves the current title or page unchanged.
        if (!TextUtils.isEmpty(title)) {
            webViewFragment.getTitleView().setText(title);
        }

        if (!TextUtils.isEmpty(url)) {
            webViewFragment.getWebView().loadUrl(url);
        }
    }

    /**
     * 处理要上传的pic数据
     */
    private void handleUploadPictures(Intent data) {
        pictureList = (ArrayList<String>) data.getSerializableExtra("pictureList");

        // An empty or missing selection starts no upload and shows no loading dialog.
        if (pictureList == null || pictureList.size() <= 0) {
            return;
        }
        UploadPictureUtils uploadPictureUtils = new UploadPictureUtils(this, handler,
                UploadPictureMessage.UPLOADPICTURESUCCESS, UploadPictureMessage.UPLOADPICTUREFAIL);
        // picType defaults to 1 when the extra is absent and is passed unchanged to the upload
        // helper.
        int picType = data.getIntExtra("picType", 1);
        showLoading();
        // The result arrives later on the handler as UPLOADPICTURESUCCESS or UPLOADPICTUREFAIL.
        uploadPictureUtils.upLoadPicture(pictureList, picType);
    }

    /**
     * 处理图片上传网络请求结果，判断是否有失败项，有失败项则提示失败，没有则将图片的objkey返回到页面
     */
    private void handleUploadResult() {
        // A null result, or any failed path, shows a single failure toast. In either case nothing
        // is sent to the page, even for the paths that did succeed.
        if (null == uploadPictureVo) {
            ToastUtils.show(MyWebViewActivity.this,
                    R.string.str_upload_file_failed);
        } else if (null != uploadPictureVo.getFailPaths()
                && uploadPictureVo.getFailPaths().size() != 0) {
            ToastUtils.show(MyWebViewActivity.this,
                    R.string.str_upload_file_failed);
        } else {// 图片objKey数据

            JSONArray jsonArray = new JSONArray();
            if (null == pictureList || pictureList.size() <= 0) {

            } else {
                List<String> list = uploadPictureVo.getSuccessPaths();
                for (String url : list) {
                    jsonArray.put(url);
                }
            }

            // The page is only called when at least one path came back, so an empty success list
            // sends nothing.
            if (jsonArray.length() > 0) {
                String jsMethod = "javascript:js_getUpLoadPhotoImg(" + jsonArray.toString() + ")";
                webViewFragment.getWebView().loadUrl(jsMethod);
            }
        }
    }

    public void onEvent(final JsSendDatasEvent event) {
        // greenrobot EventBus calls onEvent on the posting thread. The WebView call is therefore
        // posted through the handler so that it runs on the handler's looper.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // getDatas is inserted into the script as it is, so it must already be a valid
                // JavaScript expression, such as a JSON object.
                webViewFragment.getWebView().loadUrl("javascript:getSomeData(" + event.getDatas() + ")");
            }
        });
    }

    public boolean getStartFromMain() {
        return this.startFromMain;
    }
}
