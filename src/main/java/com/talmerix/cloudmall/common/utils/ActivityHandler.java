/*
 * A Handler that holds its Activity only weakly, so the handler alone does not keep that Activity
 * reachable.
 */
package com.talmerix.cloudmall.common.utils;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler{
	
    public WeakReference<Activity> mactivity ;

    public ActivityHandler(Activity activity) {
    	mactivity = new WeakReference<Activity>(activity);
	}

}
