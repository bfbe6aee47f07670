/*
 * Exercises UploadPictureUtils against a local BackendServer that each test starts, logs in to and
 * stops again. setUp also writes two small pictures into the activity's files folder. The upload
 * helper clears the captured messages, calls the String or List overload, waits until the handler
 * has received a message and returns the UploadPictureVo carried in its obj. Tests read the
 * outcome from that first message's what, which they expect to be 1 on success and 2 on failure,
 * the two ints the utils are built with, and from the success and fail path lists.
 */
package com.talmerix.cloudmall.common.utils.uploadpicture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.uploadpicture.util.UploadPictureUtils;
import com.talmerix.cloudmall.common.utils.uploadpicture.vo.UploadPictureVo;
import com.talmerix.cloudmall.stubserver.BackendServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadPictureTest {
	private BackendServer server;
	private Activity activity;
	/**
	 * Messages the handler received, in order; cleared before every upload, so index 0 always
	 * belongs to the current call.
	 */
	private final List<Message> got = new ArrayList<>();
	private String p1, p2;

	private static HttpURLConnection connect(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	private String picture(String name, int w, int h) throws Exception {
		return TestSupport.picture(new File(activity.getFilesDir(), name), w, h, Bitmap.CompressFormat.PNG);
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.login(server, "zhangsan", "123456");
		p1 = picture("one.png", 64, 48);
		// Both pictures hold PNG data; the second file only carries a different extension.
		p2 = picture("two.jpg", 30, 20);
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/**
	 * A new instance per call unless a test passes its own, as the batch test does to reuse one
	 * instance.
	 */
	private UploadPictureUtils utils() {
		return new UploadPictureUtils(activity, new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, since the looper recycles the original once handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		}, 1, 2);
	}

	private UploadPictureVo upload(Object paths, int type) throws Exception {
		return upload(utils(), paths, type);
	}

	private UploadPictureVo upload(UploadPictureUtils utils, Object paths, int type) throws Exception {
		got.clear();
		if (paths instanceof String) {
			utils.upLoadPicture((String) paths, type);
		} else {
			// Any argument that is not a String is cast unchecked to a list of paths.
			utils.upLoadPicture((List<String>) paths, type);
		}
		// Blocks until the first message arrives; later messages of the same call are not waited
		// for.
		TestSupport.await(() -> !got.isEmpty());
		return (UploadPictureVo) got.get(0).obj;
	}

	/** Token from /common/fileUploadToken, then each file to the picture store; the keys (and failed paths) come back. */
	@Test
	public void uploadsOneAndSeveralFilesAndReportsTheKeys() throws Exception {
		String key = upload(p1, 7).getSuccessPath();
		assertEquals(1, got.get(0).what);
		// Fetching the returned key from the server and decoding a 64-pixel-wide bitmap shows the
		// stored file is the 64x48 picture.
		try (InputStream in = connect(server.baseUrl() + "/picture/" + key).getInputStream()) {
			assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
		}

		// cache copies are named by millisecond + extension (distinct extensions keep them apart);
		// a missing file would be created empty, one in a missing folder can't be
		String missing = new File(activity.getFilesDir(), "no/gone.gif").getPath();
		// Even with one failed path the message reports success, listing the two uploads and only
		// the missing path as failed.
		UploadPictureVo several = upload(Arrays.asList(p1, p2, missing), 1);
		assertEquals(1, got.get(0).what);
		assertEquals(2, several.getSuccessPaths().size());
		assertEquals(Arrays.asList(missing), several.getFailPaths());
	}

	/** Each batch on one instance reports its own uploads; a decimal comma in the locale stops none. */
	@Test
	public void batchesOnOneInstanceInACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Switches to a locale that formats decimals with a comma; the finally block restores the
		// saved default so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			UploadPictureUtils utils = utils();
			for (int batch = 0; batch < 2; batch++) {
				UploadPictureVo vo = upload(utils, Arrays.asList(p1, p2), 1);
				assertEquals(1, got.get(0).what);
				// Two successes on each pass, not four on the second, so results do not pile up
				// across calls on one instance.
				assertEquals(2, vo.getSuccessPaths().size());
			}
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void refusedTokenOrUnreachableServerReportsFailure() throws Exception {
		// With type 99 the token request is refused and the upload reports failure.
		upload(p1, 99);
		assertEquals(2, got.get(0).what);

		server.stop();
		// With the server down, every path comes back as failed, in the order given.
		UploadPictureVo vo = upload(Arrays.asList(p1, p2), 1);
		assertEquals(2, got.get(0).what);
		assertEquals(Arrays.asList(p1, p2), vo.getFailPaths());
		assertEquals("申请上传凭证失败!", ShadowToast.getTextOfLatestToast());
	}
}
