/*
 * Checks the approver's list as it appears on its two tabs. The waiting tab shows undecided
 * requests, each of which opens the detail screen matching its type. The decided tab shows
 * finished requests with their outcome. A user with nothing to approve sees the empty view.
 * Loading the list with no network is also covered. Each tab switch replaces the adapter, and the
 * test relies on this to know when the new data has arrived.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.open;
import static com.app.weike.approve.ApproveFlow.row;
import static com.app.weike.approve.ApproveFlow.text;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.offlineFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.weike.TestSupport;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 王五 approves the seeded purchase order 1 and reimbursement 2 (still waiting) and has agreed to reimbursement 3. */
@RunWith(RobolectricTestRunner.class)
public class WaitForMeApproveActivityTest {

	/**
	 * This is the row view holding the request id. Other tests reuse it to find a request on this
	 * list.
	 */
	static final int ID = R.id.wait_for_me_approve_ltem_tv_approvaloderId;

	@Test
	public void tabsListWaitingAndDecidedRequestsAndRowsOpenTheirDetail() throws Exception {
		WaitForMeApproveActivity w = open("wangwu", "111111", WaitForMeApproveActivity.class, new Intent());
		ListView list = (ListView) w.findViewById(R.id.wait_for_me_approve_list_View);
		// The adapter appears only after the waiting requests have loaded.
		idleUntil(() -> list.getAdapter() != null);
		View purchase = row(list, ID, "1");
		assertEquals("张三采购单", text(purchase, R.id.wait_for_me_approve_ltem_tv_name));
		assertEquals("CG20250301001", text(purchase, R.id.wait_for_me_approve_ltem_tv_approvaloder));
		assertEquals("待审批", text(purchase, R.id.wait_for_me_approve_ltem_tv_tyep));
		list.performItemClick(purchase, 0, 0);
		Intent opened = shadowOf(w).getNextStartedActivity();
		assertEquals(MyPurchaseApproveActivity.class.getName(), opened.getComponent().getClassName());
		// Besides naming the target screen, the purchase row also puts a linear extra on the
		// intent.
		assertEquals("g", opened.getStringExtra("linear"));
		list.performItemClick(row(list, ID, "2"), 0, 0);
		assertEquals(MyReimbursementApproveActivity.class.getName(),
				shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// Request 3 is already decided, so the waiting tab does not list it.
		assertNull(row(list, ID, "3"));

		// Keeps the current adapter so the wait below can tell when the tab switch has installed a
		// new one.
		ListAdapter waiting = list.getAdapter();
		w.findViewById(R.id.tab_me_approve_is_ok_tv).performClick();
		idleUntil(() -> list.getAdapter() != waiting);
		assertEquals("审批完成(同意)", text(row(list, ID, "3"), R.id.wait_for_me_approve_ltem_tv_tyep));
		// The decided tab leaves out request 1, which is still waiting.
		assertNull(row(list, ID, "1"));

		// This user has nothing to approve. The visible empty view marks that loading has
		// finished.
		WaitForMeApproveActivity none = open("zhangsan", "123456", WaitForMeApproveActivity.class, new Intent());
		idleUntil(() -> none.findViewById(R.id.wait_for_me_context).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.wait_for_me_approve_list_View).getVisibility());
	}

	@Test
	public void offlineLoadSaysCheckTheNetwork() throws Exception {
		TestSupport.login("微客科技", "zhangsan", "123456");
		// Logs in first, then wraps the whole setup, because the list request starts while the
		// screen is being created.
		offlineFails(() -> Robolectric.buildActivity(WaitForMeApproveActivity.class).setup());
	}
}
