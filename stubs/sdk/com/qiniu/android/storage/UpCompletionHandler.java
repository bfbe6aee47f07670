/*
 * Stand-in for the picture-store SDK (the served one is wired to its maker's hosts, which this
 * project can't reach). Only the members the app calls.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Called once per upload on the main thread; response is the store's JSON answer, null on a failure.
 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
