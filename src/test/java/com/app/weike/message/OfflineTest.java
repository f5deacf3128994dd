/*
 * Runs network-backed actions through offlineFails: first the message, announcement and read
 * screens' start-ups, then the search and password-confirm presses. The read and notice screens
 * get the id extras they are started with.
 */
package com.app.weike.message;

import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.offlineFails;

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
public class OfflineTest {

	@Test
	public void screensCloseTheirDialogAndAskToCheckTheNetwork() throws Exception {
		login("微客科技", "zhangsan", "123456");
		offlineFails(() -> Robolectric.buildActivity(MessageActivity.class).setup());
		offlineFails(() -> Robolectric.buildActivity(MessageReadInfoActivity.class, new Intent().putExtra("id", "1")).setup());
		offlineFails(() -> Robolectric.buildActivity(CompanyAnnouncementActivity.class).setup());
		offlineFails(() -> Robolectric.buildActivity(NoticeContentActivity.class, new Intent().putExtra("contextId", "1")).setup());

		// The main screen is set up and its tab clicked outside offlineFails, so only the search
		// press is checked.
		ViewPageFragmentActivity main = Robolectric.buildActivity(ViewPageFragmentActivity.class).setup().get();
		main.findViewById(R.id.tab_message).performClick();
		((EditText) main.findViewById(R.id.message_etSearch)).setText("会议");
		offlineFails(() -> main.findViewById(R.id.message_btnSearch).performClick());

		UserUpdatePwdActivity pwd = Robolectric.buildActivity(UserUpdatePwdActivity.class).setup().get();
		((EditText) pwd.findViewById(R.id.original_password)).setText("123456");
		offlineFails(() -> pwd.findViewById(R.id.confirm_but).performClick());
	}
}
