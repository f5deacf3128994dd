/*
 * Follows a reimbursement from the approval hub's grid to the filled-in form, then on to its
 * detail screen. From there it moves to the approver's waiting list, where the new request must
 * appear. A second test submits the form repeatedly to hit each required-field check in order. It
 * then checks that both the approver picker and the final submit fail when offline. The new
 * request's id travels between the screens as the loderId extra on the intent that the submit
 * starts.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.approverStates;
import static com.app.weike.approve.ApproveFlow.approvers;
import static com.app.weike.approve.ApproveFlow.open;
import static com.app.weike.approve.ApproveFlow.row;
import static com.app.weike.approve.ApproveFlow.start;
import static com.app.weike.approve.ApproveFlow.submit;
import static com.app.weike.approve.ApproveFlow.text;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.offlineFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReimbursementApprovalActivityTest {

	/**
	 * Writes straight into any TextView, including the approver field. This skips the picker
	 * dialog altogether.
	 */
	static void fill(ReimbursementApprovalActivity f, int id, String value) {
		((TextView) f.findViewById(id)).setText(value);
	}

	@Test
	public void reimbursementFromTheGridOpensItsDetailAndWaitsForTheApprover() throws Exception {
		ApproveProcessActivity hub = open("zhangsan", "123456", ApproveProcessActivity.class, new Intent());
		((GridView) hub.findViewById(R.id.approve_process_gridview)).performItemClick(null, 1, 1);
		// Grid position 1 opens the reimbursement form. The intent started by the click is
		// replayed to build it.
		ReimbursementApprovalActivity f = start(ReimbursementApprovalActivity.class, shadowOf(hub).getNextStartedActivity());
		fill(f, R.id.reimbursement_approval_remarks_et, "四月北京出差");
		fill(f, R.id.reimbursement_approval_type_et, "交通费");
		fill(f, R.id.reimbursement_approval_certificate_et, "机票1张");
		fill(f, R.id.reimbursement_approval_amount_et, "1280.00");
		fill(f, R.id.reimbursement_approval_item_remarks_et, "往返");
		// Chooses the approver through the people button. The detail screen later lists exactly
		// this one approver as waiting.
		approvers(f, R.id.reimbursement_approval_people, "王五");
		// The intent returned by submit opens the detail screen, and its loderId extra is the new
		// request's id.
		Intent next = submit(f, R.id.reimbursement_approval_submit_bt);
		assertEquals("恭喜，提交成功", ShadowToast.getTextOfLatestToast());

		MyReimbursementApproveActivity d = start(MyReimbursementApproveActivity.class, next);
		ListView items = (ListView) d.findViewById(R.id.my_reimbursement_approve_list);
		idleUntil(() -> items.getAdapter() != null);
		assertEquals("张三报销单", text(d, R.id.my_reimbursement_approve_context_top));
		assertEquals("四月北京出差", text(d, R.id.my_reimbursement_approve_content));
		// Renders the first expense line directly from the adapter, without laying out the list.
		View item = items.getAdapter().getView(0, null, items);
		// Joins the four columns with spaces so that a single assertion covers every field typed
		// into the form.
		assertEquals("交通费 机票1张 1280.00 往返", text(item, R.id.my_reimbursement_approve_type) + " "
				+ text(item, R.id.my_reimbursement_approve_certificate) + " "
				+ text(item, R.id.my_reimbursement_approve_amount) + " " + text(item, R.id.my_reimbursement_approve_remarks));
		assertEquals("王五 待审批", approverStates((ListView) d.findViewById(R.id.my_reimbursement_approve_list_li)));

		// Switches to the chosen approver. The request must now be on their waiting list, keyed by
		// the id from the submit intent.
		WaitForMeApproveActivity w = open("wangwu", "111111", WaitForMeApproveActivity.class, new Intent());
		ListView list = (ListView) w.findViewById(R.id.wait_for_me_approve_list_View);
		idleUntil(() -> list.getAdapter() != null);
		// Reuses the row-id view constant from the waiting-list test, since both screens key their
		// rows on it.
		assertEquals("张三报销单", text(row(list, WaitForMeApproveActivityTest.ID, next.getStringExtra("loderId")),
				R.id.wait_for_me_approve_ltem_tv_name));
	}

	@Test
	public void formRefusesEmptyTypeAmountAndApproverAndSaysCheckTheNetworkOffline() throws Exception {
		ReimbursementApprovalActivity f = open("zhangsan", "123456", ReimbursementApprovalActivity.class, new Intent());
		String[] toasts = { "请填写费用类型", "请填写金额", "请选择审批人" };
		int[] fields = { R.id.reimbursement_approval_type_et, R.id.reimbursement_approval_amount_et,
				R.id.reimbursement_approval_human };
		// Each pass fills one more required field before the next click. The first click lacks the
		// type, the second the amount and the third the approver, so toasts[i] names the first
		// field still empty.
		for (int i = 0; i < toasts.length; i++) {
			f.findViewById(R.id.reimbursement_approval_submit_bt).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// The placeholder "1" satisfies the check just reported, so the next click moves on to
			// the following check.
			fill(f, fields[i], "1");
		}
		// None of the refused submits started another screen.
		assertNull(shadowOf(f).getNextStartedActivity());
		// Opening the approver picker goes to the network too, so it fails in the same way when
		// offline.
		offlineFails(() -> f.findViewById(R.id.reimbursement_approval_people).performClick());
		// Replaces the placeholder in the approver field with a name ending in a comma, and then
		// tries the final submit offline.
		fill(f, R.id.reimbursement_approval_human, "王五,");
		offlineFails(() -> f.findViewById(R.id.reimbursement_approval_submit_bt).performClick());
	}
}
