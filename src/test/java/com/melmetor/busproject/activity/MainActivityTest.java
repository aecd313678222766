/*
 * Boots MainActivity under Robolectric and walks its bottom tabs in order: home, then trips, then
 * mine. It checks that the shared title view and each tab's content follow the tapped tab, and
 * that a single back key press shows a warning toast without closing the activity.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melmetor.busproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheHomeTabAndSwitchesTabs() {
		// setup() takes the activity through create, start and resume, so the home tab's views
		// exist before any of them is looked up.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The title view is fetched once and read again after each tab click, so the same view
		// must be reused rather than replaced.
		TextView title = (TextView) activity.findViewById(R.id.title_text);
		assertEquals("订票", title.getText().toString());
		assertNotNull(activity.findViewById(R.id.bottom_layout).findViewById(R.id.b1_layout));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bus_layout).getVisibility());

		activity.findViewById(R.id.b2_layout).performClick();
		assertEquals("我的行程", title.getText().toString());
		assertNotNull(activity.findViewById(R.id.bus_order_layout));

		activity.findViewById(R.id.b3_layout).performClick();
		TextView status = (TextView) activity.findViewById(R.id.login_status);
		assertEquals("您还没有登录，点击登录", status.getText().toString());

		// The first back press only warns; the second (which ends the process) is left untried.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// isFinishing() being false shows that the warning press did not end the activity.
		assertFalse(activity.isFinishing());
	}
}
