/*
 * Covers the day report's comment screen: the comment list and its reply rows, replying to a
 * comment, the empty state with its empty-comment check, and an expired session. The count is
 * taken before sending so that the appended comment's index is known.
 */
package com.app.weike.journal;

import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.start;
import static com.app.weike.fragment.TabMessageFragmentTest.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DayNewSpaperActivityTest {

	@Test
	public void dayReportListsCommentsAndTakesAReply() throws Exception {
		// Opens the journal screen and uses its first grid cell to get the day report's start
		// intent.
		SeeJournalActivity journal = start(SeeJournalActivity.class, new Intent());
		((GridView) journal.findViewById(R.id.see_journal_gridview)).performItemClick(null, 0, 0);
		DayNewSpaperActivity screen = Robolectric.buildActivity(DayNewSpaperActivity.class,
				shadowOf(journal).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.day_new_spaper_list);
		idleUntil(() -> list.getAdapter() != null);
		final int count = list.getAdapter().getCount();
		// Row 0 is a plain comment, so its reply block is hidden; row 1 is a reply and names the
		// comment it answers.
		assertEquals("李四", cell(list, 0, R.id.commentNickname));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.commentReply).getVisibility());
		assertEquals("王五", cell(list, 1, R.id.commentNickname));
		assertEquals("李四", cell(list, 1, R.id.commentReply_name));
		// The content text carries a colon and two spaces before the comment itself.
		assertEquals(":  蓝海贸易的跟进可以再细一点", cell(list, 1, R.id.commentItemContent));

		// Tapping reply on row 1 turns the input into a reply to that row's author, shown in the
		// hint. Idling runs the pending main-thread work before the hint is read.
		list.getAdapter().getView(1, null, list).findViewById(R.id.replyText).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText box = (EditText) screen.findViewById(R.id.day_new_spaper_comment);
		assertEquals("回复 王五", box.getHint().toString());
		box.setText("好的，我来补充");
		screen.findViewById(R.id.day_new_spaper_send).performClick();
		// The new comment appends at index count, written by the logged-in user and addressed to
		// row 1's author.
		idleUntil(() -> list.getAdapter().getCount() == count + 1);
		assertEquals("张三", cell(list, count, R.id.commentNickname));
		assertEquals("王五", cell(list, count, R.id.commentReply_name));
		assertEquals(":  好的，我来补充", cell(list, count, R.id.commentItemContent));
	}

	@Test
	public void reportWithoutCommentsSaysSoAndAnEmptyBoxSendsNothing() throws Exception {
		// This login's report has no comments, and the screen is built without an intent.
		login("蓝海贸易", "zhaoliu", "222222");
		DayNewSpaperActivity screen = Robolectric.buildActivity(DayNewSpaperActivity.class).setup().get();
		final View empty = screen.findViewById(R.id.day_new_spaper_empty);
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);

		screen.findViewById(R.id.day_new_spaper_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.day_new_spaper_comment)).setText("收到");
		screen.findViewById(R.id.day_new_spaper_send).performClick();
		final ListView list = (ListView) screen.findViewById(R.id.day_new_spaper_list);
		// The first comment shows the list and hides the empty view.
		idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(":  收到", cell(list, 0, R.id.commentItemContent));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		login("微客科技", "lisi", "654321");
		// Calling expire after login makes the session stale before the screen loads.
		expire();
		backToLogin(Robolectric.buildActivity(DayNewSpaperActivity.class).setup().get());
	}
}
