/*
 * Stand-in for the picture-store SDK (the served one is wired to its maker's hosts, which this
 * project can't reach). Only the members the app calls.
 */
package com.qiniu.android.http;

/**
 * Outcome of one upload: the HTTP status (-1 when the store could not be reached) and an error
 * text when it failed.
 */
public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
