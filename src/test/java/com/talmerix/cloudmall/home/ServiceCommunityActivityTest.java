/*
 * Robolectric test that builds ServiceCommunityActivity without a server or a login. It checks the
 * title, the adapter behind the community list, and that the back image closes the screen.
 */
package com.talmerix.cloudmall.home;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.home.activity.ServiceCommunityActivity;
import com.talmerix.cloudmall.home.adapter.CommunityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCommunityActivityTest {

	/** Job 16: the screen opens with its title and its (empty) community list; back closes it. */
	@Test
	public void opensWithTitleAndList() {
		ServiceCommunityActivity a = Robolectric.buildActivity(ServiceCommunityActivity.class).setup().get();
		assertEquals("服务社区", TestSupport.text(a, R.id.tv_title));
		ListView list = (ListView) a.findViewById(R.id.lv_community);
		assertTrue(list.getAdapter() instanceof CommunityAdapter);
		// With nothing loaded, the adapter holds no rows.
		assertEquals(0, list.getAdapter().getCount());
		// The back control is an image view, and its click finishes the activity.
		a.findViewById(R.id.img_back).performClick();
		assertTrue(a.isFinishing());
	}
}
