package com.talmerix.cloudmall.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.talmerix.cloudmall.TestSupport;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private static final FileFilter REPORTS = f -> f.getName().endsWith(".vicinitycashlog");

	/** The one report in dir once written (each report is written in one go), else null. */
	private static File report(File dir) {
		File[] reports = dir.listFiles(REPORTS);
		return reports != null && reports.length == 1 && reports[0].length() > 0 ? reports[0] : null;
	}

	/** Waits for the one report in dir to be written. */
	private static File waitForReport(File dir) throws InterruptedException {
		if (!TestSupport.await(() -> report(dir) != null)) {
			throw new AssertionError("no report in " + dir);
		}
		return report(dir);
	}

	@Test
	public void uncaughtExceptionLeavesReportsThatLogZipperZips() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// a device's runtime always has a default handler before the app's own is set; it ends the process
		Throwable[] handedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(app, null);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom in worker");
		});
		crashing.start();
		crashing.join();

		// the external report is written after the internal one
		File external = waitForReport(new File(Environment.getExternalStorageDirectory(), "Vicinity"));
		File internal = waitForReport(app.getFilesDir());
		assertTrue(internal.getName().matches("\\d{14}\\.vicinitycashlog"));
		String report = new String(Files.readAllBytes(internal.toPath()), "UTF-8");
		assertTrue(report.contains("versionName=1.0.0"));
		assertTrue(report.contains("IllegalStateException: boom in worker"));
		String trace = new String(Files.readAllBytes(external.toPath()), "UTF-8");
		assertTrue(trace.contains("IllegalStateException: boom in worker"));
		assertFalse(trace.contains("versionName"));
		// the reports written, the runtime's handler takes the exception
		assertTrue(TestSupport.await(() -> handedOn[0] != null));
		assertEquals("boom in worker", handedOn[0].getMessage());

		// a folder and a single file into one zip; an older zip at the path is replaced
		File zip = new File(app.getCacheDir(), "logs.zip");
		Files.write(zip.toPath(), "old".getBytes());
		new File(app.getFilesDir(), "old").mkdir();
		Files.write(new File(app.getFilesDir(), "old/a.txt").toPath(), "a".getBytes());
		new LogZipper(zip.getPath()).zipFiles(new String[] { app.getFilesDir().getPath(), external.getPath() });
		Map<String, String> entries = new HashMap<>();
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (ZipEntry e : java.util.Collections.list(zipFile.entries())) {
				entries.put(e.getName(), new String(zipFile.getInputStream(e).readAllBytes(), "UTF-8"));
			}
		}
		String folder = app.getFilesDir().getName() + "/";
		assertEquals(report, entries.get(folder + internal.getName()));
		assertEquals("a", entries.get(folder + "old/a.txt"));
		assertEquals(trace, entries.get(external.getName()));
	}
}
