/*
 * Drives the login screen through the shared TestSupport helpers and checks what each outcome
 * leaves behind. A right password returns the intent of the next screen, stores the session in the
 * "data" preferences and keeps only the user id, never the password, in the screen's own
 * preferences. The returned intent then builds the workbench. A wrong password shows a refusal
 * toast and opens nothing. Each empty field shows its own toast, in the order company, user,
 * password.
 */
package com.app.weike.application;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.submitLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void rightPasswordSavesSessionAndOpensWorkbench() throws Exception {
		// The returned intent is the one the screen started, so its component tells which screen
		// the successful login opens.
		Intent next = login("微客科技", "zhangsan", "123456");
		assertEquals(ViewPageFragmentActivity.class.getName(), next.getComponent().getClassName());
		// Preferences named "data" hold the session: display name, department, company id and a
		// token that later requests read back.
		SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
		assertEquals("张三", data.getString("userName", null));
		assertEquals("销售部", data.getString("departmentName", null));
		assertEquals(1, data.getInt("companyId", 0));
		assertNotNull(data.getString("token", null));
		// The remembered-login preferences must hold the user id but no "PassWord" key at all, not
		// even an empty value.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTING_INFOS, 0);
		assertEquals("zhangsan", saved.getString("UserId", null));
		assertFalse(saved.contains("PassWord"));

		// The workbench is built from the login's own intent, so it starts exactly as the login
		// screen launched it.
		ViewPageFragmentActivity main = Robolectric.buildActivity(ViewPageFragmentActivity.class, next).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(10, grid.getAdapter().getCount());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		final MainActivity activity = submitLogin("微客科技", "zhangsan", "wrong");
		// Unlike the empty-field toasts below, this refusal is polled with idleUntil instead of
		// read right away.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A null peek means the refused login started no activity.
		assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
	}

	@Test
	public void emptyFieldShowsItsToast() throws Exception {
		// Each call leaves exactly one field empty, so each toast is tied to the field it names.
		submitLogin("", "zhangsan", "123456");
		assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
		submitLogin("微客科技", "", "123456");
		assertEquals("请输入用户名称", ShadowToast.getTextOfLatestToast());
		submitLogin("微客科技", "zhangsan", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
