/*
 * Stand-in for the picture-store SDK (the served one is wired to its maker's hosts, which this
 * project can't reach). Only the members the app calls.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a file to the picture store: POST {base}/picture/upload?key=KEY&token=TOKEN with the file's
 * bytes as the body. base is the system property "cloudmall.server" (the backend replacement) or,
 * unset, the store's own host. The work runs on its own thread; complete() arrives on the main thread.
 */
public final class UploadManager {
    private static final String DEFAULT_HOST = "http://upload.picture.example";

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    String base = System.getProperty("cloudmall.server", DEFAULT_HOST);
                    URL url = new URL(base + "/picture/upload?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", options != null && options.mimeType != null
                            ? options.mimeType : "application/octet-stream");
                    InputStream in = new FileInputStream(file);
                    OutputStream out = conn.getOutputStream();
                    copy(in, out);
                    in.close();
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == 200) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        InputStream bodyIn = conn.getInputStream();
                        copy(bodyIn, body);
                        bodyIn.close();
                        response = new JSONObject(body.toString("UTF-8"));
                        info = new ResponseInfo(status, null);
                    } else {
                        info = new ResponseInfo(status, "refused by the picture store");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    response = null;
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject answer = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, answer);
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
