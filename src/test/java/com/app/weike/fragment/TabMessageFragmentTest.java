/*
 * Drives the main screen's message tab: the list, then the search box's three outcomes (empty
 * query, no match, a match). It then opens a message to read it and checks the list's refresh when
 * the read screen returns. cell is shared with other tests to read one text of one row.
 */
package com.app.weike.fragment;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.message.MessageReadInfoActivity;
import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabMessageFragmentTest {

	/** The text of the row's view with the id, as the list's adapter draws it. */
	public static String cell(ListView list, int row, int id) {
		// A null convertView makes the adapter build a new row view from its current data, so the
		// text does not depend on which rows the ListView has laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsSearchesAndReadsMessages() throws Exception {
		// login returns the intent the main screen is built with.
		ViewPageFragmentActivity main = Robolectric.buildActivity(ViewPageFragmentActivity.class,
				login("微客科技", "zhangsan", "123456")).setup().get();
		main.findViewById(R.id.tab_message).performClick();
		final ListView list = (ListView) main.findViewById(R.id.message_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("客户蓝海贸易的订单已审批通过", cell(list, 1, R.id.list_message_context));
		assertEquals("已读", cell(list, 1, R.id.list_message_isRead));

		// An empty box is refused with a toast.
		main.findViewById(R.id.message_btnSearch).performClick();
		assertEquals("请选择查询内容", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.message_etSearch)).setText("没有这条");
		main.findViewById(R.id.message_btnSearch).performClick();
		// A query with no match hides the list and shows the empty view instead.
		idleUntil(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_context).getVisibility());
		((EditText) main.findViewById(R.id.message_etSearch)).setText("会议");
		main.findViewById(R.id.message_btnSearch).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("未读", cell(list, 0, R.id.list_message_isRead));

		// Clicking the row starts the read screen for a result; that intent is then used to build
		// the read screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		MessageReadInfoActivity read = Robolectric.buildActivity(MessageReadInfoActivity.class, open).setup().get();
		final TextView text = (TextView) read.findViewById(R.id.message_read_context);
		idleUntil(() -> text.getText().length() > 0);
		assertEquals("周五下午三点在二楼会议室开销售例会", text.getText().toString());
		assertEquals("2026-12-01 09:30", ((TextView) read.findViewById(R.id.message_read_time)).getText().toString());

		read.findViewById(R.id.message_read_back).performClick();
		// Going back reports RESULT_FAILED, and receiveResult hands it to the main screen. Its
		// reload must bring back all 3 messages, with row 2 now marked read.
		assertEquals(MessageReadInfoActivity.RESULT_FAILED, shadowOf(read).getResultCode());
		shadowOf(main).receiveResult(open, MessageReadInfoActivity.RESULT_FAILED, null);
		idleUntil(() -> list.getAdapter().getCount() == 3 && "已读".equals(cell(list, 2, R.id.list_message_isRead)));
	}
}
