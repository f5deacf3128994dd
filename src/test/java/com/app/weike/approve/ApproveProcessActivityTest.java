/*
 * Follows navigation from the workbench into the approval hub and out again. Cell 3 of the
 * workbench grid must open the hub. In the hub, the first three grid cells open the leave,
 * reimbursement and general request forms in that order, and two rows open the waiting list and
 * the requester's own list. Each click is checked by consuming the activity it started.
 */
package com.app.weike.approve;

import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApproveProcessActivityTest {

	@Test
	public void workbenchCellOpensTheHubWhoseCellsAndRowsOpenTheirScreens() throws Exception {
		// Logging in gives the workbench the intent and session a real login leaves.
		Intent next = login("微客科技", "zhangsan", "123456");
		ViewPageFragmentActivity main = Robolectric.buildActivity(ViewPageFragmentActivity.class, next).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// No view is passed; position 3 is the fourth cell.
		grid.performItemClick(null, 3, 3);
		Intent hub = shadowOf(main).getNextStartedActivity();
		assertEquals(ApproveProcessActivity.class.getName(), hub.getComponent().getClassName());

		ApproveProcessActivity a = Robolectric.buildActivity(ApproveProcessActivity.class, hub).setup().get();
		GridView cells = (GridView) a.findViewById(R.id.approve_process_gridview);
		// The array's order is the cells' order: index i is the screen that cell i must open.
		Class<?>[] opens = { CompassionateLeaveActivity.class, ReimbursementApprovalActivity.class, CurrencyApproveActivity.class };
		for (int i = 0; i < opens.length; i++) {
			cells.performItemClick(null, i, i);
			// opened consumes the intent, so each check sees only the screen its own click
			// started.
			assertEquals(opens[i].getName(), opened(a));
		}
		a.findViewById(R.id.layout_wait_for_me_approve).performClick();
		assertEquals(WaitForMeApproveActivity.class.getName(), opened(a));
		a.findViewById(R.id.layout_launch_approve).performClick();
		assertEquals(MyLaunchApproveActivity.class.getName(), opened(a));
	}

	/**
	 * Class name of the next started activity, which is removed from the queue.
	 */
	private static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}
}
