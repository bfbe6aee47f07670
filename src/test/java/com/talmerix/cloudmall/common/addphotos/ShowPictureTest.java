package com.talmerix.cloudmall.common.addphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talmerix.cloudmall.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowPictureTest {

	private static CommonShowPictureActivity open(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonShowPictureActivity.class).putExtras(extras);
		return Robolectric.buildActivity(CommonShowPictureActivity.class, intent).setup().get();
	}

	private static void delete(Activity preview) {
		preview.findViewById(R.id.img_standard_search).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the web page: the page shown follows the pager, deletion asks first, back returns the kept ids. */
	@Test
	public void deletedPictureIsLeftOutOfTheReturnedIds() {
		CommonShowPictureActivity preview = open(new Intent().putExtra("className", "MyWebViewActivity").putExtra(
				"photosJson", "{\"imgPirx\":\"http://127.0.0.1:9/picture/\",\"picIds\":[\"a\",\"b\",\"c\"],"
						+ "\"currentItem\":1,\"delete\":true}"));
		TextView title = (TextView) preview.findViewById(R.id.tv_title);
		assertEquals("2/3", title.getText().toString());
		((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());

		delete(preview);
		assertEquals("2/2", title.getText().toString());
		preview.findViewById(R.id.img_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		assertEquals(Arrays.asList("a", "b"), shadowOf(preview).getResultIntent().getSerializableExtra("pictureList"));
	}

	@Test
	public void deletingTheLastPathFinishesWithAnEmptyList() {
		CommonShowPictureActivity preview = open(new Intent().putExtra("pictureList",
				new ArrayList<>(Arrays.asList("/sdcard/one.jpg"))));
		delete(preview);
		assertTrue(preview.isFinishing());
		assertEquals(Collections.emptyList(), shadowOf(preview).getResultIntent().getSerializableExtra("pictureList"));
		// the closing screen's next layout finds the pager's adapter told of the removal
		int size = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		preview.findViewById(R.id.view_pager).measure(size, size);
	}
}
