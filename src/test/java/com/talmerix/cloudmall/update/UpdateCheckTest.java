package com.talmerix.cloudmall.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.login.activity.LoginActivity;
import com.talmerix.cloudmall.stubserver.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a device, the public folders (Download) lie in the external storage root
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/** Opens the login screen, whose start asks the server for the newest version. */
	private AlertDialog updateDialog(LoginActivity[] opened, String installed) throws InterruptedException {
		opened[0] = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.str_now_version) + installed + "\n" + app.getString(R.string.str_new_version)
				+ "1.2.0", ((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString());
		return dialog;
	}

	@Test
	public void forcedUpdateDownloadsAndInstallsWhenDone() throws Exception {
		// installed version 0.9.0 (0): below the forced version 1, so the update is forced
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionCode = 0;
		installed.versionName = "0.9.0";
		LoginActivity[] login = new LoginActivity[1];
		AlertDialog dialog = updateDialog(login, "0.9.0");
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, login[0].findViewById(R.id.img_updating).getVisibility());

		long id = SharedPrefUtils.getLong(app, "apkDownloadId");
		DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
		ShadowDownloadManager.ShadowRequest download = shadowOf(request);
		assertEquals("http://update.shop.example/apk/CloudMall-1.2.0.apk", download.getUri().toString());
		// the download manager finishes: file in place, status successful, broadcast sent
		File apk = new File(download.getDestination().getPath());
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "CloudMall 1.2.0".getBytes("UTF-8"));
		download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(Looper.getMainLooper()).idle();
			fail("the updater ends the app after starting the installer");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(-1, SharedPrefUtils.getLong(app, "apkDownloadId"));
	}

	@Test
	public void optionalUpdateCanBeDeclinedAndLoginGoesOn() throws Exception {
		// the version the build makes (1): the forced version 1 is not newer, so version 3 is optional
		LoginActivity[] login = new LoginActivity[1];
		AlertDialog dialog = updateDialog(login, "1.0.0");
		assertTrue(shadowOf(dialog).isCancelable());
		assertTrue(((TextView) dialog.findViewById(R.id.tvUpdateInfo)).getText().toString()
				.endsWith("新增服务码核销\n优化店铺设置"));
		dialog.findViewById(R.id.btn_msg_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());

		((EditText) login[0].findViewById(R.id.et_user_name)).setText("zhangsan");
		((EditText) login[0].findViewById(R.id.et_password)).setText("123456");
		login[0].findViewById(R.id.ll_login_loading).performClick();
		TestSupport.await(() -> login[0].isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
