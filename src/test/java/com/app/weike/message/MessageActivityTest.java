/*
 * Checks the standalone message list: the three messages with their text, time and read state, and
 * the empty view for a user with no messages.
 */
package com.app.weike.message;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.start;
import static com.app.weike.fragment.TabMessageFragmentTest.cell;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Test
	public void listShowsTheUsersMessages() throws Exception {
		MessageActivity screen = start(MessageActivity.class, new Intent());
		final ListView list = (ListView) screen.findViewById(R.id.message_list);
		// The list fills asynchronously; waiting for 3 rows keeps the row reads from seeing a
		// partial list.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("请于本月底前提交报销单据", cell(list, 0, R.id.list_message_context));
		assertEquals("2026-12-03 16:20", cell(list, 0, R.id.list_message_time));
		assertEquals("未读", cell(list, 0, R.id.list_message_isRead));
		assertEquals("已读", cell(list, 1, R.id.list_message_isRead));
	}

	@Test
	public void userWithoutMessagesSeesTheEmptyView() throws Exception {
		// Logs in a user with no messages before building the screen without an intent.
		login("微客科技", "wangwu", "111111");
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The wait ends once the latest dialog closes, after which the list's and empty view's
		// visibility are read.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.message_list).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.message_context).getVisibility());
	}
}
