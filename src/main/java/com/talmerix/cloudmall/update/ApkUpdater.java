/*
 * Downloads an APK through the system DownloadManager and launches the package installer when it
 * finishes. The constructor checks free external space, deletes any earlier CloudMall.apk in the
 * public Downloads folder, registers DownloadReceiver for completion broadcasts and enqueues the
 * download. The enqueued id is saved under the "apkDownloadId" preference, which lets the receiver
 * recognise its own download and lets startDownload cancel a previous one. On success the receiver
 * starts the installer and then kills the app process.
 */
package com.talmerix.cloudmall.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.talmerix.cloudmall.common.utils.SharedPrefUtils;

import java.io.File;

public class ApkUpdater {
	private DownloadManager downloadManager;
	private String downloadUrl;
	private String title;
	private String description;
	/**
	 * Shared by the download request and the installer intent.
	 */
	private String mimeType = "application/vnd.android.package-archive";
	private Context context;
	private DownloadReceiver receiver;

	public ApkUpdater(Context context, String downloadUrl, String title,
			String description) {
		// Threshold is in MB; getAvailableSpace returns 0 when storage is not mounted, so that
		// case also shows the toast and leaves every field null.
		if (getAvailableSpace() > 30) {
			this.context = context;
			this.downloadUrl = downloadUrl;
			this.title = title;
			this.description = description;

			File apkFile = new File(getApkPath());
			if (apkFile.exists()) {
				apkFile.delete();
			}

			try {
				this.downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				receiver = new DownloadReceiver();
				context.registerReceiver(receiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				startDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "设备剩余存储内存不足，请删除部分无用文件后继续。",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 获取外部存储空间大小
	 * 
	 * @return 单位MB
	 */
	private float getAvailableSpace() {
		File externalStorage = getExternalStorageDir();
		if (null == externalStorage) {
			return 0;
		}
		return getAvailableMb(new StatFs(externalStorage.getAbsolutePath()));
	}

	private float getAvailableMb(StatFs statFs) {
		float value = 0f;
		if (statFs != null) {
			// Block size is divided down to MB in float first, so the product stays a float, e.g.
			// 4096-byte blocks give 0.00390625 MB each, and 10,000 free blocks give 39.0625 MB,
			// which passes the 30 MB check.
			value = statFs.getAvailableBlocks()
					* (statFs.getBlockSize() / (1024f * 1024f));
		}
		return value;
	}

	private int queryDownloadStatus(DownloadManager downManager,
			long downloadId) {
		// Stays -1 when the cursor is null or has no row for the id, which the receiver treats
		// like any non-success status.
		int stateCode = -1;
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(downloadId);
		Cursor cursor = null;
		try {
			cursor = downManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				stateCode = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			// Runs even if query or getInt throws, so the cursor is always closed.
			if (cursor != null) {
				cursor.close();
			}
		}
		return stateCode;
	}

	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields 0; completions for any download other than the saved id are
			// ignored.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
			long downloadId = SharedPrefUtils.getLong(context, "apkDownloadId");
			if (id == downloadId) {
				// Unregistered before the status check so only one matching completion is handled.
				context.unregisterReceiver(receiver);
				switch (queryDownloadStatus(downloadManager, downloadId)) {
				case DownloadManager.STATUS_SUCCESSFUL:
					SharedPrefUtils.remove(context, "apkDownloadId");
					// Same path that getApkPath builds and that startDownload sets as the
					// destination.
					String apkPath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator
							+ "CloudMall.apk";
					installApk(context, apkPath);
					break;
				// On failure the saved id stays in preferences; the next startDownload removes
				// that download before enqueueing a new one.
				case DownloadManager.STATUS_FAILED:
				default:
					break;
				}
			}
		}
	}

	private boolean installApk(Context context, String apkPath) {
		boolean installed = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(apkPath);
		// Installs only when the path names an existing, non-empty regular file; otherwise returns
		// false.
		if (null != apkFile && 0 < apkFile.length() && true == apkFile.exists()
				&& true == apkFile.isFile()) {
			intent.setDataAndType(Uri.parse("file://" + apkPath), mimeType);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// The app process is killed right after the installer activity is started.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			installed = true;
		}
		return installed;
	}

	/**
	 * Returns null when external storage is not mounted.
	 */
	private File getExternalStorageDir() {
		File path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
		}
		return path;
	}

	private String getApkPath() {
		// Stays an empty string when external storage is not mounted.
		String path = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = new StringBuilder(Environment.getExternalStorageDirectory()
					.getAbsolutePath()).append(File.separator)
					.append(Environment.DIRECTORY_DOWNLOADS).append(File.separator)
					.append("CloudMall.apk").toString();

		}
		return path;
	}

	@SuppressLint("NewApi")
	private void startDownload() {
		long downloadId = SharedPrefUtils.getLong(context, "apkDownloadId");
		// An id other than -1 is treated as an earlier download, removed from both DownloadManager
		// and preferences so only one download is tracked.
		if (downloadId != -1) {
			downloadManager.remove(downloadId);
			SharedPrefUtils.remove(context, "apkDownloadId");
		}

		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(downloadUrl));
		request.setTitle(title);
		request.setDescription(description);
		// Keeps the notification visible after completion on API 11 and later; a parse failure in
		// getSdkVersion gives 0 and skips this.
		if (Build.VERSION_CODES.HONEYCOMB <= getSdkVersion()) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		request.setVisibleInDownloadsUi(false);

		File apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		boolean havePath = apkPath.exists() && apkPath.isDirectory();
		// The public Downloads folder is created if missing because the destination below is
		// placed in it.
		if(!havePath){
			apkPath.mkdirs();
		}

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "CloudMall.apk");
		request.setMimeType(mimeType);
		downloadId = downloadManager.enqueue(request);
		// This saved id is what DownloadReceiver compares against incoming completion broadcasts.
		SharedPrefUtils.putLong(context, "apkDownloadId", downloadId);
	}

	private int getSdkVersion() {
		int sdkVersion = 0;
		try {
			// Parses the legacy string SDK field; any non-numeric value leaves the result at 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sdkVersion;
	}
}
