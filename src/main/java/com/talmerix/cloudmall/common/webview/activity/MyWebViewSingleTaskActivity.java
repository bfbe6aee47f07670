/*
 * A web page variant that takes new URLs through onNewIntent. A URL on one of two API host
 * prefixes that has no deers parameter yet gets a timestamp, its encrypted form and the device
 * machine code appended before it loads. The isSubmitBack extra makes both the system back key and
 * the fragment's back view close the activity instead of moving through web history.
 */
package com.talmerix.cloudmall.common.webview.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talmerix.cloudmall.common.utils.CryptoUtils;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.log2.Logger;

/**
 * 
 * @Description: 单实例的webview页面
 */
public class MyWebViewSingleTaskActivity extends MyWebViewActivity {
    private boolean submitBack;
    private final String signKey = "YOUR_SIGN_KEY";
    private String machineCodeParam = "&machineCode=";

    @Override
    public void onBackPressed() {
        if (submitBack) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        this.submitBack = intent.getBooleanExtra("isSubmitBack", false);
        // A failure in encryption leaves the URL untouched. A failure reading the machine code
        // leaves deers added but no machineCode. Either way the exception is only logged and the
        // URL is still loaded.
        try {
            // The deers check stops a URL that was already signed from being signed a second time.
            if (!TextUtils.isEmpty(url)
                    && (url.startsWith(
                            "http://sellerapp.api.example")
                            || url.startsWith(
                                    "http://mallmobile.api.example"))
                    && !url.contains("deers=")) {
                long currentTime = System.currentTimeMillis();
                // The separator depends on whether a query string exists. A bare path gets
                // ?deers=<millis><cipher>, and a URL already holding ?a=1 gets
                // &deers=<millis><cipher>.
                if (!url.contains("?")) {
                    url += "?deers=" + currentTime
                            + CryptoUtils.encrypt(
                                    String.valueOf(currentTime), signKey);

                } else {
                    url += "&deers=" + currentTime
                            + CryptoUtils.encrypt(
                                    String.valueOf(currentTime), signKey);
                    
                }
                url += machineCodeParam + DeviceUtils.getMachineCode(this);
            }
        } catch (Exception e) {
            Logger.error(MyWebViewSingleTaskActivity.class
                    .getSimpleName(), e.getMessage());
        }

        webViewFragment.getWebView().loadUrl(url);
        // The back-view listener is only replaced when submitBack is true. A listener set by an
        // earlier intent stays in place on later intents that do not ask for it.
        if (submitBack) {
            webViewFragment.getBackView()
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyWebViewSingleTaskActivity.this
                                    .finish();
                        }
                    });
        }
    }
}
