/*
 * Checks the main screen's profile tab: the user's name and department, and the two rows that
 * start the password and image screens. Each start is read with getNextStartedActivity, which
 * takes the intent off the queue, so the second read sees only the image screen's intent.
 */
package com.app.weike.fragment;

import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.weike.my.UserUpdateImageActivity;
import com.app.weike.my.UserUpdatePwdActivity;
import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabMyFragmentTest {

	@Test
	public void showsUserAndOpensItsScreens() throws Exception {
		ViewPageFragmentActivity main = Robolectric.buildActivity(ViewPageFragmentActivity.class,
				login("微客科技", "zhangsan", "123456")).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		assertEquals("张三", ((TextView) main.findViewById(R.id.my_user_name)).getText().toString());
		assertEquals("销售部", ((TextView) main.findViewById(R.id.my_department_name)).getText().toString());

		main.findViewById(R.id.layout_my_update_pwd).performClick();
		assertEquals(UserUpdatePwdActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.layout_my_update_image).performClick();
		Intent image = shadowOf(main).getNextStartedActivity();
		assertEquals(UserUpdateImageActivity.class.getName(), image.getComponent().getClassName());
		// Setting up the image screen with that intent makes a start-up failure fail this test.
		Robolectric.buildActivity(UserUpdateImageActivity.class, image).setup();
	}
}
