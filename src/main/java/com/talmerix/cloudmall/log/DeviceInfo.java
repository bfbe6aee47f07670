/*
 * Looks up this app's own package info once, when the object is built. If the lookup fails, the
 * getters return Integer.MAX_VALUE for the version code and an empty string for the version name
 * instead of throwing.
 */
package com.talmerix.cloudmall.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceInfo {

    private PackageManager packageManager = null;
    private PackageInfo packageInfo = null;

    public DeviceInfo(Context context) {
        packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
    }
    public int getVersionCode() {
        return packageInfo != null ? packageInfo.versionCode : Integer.MAX_VALUE;
    }
    public String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : "";
    }
}
