/*
 * Checks the "my launched requests" list as seen by the requester. Each seeded request is shown
 * with its state, and a decided row opens its detail screen with the approver's verdict. A user
 * who launched nothing sees the empty view instead of the list. Loading the list with no network
 * is also covered. The list loads asynchronously, so every read first waits for an adapter to
 * appear.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.approverStates;
import static com.app.weike.approve.ApproveFlow.open;
import static com.app.weike.approve.ApproveFlow.row;
import static com.app.weike.approve.ApproveFlow.start;
import static com.app.weike.approve.ApproveFlow.text;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.offlineFails;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.weike.TestSupport;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 张三 made the seeded purchase order 1 and reimbursements 2 (waiting) and 3 (agreed by 王五). */
@RunWith(RobolectricTestRunner.class)
public class MyLaunchApproveActivityTest {

	/**
	 * This is the row view holding the request id. row() is given it, together with an id string,
	 * to pick the matching row out of the list.
	 */
	static final int ID = R.id.list_my_launch_approve_ltem_tv_approvaloderId;

	@Test
	public void listsThisUsersRequestsWithTheirStateAndRowsOpenTheirDetail() throws Exception {
		MyLaunchApproveActivity m = open("zhangsan", "123456", MyLaunchApproveActivity.class, new Intent());
		ListView list = (ListView) m.findViewById(R.id.my_launch_approve_list);
		// The adapter stays null until the request list has arrived, so no row can be read before
		// this wait.
		idleUntil(() -> list.getAdapter() != null);
		// Request 1 is still undecided, so its state column shows the in-approval label.
		assertEquals("审批中", text(row(list, ID, "1"), R.id.list_my_launch_approve_item_filtrationType));
		View done = row(list, ID, "3");
		assertEquals("张三报销单", text(done, R.id.list_my_launch_approve_ltem_tv_name));
		assertEquals("已同意", text(done, R.id.list_my_launch_approve_item_filtrationType));
		// Only the clicked view identifies the row here, because position and id are both passed
		// as 0.
		list.performItemClick(done, 0, 0);
		Intent opened = shadowOf(m).getNextStartedActivity();
		assertEquals(MyReimbursementApproveActivity.class.getName(), opened.getComponent().getClassName());

		// Replays the intent recorded by the click, so the detail screen receives exactly the
		// extras the list put on it.
		MyReimbursementApproveActivity d = start(MyReimbursementApproveActivity.class, opened);
		ListView approvers = (ListView) d.findViewById(R.id.my_reimbursement_approve_list_li);
		idleUntil(() -> approvers.getAdapter() != null);
		assertEquals("BX20250215003", text(d, R.id.my_reimbursement_approve_number));
		assertEquals("王五 已同意", approverStates(approvers));
		// For a request that is already decided, this section is asserted hidden for the
		// requester.
		assertEquals(View.GONE, d.findViewById(R.id.my_reimbursement_approve_lineral).getVisibility());

		// The second user has launched nothing. The empty-state view becomes visible, which is the
		// signal that loading has finished.
		MyLaunchApproveActivity none = open("lisi", "654321", MyLaunchApproveActivity.class, new Intent());
		idleUntil(() -> none.findViewById(R.id.my_launch_context).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.my_launch_approve_list).getVisibility());
	}

	@Test
	public void offlineLoadSaysCheckTheNetwork() throws Exception {
		TestSupport.login("微客科技", "zhangsan", "123456");
		// Logs in first so the screen has a session. The whole activity setup is wrapped because
		// loading starts while the screen is being created.
		offlineFails(() -> Robolectric.buildActivity(MyLaunchApproveActivity.class).setup());
	}
}
