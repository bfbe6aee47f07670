/*
 * Robolectric tests of SplashActivity's timed hand-off. The main looper's clock is advanced by
 * hand, so the delayed start can be checked both before and after it is due. Which screen opens
 * depends on whether a store mobile is stored, and a back press during the wait must cancel the
 * start.
 */
package com.talmerix.cloudmall.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.login.activity.LoginActivity;
import com.talmerix.cloudmall.splash.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensLoginWithoutStoredMobileAndMainScreenWithOne() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(LoginActivity.class.getName(), next(app));
		// Storing a mobile switches the splash's target from the login screen to the main screen.
		SharedPrefUtils.putString(app, "storeMobile", "13800000001");
		assertEquals(MainActivity.class.getName(), next(app));
	}

	/** Back within the 1.5 s: the splash is gone and opens nothing afterwards. */
	@Test
	public void backDuringTheSplashOpensNothing() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is pressed 500 ms in and the activity is destroyed. Idling 1500 ms more reaches
		// 2000 ms, which is past the 1.5 s mark, and still nothing starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Starts the splash and returns the screen it opens 1.5 s later (not yet after 1 s). */
	private String next(Application app) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 1000 ms nothing has started and the action bar is hidden. At 1600 ms the splash has
		// finished and started its target.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(splash.getSupportActionBar().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(splash.isFinishing());
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}
}
