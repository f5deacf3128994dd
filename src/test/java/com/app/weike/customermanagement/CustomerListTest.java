/*
 * Drives the customer list screen: it is opened from workbench cell 2 and shows a first page of 30
 * rows. A pull-down then has to swap in a new adapter that again holds 30 rows. Upward drags
 * continue until more than 30 rows are loaded, and keyword searches are checked by their row
 * texts. Tapping a found row must start MyCustomerActivity with numberId 4. Two further tests
 * cover a company login whose list falls back to the empty view, and offline loading and
 * searching, each handed to offlineFails. Row reading, tapping and searching come from
 * CustomerScreens.
 */
package com.app.weike.customermanagement;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.offlineFails;
import static com.app.weike.customermanagement.CustomerScreens.find;
import static com.app.weike.customermanagement.CustomerScreens.fromWorkbench;
import static com.app.weike.customermanagement.CustomerScreens.row;
import static com.app.weike.customermanagement.CustomerScreens.rows;
import static com.app.weike.customermanagement.CustomerScreens.search;
import static com.app.weike.customermanagement.CustomerScreens.tapRow;
import static com.app.weike.customermanagement.CustomerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.weike.weike.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

	/** A finger drags the view from fromY to toY and rests there before it lifts. */
	private static void drag(View view, int fromY, int toY) {
		// Every event shares the down time t, each move is 10 ms after the last, and the up comes
		// at t + 1000, so the finger rests about 900 ms at toY before lifting.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Multiplying before the integer division makes the tenth step land exactly on toY;
			// for drag(list, 10, 500) the first move is at y = 10 + 490 * 1 / 10 = 59.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void listPagesSearchesAndOpensACustomer() throws Exception {
		CustomerManagementActivity screen = fromWorkbench(2, CustomerManagementActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.customer_management_list);
		// The condition handed to idleUntil is a first page of exactly 30 data rows.
		idleUntil(() -> rows(list).size() == 30);

		// The adapter is kept so it can be compared by identity: the pull-down from y 10 to 500
		// must replace it, and the reloaded page must still hold 30 rows.
		ListAdapter first = list.getAdapter();
		drag(list, 10, 500);
		idleUntil(() -> list.getAdapter() != first);
		assertEquals(30, rows(list).size());

		// At most 50 upward drags, stopping early once the last visible position is within two of
		// getCount(). That count includes header and footer views.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 2; i++) {
			drag(list, 300, 50);
		}
		idleUntil(() -> {
			// Each check also advances the main looper by 100 ms so delayed work can run; more
			// than 30 rows means a further page was appended.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return rows(list).size() > 30;
		});

		find(screen, "北辰软件科技");
		View row = row(list, 0);
		// A customer without an address or phone shows these fallback texts in the row instead of
		// blanks.
		assertEquals("暂无地址", text(row, R.id.list_customer_managemetn_tv2));
		assertEquals("暂无联系电话", text(row, R.id.list_customer_managemetn_tv3));
		find(screen, "西湖茶业有限公司");
		row = row(list, 0);
		assertEquals("杭州市西湖区31号", text(row, R.id.list_customer_managemetn_tv2));
		// tapRow adds the header count to position 0, and the started intent must carry this
		// customer's numberId of 4.
		tapRow(list, row, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyCustomerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(4, open.getIntExtra("numberId", 0));

		// A keyword with no match must show the empty-view context.
		search(screen, R.id.customer_management_etSearch, R.id.customer_management_btnSearch, "没有这个客户");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.customer_management_context).getVisibility());
		((EditText) screen.findViewById(R.id.customer_management_etSearch)).setText("");
		// The empty keyword is clicked directly rather than through search(), because only the
		// prompt toast is expected, not a search result.
		screen.findViewById(R.id.customer_management_btnSearch).performClick();
		assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void companyWithoutCustomersShowsTheEmptyView() throws Exception {
		// A different company's account, whose customer list is empty.
		login("蓝海贸易", "zhaoliu", "222222");
		CustomerManagementActivity screen = Robolectric.buildActivity(CustomerManagementActivity.class).setup().get();
		idleUntil(() -> screen.findViewById(R.id.customer_management_context).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.customer_management_list).getVisibility());
	}

	@Test
	public void offlineListAndSearchSayCheckTheNetwork() throws Exception {
		login("微客科技", "zhangsan", "123456");
		CustomerManagementActivity[] screen = new CustomerManagementActivity[1];
		// The one-element array lets the lambda store the activity so the second offlineFails can
		// search on it.
		offlineFails(() -> screen[0] = Robolectric.buildActivity(CustomerManagementActivity.class).setup().get());
		offlineFails(() -> search(screen[0], R.id.customer_management_etSearch, R.id.customer_management_btnSearch, "西湖"));
	}
}
