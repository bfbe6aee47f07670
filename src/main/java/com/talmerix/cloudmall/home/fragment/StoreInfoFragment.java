/*
 * Shows the store information page in the WebView of BaseWebFragment without a title bar, signing
 * app-host URLs with a time-based encrypted deers parameter and the device machine code. From
 * attach until destroy it receives sticky RefreshMainFragmentEvent instances, and it loads them
 * only while MainActivity's current tab equals this class's position in fragmentClasses. onStart
 * reloads the store page unless the shared shops flags report success without error and the
 * WebView is at progress 100.
 */
package com.talmerix.cloudmall.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.CryptoUtils;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.webview.fragment.BaseWebFragment;
import com.talmerix.cloudmall.common.webview.event.RefreshMainFragmentEvent;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.log2.Logger;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

/**
 * 店铺信息
 */
@SuppressLint("ValidFragment")
public class StoreInfoFragment extends BaseWebFragment {

    private String machineCodeParam = "&machineCode=";

    /**
     * Key passed to CryptoUtils.encrypt when signing.
     */
    private final String KEY = "YOUR_KEY";

    private ActivityHandler handler = new ActivityHandler(activity);
    
    /** 
     * 签名
     */
    @Nullable private String signUrl(String url) {
        // Already-signed URLs, other hosts and empty or null URLs bypass signing and are returned
        // as given.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://sellerapp.api.example") || url.startsWith("http://mallmobile.api.example")) && (!url.contains("deers="))) { 
                
            try { 
                long timeMillis = System.currentTimeMillis();
                // Separator example: ".../goStoreInfo" gets "?deers=", ".../goStoreInfo?x=1" gets
                // "&deers=", each followed by the timestamp and the URL-encoded ciphertext.
                if (!url.contains("?")) { 
                    url =
                            url + "?deers=" + timeMillis +
                                    URLEncoder.encode(CryptoUtils.encrypt(String.valueOf(timeMillis +
                                            DeviceUtils.getMachineCode(activity)),
                                            KEY), "UTF-8");
                } else { 
                    url =
                            url + "&deers=" + timeMillis +
                                    URLEncoder.encode(CryptoUtils.encrypt(String.valueOf(timeMillis +
                                            DeviceUtils.getMachineCode(activity)),
                                            KEY), "UTF-8");
                } 
                url += machineCodeParam + DeviceUtils.getMachineCode(activity);
                
            } catch (Exception e) {
                // An exception leaves url unassigned, so the unsigned URL is returned and loaded.
                Logger.error(StoreInfoFragment.class.getSimpleName(), e.getMessage());
            } 
        }
        return url;
    } 
    
    private void loadStoreInfo() {
        String url = "http://sellerapp.api.example/store/org/goStoreInfo" + getUrlParams();
        
        String signUrl = signUrl(url);
        
        webView.loadUrl(signUrl);
    } 
    
    /** 
     * 不需要标题
     */
    @Override
    protected void initTitleBar() {
        titleBar.setVisibility(View.GONE);
    } 

    /** 
     * 加载店铺信息
     */
    @Override
    protected void load() {
        loadStoreInfo();
    } 

    /** 
     * 使用粘性事件
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Sticky registration delivers an event that was posted before this fragment attached.
        EventBus.getDefault().registerSticky(this);
    } 

    /** 
     * 关闭粘性事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        EventBus.getDefault().unregister(this);
    } 
    
    /** 
     * 刷新
     */
    public void onEvent(RefreshMainFragmentEvent event) {
        // A null event URL passes through signUrl as null and fails the check below.
        final String url = signUrl(event.getUrl());
        
        final String title = event.getTitle();
        
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)){
            
            // Posting through the handler moves the title and WebView work off the EventBus
            // posting thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(activity instanceof MainActivity){
                        // The tab index is looked up instead of being fixed; if the class is not
                        // in fragmentClasses, indexOf gives -1 and the page loads only when
                        // getCurrentTab also returns -1.
                        if(((MainActivity)activity).getCurrentTab() == ((MainActivity)activity).fragmentClasses.indexOf(StoreInfoFragment.class)){
                            titleView.setText(title);
                            webView.loadUrl(url);
                        }
                    }
                }
            });
            
        }
    } 

    /** 
     * 启动刷新
     */
    @Override
    public void onStart() {
        super.onStart();
        
        final int progress = webView.getProgress();
        // The shops keys are shared with GoodsPurchaseFragment.
        boolean isNetError = SharedPrefUtils.getBooleanWithDefault(activity, "shopsIsError", false);
        // With no stored value this is false, so every onStart reloads.
        boolean isLoadComplete =
                SharedPrefUtils.getBooleanWithDefault(activity, "shopsIsSucceed", false);
        if(isNetError){
            loadStoreInfo();
        }else {
            if(!isLoadComplete || progress != 100){
                loadStoreInfo();
            }
        }
    } 
    
}
