/*
 * Installs itself as the process-wide handler for uncaught exceptions. When a crash happens it
 * records app and device details and the stack trace to timestamped log files, then passes the
 * exception on to the handler that was in place before. init must be called first: it sets the
 * context and the previous handler, and both are needed by every later step. At startup init also
 * launches the given upload service, pointing it at the internal files directory and the log file
 * extension so that reports from earlier crashes can be found.
 */
package com.talmerix.cloudmall.log;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Time;

import com.talmerix.cloudmall.log2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = CrashHandler.class.getSimpleName();
	/**
	 * Created lazily by getInstance. Every later call returns this same object.
	 */
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	/**
	 * Kept as a field, so values from earlier collections stay in place and are overwritten key by
	 * key.
	 */
	private Properties properties = new Properties();
	private Time time = new Time(Time.getCurrentTimezone());

	private CrashHandler() {
	}
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private void collectDeviceInfo(Context ctx) {
		// The DeviceInfo is built from the field context set by init, not from the ctx argument.
		DeviceInfo deviceInfo = new DeviceInfo(context);
		properties.put("versionName", deviceInfo.getVersionName() + "");
		properties.put("versionCode", deviceInfo.getVersionCode()+ "");

		// Record every static field of android.os.Build
		Field[] fields = Build.class.getDeclaredFields();
		// Each static field of Build is read by reflection and stored under its own name. A field
		// that cannot be read is stored as an empty string, so its key still appears in the
		// report.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				String value = "";
				try {
					value = field.get(null).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				properties.put(field.getName(), value);
			} catch (Exception e) {
				Logger.error(TAG, "Error while collecting device info");
			}
		}
	}
	/**
	 * Does nothing when the service class is null. Otherwise the two extras tell the service which
	 * directory to scan and which file suffix marks a crash report.
	 */
	private void startSendService(
			Class<? extends SendErrorLogService> aSendService) {
		if (aSendService != null) {
			Intent sendServiceIntent = new Intent(context, aSendService);
			sendServiceIntent.putExtra(
					"com.yschome.pos.activity.INTENT_DIR", context
					.getFilesDir().getAbsolutePath());
			sendServiceIntent.putExtra(
					"com.yschome.pos.activity.INTENT_EXTENSION",
					 ".vicinitycashlog");

			context.startService(sendServiceIntent);
		}
	}
	/**
	 * The internal report is written to the app's private files directory. It holds the device
	 * properties followed by the stack trace, so it is the fuller of the two reports.
	 */
	private void saveToInternalStorage(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.write("\n=========printStackTrace()==========\n");
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		printWriter.write("\n\n=========getCause()==========\n");
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = writer.toString();
		printWriter.close();
		try {
			time.setToNow();
			// The time pattern produces 14 digits (year, month, day, hour, minute, second), so the
			// suffix is added after those digits. Two crashes within the same second get the same
			// name, and the second file overwrites the first.
			String filename = time.format("%Y%m%d%H%M%S") + ".vicinitycashlog";
			FileOutputStream trace = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			properties.store(trace, "");
			trace.write(result.getBytes());
			trace.flush();
			trace.close();
		} catch (Exception exception) {
			Logger.error(TAG,
					"an error occured while writing report file");
		}
	}
	private void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	/**
	 * Writes only the stack trace, without device properties, and only when external storage
	 * reports MEDIA_MOUNTED. Otherwise it writes nothing.
	 */
	private void saveToExternalStorage(Throwable ex) {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			time.setToNow();
			String filename = getLogDirectory().getAbsolutePath()
					+ File.separator + time.format("%Y%m%d%H%M%S")
					+ ".vicinitycashlog";
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			printWriter.write("\n=========printStackTrace()==========\n");
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			printWriter.write("\n\n=========getCause()==========\n");
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			String result = writer.toString();
			printWriter.close();
			try {
				File file = new File(filename);
				FileOutputStream trace = new FileOutputStream(file);
				trace.write(result.getBytes());
				trace.flush();
				trace.close();
			} catch (Exception exception) {
				Logger.error(TAG,
						"an error occured while writing report file");
			}
		}

	}
	/**
	 * Creates a single directory level under the external storage root if it is missing. The only
	 * caller calls it after checking that the storage is mounted.
	 */
	private File getLogDirectory() {
		File logDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logDir = new File(Environment.getExternalStorageDirectory()
					+ "/Vicinity/");
		}
		if (!logDir.exists()) {
			logDir.mkdir();
		}
		return logDir;
	}
	public void init(Context ctx,
			Class<? extends SendErrorLogService> aSendService) {
		context = ctx;
		// The previous handler must be read before this object replaces it. If the order were
		// reversed, defaultHandler would point back to this object and a crash would loop forever.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		startSendService(aSendService);
	}

	/**
	 * Once the reports are written the saved defaultHandler takes the exception, which ends the
	 * process on a device. A null throwable, or no previous handler, ends the process immediately
	 * without writing a report.
	 */
	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		if (defaultHandler == null || ex == null) {
			killProcess();
		} else {
			ex.printStackTrace();
			// The reports are written on a fresh thread and not on the thread that crashed.
			Thread handleExceptionThread = new Thread() {
				@Override
				public void run() {
					// Looper.prepare gives this new thread a message queue. Looper.loop then
					// blocks it, should the default handler return.
					Looper.prepare();
					collectDeviceInfo(context);
					saveToInternalStorage(ex);
					saveToExternalStorage(ex);
					// Handing off to the previous handler happens only after both reports are
					// written, so the files exist before that handler runs.
					defaultHandler.uncaughtException(thread, ex);
					Looper.loop();
				}
			};
			handleExceptionThread.start();
		}
	}

}
