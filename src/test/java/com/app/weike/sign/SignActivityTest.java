/*
 * Checks wangwu's sign-in screen, opened from item 5 of the workbench grid. Before signing,
 * today's line reads 今日未签到. After a sign-in succeeds, a screen rebuilt from the same intent shows
 * that sign-in's time as two-digit hours and minutes.
 */
package com.app.weike.sign;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 王五 has sign-ins of earlier days only. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@Test
	public void signInShowsAmongTodaysAfterReopening() throws Exception {
		ViewPageFragmentActivity main = Robolectric
				.buildActivity(ViewPageFragmentActivity.class, login("微客科技", "wangwu", "111111")).setup().get();
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 5, 5);
		Intent opened = shadowOf(main).getNextStartedActivity();
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, opened).setup().get();
		TextView today = (TextView) sign.findViewById(R.id.sign_today_tv);
		// The line stays empty until the answer fills it, so the test waits for any text before
		// comparing.
		idleUntil(() -> today.getText().length() > 0);
		assertEquals("今日未签到", today.getText().toString());

		sign.findViewById(R.id.sign_bt).performClick();
		idleUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));

		// A second screen built from the same intent loads the day's sign-ins again. The pattern
		// accepts any time, since the time is the clock's at signing.
		SignActivity again = Robolectric.buildActivity(SignActivity.class, opened).setup().get();
		TextView line = (TextView) again.findViewById(R.id.sign_today_tv);
		idleUntil(() -> line.getText().length() > 0);
		assertTrue(line.getText().toString(), line.getText().toString().matches("今日签到：\\d\\d:\\d\\d"));
	}
}
