/*
 * Stand-in for the picture-store SDK (the served one is wired to its maker's hosts, which this
 * project can't reach). Only the members the app calls.
 */
package com.qiniu.android.storage;

import java.util.Map;

/**
 * Upload options. The store takes only the file, so of these only mimeType (the request's
 * content type when given) has an effect; progress and cancellation are not offered.
 */
public final class UploadOptions {
    final String mimeType;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         Object progressHandler, Object cancellationSignal) {
        this.mimeType = mimeType;
    }
}
