package com.talmerix.cloudmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.talmerix.cloudmall.stubserver.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the backend replacement on 127.0.0.1, then the app in its host (Robolectric),
 * from the manifest's LAUNCHER activity on to the screen it opens, printing what it reaches.
 * Run by name only (mvn -B test -Dtest=StartApp); the ordinary test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(Integer.getInteger("cloudmall.port", 8080));
		System.setProperty("cloudmall.server", server.baseUrl());
		System.out.println("backend replacement: " + server.baseUrl());
		try {
			Application app = RuntimeEnvironment.getApplication();
			System.out.println("application: " + app.getClass().getName());
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
			main.setClassName(app, launcher.activityInfo.name);
			Activity splash = Robolectric.buildActivity(
					Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
			System.out.println("launcher activity: " + splash.getClass().getName());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			Intent next = shadowOf(app).getNextStartedActivity();
			Activity reached = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("reached: " + reached.getClass().getName() + (splash.isFinishing() ? " (splash finished)" : ""));
		} finally {
			server.stop();
		}
	}
}
