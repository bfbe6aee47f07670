/*
 * Shows the splash layout, hides the action bar and system bars right after creation, then after
 * 1.5 s picks the next screen by whether a stored mobile number exists. onCreate binds the view
 * and schedules message 1001 on splashHandler; onPostCreate queues the hide tasks on a separate
 * Handler. When 1001 arrives the system UI flags are reset, any queued hide task removed, and
 * MainActivity or LoginActivity started before the splash finishes. onDestroy removes a pending
 * 1001 so navigation does not fire after the activity is gone.
 */
package com.talmerix.cloudmall.splash.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.login.activity.LoginActivity;

public class SplashActivity extends BaseActivity {
	/**
	 * Created on the main thread with the activity, so the hide tasks run on the UI thread, apart
	 * from splashHandler's navigation message.
	 */
	private final Handler handler = new Handler();
	private View frameView;
	private final Runnable hideActionBarTask = new Runnable() {
		@Override
		public void run() {
			hideActionBar();
		}
	};
	private final Runnable hideSystemUiTask = new Runnable() {
		@SuppressLint("InlinedApi")
		@Override
		public void run() {
			// Fullscreen plus hidden navigation with sticky immersive hides both bars, and layout
			// stable keeps the content size fixed as they disappear.
			frameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	};
	private ActivityHandler splashHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// If get() yields null the message is dropped and no screen is started.
			Activity mact = splashHandler.mactivity.get();
			if (mact != null) {
				switch (msg.what) {
				case 1001:
					// Resets the flags and cancels a still-queued hide task before leaving the
					// splash.
					restoreSystemUi();
					String storeMobile = SharedPrefUtils.getStringWithDefault(
							SplashActivity.this, "storeMobile",
							"");
					// A missing key yields the empty default, which counts as never logged in; any
					// non-empty value goes to MainActivity.
					if (!TextUtils.isEmpty(storeMobile)) {
						// 如果有mobile存住了，说明登录过，直接进入主页面
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						// 没有mobile存住，说明并没有登录过，先进入登录页面
						Intent intent = new Intent(SplashActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				}
			}

		}

	};

	private void scheduleActionBarHide(final int delayInMS) {
		// Removing first keeps at most one pending hide task when this is called again.
		handler.removeCallbacks(hideActionBarTask);
		handler.postDelayed(hideActionBarTask, delayInMS);
	}

	private void hideActionBar() {
		// Hide the Action Bar
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		// A zero delay still posts the system UI hide to run after the current message, after the
		// action bar is hidden.
		handler.postDelayed(hideSystemUiTask, 0);
	}

	@SuppressLint("InlinedApi")
	private void restoreSystemUi() {
		frameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		handler.removeCallbacks(hideSystemUiTask);
	}

	public void scheduleNavigation() {
		// The same 1001 code is handled in splashHandler and removed in onDestroy; changing it
		// here means changing both.
		splashHandler.sendEmptyMessageDelayed(1001, 1500);
	}

	public void bindViews() {
		// frameView must be set before any hide task or 1001 runs, which onCreate ensures by
		// calling this before scheduling.
		frameView = findViewById(R.id.frameMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slpash_activity_splash);
		bindViews();
		scheduleNavigation();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Scheduled here so it runs after onCreate has set the content and bound frameView.
		scheduleActionBarHide(0);
	}

	@Override
	protected void onDestroy() {
		// 返回键或页面销毁时取消尚未执行的跳转
		splashHandler.removeMessages(1001);
		super.onDestroy();
	}
}
