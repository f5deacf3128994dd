/*
 * After one login, expire makes the session stale, and every message, announcement and password
 * screen is handed to backToLogin. Screens that load as they start are checked straight after
 * setup. The main screen first needs its message tab clicked, and the password screen its confirm
 * button pressed.
 */
package com.app.weike.message;

import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.login;

import android.content.Intent;
import android.widget.EditText;

import com.app.weike.customerannouncement.CompanyAnnouncementActivity;
import com.app.weike.customerannouncement.NoticeContentActivity;
import com.app.weike.my.UserUpdatePwdActivity;
import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

	@Test
	public void tokenTheServerNoLongerKnowsGoesBackToLogin() throws Exception {
		login("微客科技", "zhangsan", "123456");
		expire();

		backToLogin(Robolectric.buildActivity(MessageActivity.class).setup().get());
		// The read and notice screens get the id extras they are started with.
		backToLogin(Robolectric.buildActivity(MessageReadInfoActivity.class, new Intent().putExtra("id", "1")).setup().get());
		backToLogin(Robolectric.buildActivity(CompanyAnnouncementActivity.class).setup().get());
		backToLogin(Robolectric.buildActivity(NoticeContentActivity.class, new Intent().putExtra("contextId", "1")).setup().get());

		ViewPageFragmentActivity main = Robolectric.buildActivity(ViewPageFragmentActivity.class).setup().get();
		// The message tab loads its list on this click, so the check follows it.
		main.findViewById(R.id.tab_message).performClick();
		backToLogin(main);

		UserUpdatePwdActivity pwd = Robolectric.buildActivity(UserUpdatePwdActivity.class).setup().get();
		((EditText) pwd.findViewById(R.id.original_password)).setText("123456");
		pwd.findViewById(R.id.confirm_but).performClick();
		backToLogin(pwd);
	}
}
