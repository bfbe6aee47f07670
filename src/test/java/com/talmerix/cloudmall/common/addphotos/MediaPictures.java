package com.talmerix.cloudmall.common.addphotos;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The MediaStore's pictures for the picker tests (no media provider in Robolectric), and picker steps. */
public class MediaPictures extends ContentProvider {
	private static final List<Object[]> rows = new ArrayList<>();

	public static void install() {
		rows.clear();
		Robolectric.setupContentProvider(MediaPictures.class, "media");
	}

	/** Writes a w x h JPEG and lists it in the album; the first added is the newest. */
	public static String add(String album, int w, int h) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), album + rows.size() + ".jpg");
		String path = TestSupport.picture(file, w, h, Bitmap.CompressFormat.JPEG);
		rows.add(new Object[] {rows.size() + 1, path, album, 1000 - rows.size()});
		return path;
	}

	/** In a started picker: waits for the album list and opens the first album. */
	public static void openFirstAlbum(android.app.Activity picker) throws Exception {
		AdapterView<?> albums = picker.findViewById(R.id.listView);
		TestSupport.await(() -> albums.getAdapter() != null);
		albums.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(android.app.Activity picker, int... cells) {
		AdapterView<?> grid = picker.findViewById(R.id.gridview);
		for (int cell : cells) {
			grid.performItemClick(null, cell, cell);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (!uri.getPath().endsWith("/media")) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name", "date_modified"});
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	/** The media scanner: a pre-30 target's file:// camera output is scanned on leaving the app and handed on as a content uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		rows.add(new Object[] {rows.size() + 1, arg, "Camera", 1000 - rows.size()});
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + rows.size()));
		return out;
	}

	/** The file behind a content uri of the scanner. */
	public static String path(Uri uri) {
		return (String) rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1)[1];
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
