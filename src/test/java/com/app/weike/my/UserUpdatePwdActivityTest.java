/*
 * Drives the password-change screen against the server. One test changes wangwu's password, checks
 * that login then refuses the old one and accepts the new one, and changes it back. The other
 * checks the three refusals: an empty old password, differing new passwords and a wrong old
 * password. submit fills the form and clicks; toast waits with idleUntil until the latest toast
 * has the given text, for answers that come after the click.
 */
package com.app.weike.my;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.start;
import static com.app.weike.TestSupport.submitLogin;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserUpdatePwdActivityTest {

	/** Fills the three fields and taps 确定, after clearing the toasts shown so far. */
	private static void submit(UserUpdatePwdActivity screen, String old, String pwd, String again) {
		// Resetting first lets a later check see only toasts from this submission, never an equal
		// text left from an earlier one.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.original_password)).setText(old);
		((EditText) screen.findViewById(R.id.new_password)).setText(pwd);
		((EditText) screen.findViewById(R.id.confirm_password)).setText(again);
		screen.findViewById(R.id.confirm_but).performClick();
	}

	private static void toast(final String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Uses 王五 (wangwu), whom no other test logs in as, and gives him back his password at the end. */
	@Test
	public void loginTakesTheNewPasswordOnly() throws Exception {
		login("微客科技", "wangwu", "111111");
		// The screen is built after login so that it runs with wangwu's session; setup() takes it
		// through create, start and resume.
		submit(Robolectric.buildActivity(UserUpdatePwdActivity.class).setup().get(), "111111", "wu2026", "wu2026");
		toast("恭喜，修改成功");

		// Clearing the success toast lets the wait below be met only by the toast of this login
		// attempt.
		ShadowToast.reset();
		submitLogin("微客科技", "wangwu", "111111");
		toast("用户名或密码错误");
		Intent next = login("微客科技", "wangwu", "wu2026");
		assertEquals(ViewPageFragmentActivity.class.getName(), next.getComponent().getClassName());

		// Sets the password back to 111111, the one the test began with, so the data ends as it
		// started.
		submit(Robolectric.buildActivity(UserUpdatePwdActivity.class).setup().get(), "wu2026", "111111", "111111");
		toast("恭喜，修改成功");
	}

	@Test
	public void fieldChecksAndWrongOldPasswordRefuse() throws Exception {
		UserUpdatePwdActivity screen = start(UserUpdatePwdActivity.class, new Intent());
		submit(screen, "", "n1", "n1");
		// The empty-field and mismatch refusals are asserted right after the click without
		// waiting, so the screen decides them itself.
		assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(screen, "123456", "n1", "n2");
		assertEquals("两次新密码不相同", ShadowToast.getTextOfLatestToast());
		submit(screen, "654321", "n1", "n1");
		// A wrong old password can only be refused by the server, so this one is waited for.
		toast("修改失败");
	}
}
