package com.talmerix.cloudmall.common.addphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPicturesTest {

	@Before
	public void setUp() {
		MediaPictures.install();
	}

	private CommonAddPicActivity open(int maxCount, int size) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonAddPicActivity.class)
				.putExtra("maxCount", maxCount).putExtra("size", size).putExtra("picType", 5);
		return Robolectric.buildActivity(CommonAddPicActivity.class, intent).setup().get();
	}

	/** Album list, then the grid within the limit (3 in all, 1 already held), back through CommonAddPicActivity. */
	@Test
	public void galleryPicksWithinTheLimitReachTheCaller() throws Exception {
		String a = MediaPictures.add("Camera", 40, 30);
		MediaPictures.add("Camera", 40, 30);
		String c = MediaPictures.add("Camera", 40, 30);
		MediaPictures.add("Screenshots", 40, 30);
		CommonAddPicActivity addPic = open(3, 1);
		addPic.findViewById(R.id.choose_from_gallery).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(addPic).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class, toPicker.intent).setup().get();

		// 0 and 1 chosen, 2 refused (limit), 1 dropped, then 2 chosen
		MediaPictures.openFirstAlbum(picker);
		MediaPictures.tap(picker, 0);
		picker.findViewById(R.id.img_back).performClick(); // back to the albums drops the pick
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(picker.findViewById(R.id.gridview));
		MediaPictures.openFirstAlbum(picker);
		MediaPictures.tap(picker, 0, 1, 2);
		assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
		MediaPictures.tap(picker, 1, 2);
		assertEquals("已选择2张", TestSupport.text(picker, R.id.tv_title));
		picker.findViewById(R.id.tv_right).performClick();

		shadowOf(addPic).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(addPic).getResultCode());
		assertEquals(Arrays.asList(a, c), shadowOf(addPic).getResultIntent().getSerializableExtra("pictureList"));
		assertEquals(5, shadowOf(addPic).getResultIntent().getIntExtra("picType", 0));
	}

	@Test
	public void cameraPictureIsReturnedAndAnEmptyPickCancels() {
		CommonAddPicActivity addPic = open(4, 0);
		addPic.findViewById(R.id.choose_from_camera).performClick();
		ShadowActivity.IntentForResult toCamera = shadowOf(addPic).getNextStartedActivityForResult();
		String photo = MediaPictures.path(toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(addPic).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(photo), shadowOf(addPic).getResultIntent().getSerializableExtra("pictureList"));

		addPic = open(4, 0);
		addPic.findViewById(R.id.choose_from_gallery).performClick();
		shadowOf(addPic).receiveResult(shadowOf(addPic).getNextStartedActivity(), 2, new Intent());
		assertTrue(addPic.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(addPic).getResultCode());
	}
}
