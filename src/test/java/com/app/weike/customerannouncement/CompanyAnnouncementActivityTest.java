/*
 * Exercises the company notice list and one notice's detail screen. The list loads its two
 * notices, and it reloads both after a pull-down drag and after an idle-scroll callback. The
 * detail screen renders HTML content containing one server image. A company with no notices shows
 * the empty view. RefreshListView wraps its data in a header adapter, so every check unwraps it
 * first, and a reload shows up as a new wrapped adapter.
 */
package com.app.weike.customerannouncement;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.start;
import static com.app.weike.fragment.TabMessageFragmentTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanyAnnouncementActivityTest {

	/**
	 * The list wraps its data adapter with header and footer views, so this unwraps it. Null means
	 * nothing has loaded yet.
	 */
	private static ListAdapter rows(RefreshListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static RefreshListView loaded(CompanyAnnouncementActivity screen) throws Exception {
		final RefreshListView list = (RefreshListView) screen.findViewById(R.id.workbench_list);
		// Two rows is the number of notices seeded for this company. A load counts as done only
		// once both are present.
		idleUntil(() -> rows(list) != null && rows(list).getCount() == 2);
		return list;
	}

	@Test
	public void listsNoticesAndReloadsOnPullDownAndAtTheEnd() throws Exception {
		final RefreshListView list = loaded(start(CompanyAnnouncementActivity.class, new Intent()));
		// Position 0 is the header, so the two notices sit at positions 1 and 2.
		assertEquals("销售部季度目标", cell(list, 1, R.id.list_companyannouncement_tv1));
		assertEquals("本季度销售目标为500万。", cell(list, 1, R.id.list_companyannouncement_tv4));
		assertEquals("年会通知", cell(list, 2, R.id.list_companyannouncement_tv1));
		assertEquals("公司年会定于12月28日举行，地点见下图。", cell(list, 2, R.id.list_companyannouncement_tv4));

		// Keeps the current adapter so a reload can be recognised by a different instance holding
		// the same two rows.
		final ListAdapter first = rows(list);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// A single move from y 10 to y 1000 is a long downward drag. It is followed by the up
		// event that releases the pull.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 1000, 0));
		idleUntil(() -> rows(list) != first && rows(list).getCount() == 2);

		final ListAdapter second = rows(list);
		// Reporting the idle scroll state triggers the load used at the end of the list. Success
		// again shows as a fresh adapter.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> rows(list) != second && rows(list).getCount() == 2);
	}

	@Test
	public void noticeShowsItsContentWithThePictureFromTheServer() throws Exception {
		// Host setup: on the device URL.getContent() gives an image's bytes as a stream; the JVM's
		// desktop module would give an ImageProducer instead.
		try {
			// Only image types get this handler. Returning null for any other type leaves Java's
			// default content lookup in place.
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier test of this JVM
		}
		CompanyAnnouncementActivity screen = start(CompanyAnnouncementActivity.class, new Intent());
		RefreshListView list = loaded(screen);
		// Position 2 is the second notice, whose content contains the picture.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// Builds the detail screen from the intent that the row click started.
		NoticeContentActivity notice = Robolectric.buildActivity(NoticeContentActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		final TextView content = (TextView) notice.findViewById(R.id.notice_content_content_tv);
		// The content arrives asynchronously. The wait holds until the view contains non-empty
		// styled text rather than plain text.
		idleUntil(() -> content.getText() instanceof Spanned && content.getText().length() > 0);
		assertEquals("年会通知", text(notice, R.id.notice_content_noticeTitle_tv));
		assertEquals("全公司", text(notice, R.id.notice_content_deptrange_tv));
		assertEquals("2026-12-05 10:00", text(notice, R.id.notice_content_releaseTime_tv));
		Spanned html = (Spanned) content.getText();
		assertTrue(html.toString().startsWith("公司年会定于12月28日举行"));
		// Exactly one image span means the single img tag in the HTML was turned into one
		// drawable.
		ImageSpan[] images = html.getSpans(0, html.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// The drawable's left bound is checked against 50. This fixes where the fetched picture is
		// placed inside the text.
		assertEquals(50, images[0].getDrawable().getBounds().left);
	}

	@Test
	public void companyWithoutNoticesShowsTheEmptyView() throws Exception {
		// Logs in as a user of a second company that has no notices.
		login("蓝海贸易", "zhaoliu", "222222");
		CompanyAnnouncementActivity screen = Robolectric.buildActivity(CompanyAnnouncementActivity.class).setup().get();
		final View empty = screen.findViewById(R.id.company_context);
		// The empty view becoming visible marks that loading has finished.
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.workbench_list).getVisibility());
	}

	/**
	 * Reads a view on the notice screen as a String for comparison.
	 */
	private static String text(NoticeContentActivity notice, int id) {
		return ((TextView) notice.findViewById(id)).getText().toString();
	}
}
