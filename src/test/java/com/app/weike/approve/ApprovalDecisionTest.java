/*
 * Walks approval requests through their detail screens from both sides. A requester submits a
 * leave and a general request, an approver agrees to one and refuses the other, and then both the
 * approver's lists and the requester's list and details show the results. The seeded purchase
 * order "1" and reimbursement "2" are agreed to the same way. Two further tests cover details
 * whose load is refused, either for a request of another kind or for an expired session, and
 * details that are offline. The open and start helpers log in, or reuse the current session,
 * before each screen is built.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.approverStates;
import static com.app.weike.approve.ApproveFlow.decide;
import static com.app.weike.approve.ApproveFlow.fillGeneral;
import static com.app.weike.approve.ApproveFlow.fillLeave;
import static com.app.weike.approve.ApproveFlow.open;
import static com.app.weike.approve.ApproveFlow.row;
import static com.app.weike.approve.ApproveFlow.start;
import static com.app.weike.approve.ApproveFlow.submit;
import static com.app.weike.approve.ApproveFlow.text;
import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.offlineFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.weike.weike.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The four details and their decisions: 李四 decides, the requester 张三 sees the states. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDecisionTest {

	/**
	 * Ids of views inside a waiting-list row: ID holds the request's id, which row() matches, and
	 * TYPE holds its state text.
	 */
	static final int ID = R.id.wait_for_me_approve_ltem_tv_approvaloderId;
	static final int TYPE = R.id.wait_for_me_approve_ltem_tv_tyep;

	@Test
	public void approverAgreesToALeaveAndRefusesAGeneralRequestAndTheRequesterSeesBoth() throws Exception {
		// open logs in first; submit returns the intent the answer opens, and its "loderId" extra
		// is the new request's id.
		CompassionateLeaveActivity f = open("zhangsan", "123456", CompassionateLeaveActivity.class, new Intent());
		fillLeave(f);
		String leave = submit(f, R.id.compassionate_submit_bt).getStringExtra("loderId");
		// start, unlike open, keeps the current session, so the general request comes from the
		// same requester.
		CurrencyApproveActivity g = start(CurrencyApproveActivity.class, new Intent());
		fillGeneral(g);
		String general = submit(g, R.id.currency_approve_submit_bt).getStringExtra("loderId");

		// Logging in as the approver replaces the requester's session for everything up to the
		// requester's login further down.
		WaitForMeApproveActivity w = open("lisi", "654321", WaitForMeApproveActivity.class, new Intent());
		ListView list = (ListView) w.findViewById(R.id.wait_for_me_approve_list_View);
		// The adapter appears only once the waiting list has loaded, and row() would find nothing
		// before that.
		idleUntil(() -> list.getAdapter() != null);
		// tap also checks that the detail gets "linear" set to "g", which is the extra the
		// decision screens are opened with here.
		MyLeaveApproveContextActivity l = start(MyLeaveApproveContextActivity.class, tap(w, list, leave));
		// The decision button's text being filled is the sign that the detail has loaded.
		idleUntil(() -> !text(l, R.id.my_leave_approve_tongyi).isEmpty());
		assertEquals("张三的请假", text(l, R.id.my_leave_approve_context_top));
		// decide resets the toasts before clicking, so the returned text belongs to this decision
		// only.
		assertEquals("恭喜，审批成功", decide(l, R.id.my_leave_approve_tongyi));
		// After agreeing, the detail sends the approver back to the waiting list.
		assertEquals(WaitForMeApproveActivity.class.getName(), opened(l));
		MyCurrencyApproveActivity c = start(MyCurrencyApproveActivity.class, tap(w, list, general));
		idleUntil(() -> !text(c, R.id.my_currency_approve_jujue).isEmpty());
		assertEquals("张三费用申请", text(c, R.id.my_currency_approve_top_name));
		// The general request is decided with its other button; further down, the requester's list
		// shows it as 已拒绝.
		assertEquals("恭喜，审批成功", decide(c, R.id.my_currency_approve_jujue));

		// Reopens the already decided leave with the same extras a tap gives, so a second decision
		// is attempted on it.
		MyLeaveApproveContextActivity again = start(MyLeaveApproveContextActivity.class,
				new Intent().putExtra("loderId", leave).putExtra("linear", "g"));
		idleUntil(() -> !text(again, R.id.my_leave_approve_tongyi).isEmpty());
		// The same approver deciding twice on one request is answered 审批失败.
		assertEquals("审批失败", decide(again, R.id.my_leave_approve_tongyi));

		WaitForMeApproveActivity w2 = start(WaitForMeApproveActivity.class, new Intent());
		ListView list2 = (ListView) w2.findViewById(R.id.wait_for_me_approve_list_View);
		// The wait also ends when the wait_for_me_context view is shown, because an empty waiting
		// list may never get an adapter.
		idleUntil(() -> list2.getAdapter() != null || w2.findViewById(R.id.wait_for_me_context).isShown());
		// Both decided requests have left the waiting list.
		assertNull(row(list2, ID, leave));
		assertNull(row(list2, ID, general));
		// The current adapter is kept so the wait below can tell when the tab switch has put a new
		// one in place.
		ListAdapter waiting = list2.getAdapter();
		w2.findViewById(R.id.tab_me_approve_is_ok_tv).performClick();
		idleUntil(() -> list2.getAdapter() != waiting);
		// In the decided tab the agreed leave reads 审批完成(同意), while the refused general request
		// shows an empty state text.
		assertEquals("审批完成(同意)", text(row(list2, ID, leave), TYPE));
		assertEquals("", text(row(list2, ID, general), TYPE));

		// Logging back in as the requester shows the same requests from the requesting side.
		MyLaunchApproveActivity m = open("zhangsan", "123456", MyLaunchApproveActivity.class, new Intent());
		ListView mine = (ListView) m.findViewById(R.id.my_launch_approve_list);
		idleUntil(() -> mine.getAdapter() != null);
		int state = R.id.list_my_launch_approve_item_filtrationType;
		// The leave is still 审批中 because only the first of its two approvers has decided, while
		// the general request, which has one approver, is already refused.
		assertEquals("审批中", text(row(mine, R.id.list_my_launch_approve_ltem_tv_approvaloderId, leave), state));
		assertEquals("已拒绝", text(row(mine, R.id.list_my_launch_approve_ltem_tv_approvaloderId, general), state));
		MyLeaveApproveContextActivity ld = start(MyLeaveApproveContextActivity.class, new Intent().putExtra("loderId", leave));
		// Opened without "linear", the detail shows each approver with their state: the first has
		// agreed and the second still waits.
		assertEquals("李四 已同意, 王五 待审批", approvers(ld, R.id.my_leave_approve_list));
		// The name and comment fields show the decision already made.
		assertEquals("李四", text(ld, R.id.my_leave_approve__title_name));
		assertEquals("同意", text(ld, R.id.my_leave_approve_context_comments));
		MyCurrencyApproveActivity cd = start(MyCurrencyApproveActivity.class, new Intent().putExtra("loderId", general));
		assertEquals("李四 已拒绝", approvers(cd, R.id.my_currency_approve_list));
		assertEquals("拒绝", text(cd, R.id.my_currency_approve_state));
	}

	/**
	 * Requests "1" and "2" already exist on the server before the test runs, each waiting on the
	 * same two approvers, so no form is filled first.
	 */
	@Test
	public void approverAgreesToTheSeededPurchaseOrderAndReimbursement() throws Exception {
		WaitForMeApproveActivity w = open("lisi", "654321", WaitForMeApproveActivity.class, new Intent());
		ListView list = (ListView) w.findViewById(R.id.wait_for_me_approve_list_View);
		idleUntil(() -> list.getAdapter() != null);
		MyPurchaseApproveActivity p = start(MyPurchaseApproveActivity.class, tap(w, list, "1"));
		assertEquals("李四 待审批, 王五 待审批", approvers(p, R.id.my_purchase_approve_list));
		assertEquals("张三采购单", text(p, R.id.my_purchase_approve_context_top));
		assertEquals("CG20250301001", text(p, R.id.my_purchase_approve_number));
		assertEquals("远航办公用品有限公司", text(p, R.id.my_purchase_approve_supplierName));
		assertEquals("办公电脑采购", text(p, R.id.my_purchase_approve_purchaseSubject));
		// Amounts come back as text with two decimals, for example 3500.00 and 1000.00.
		assertEquals("3500.00", text(p, R.id.my_purchase_approve_totalAmount));
		assertEquals("1000.00", text(p, R.id.my_purchase_approve_paidAmount));
		assertEquals("部分付款", text(p, R.id.my_purchase_approve_purchaseStatus));
		assertEquals("恭喜，审批成功", decide(p, R.id.my_purchase_approve_tongyi));

		MyReimbursementApproveActivity r = start(MyReimbursementApproveActivity.class, tap(w, list, "2"));
		assertEquals("李四 待审批, 王五 待审批", approvers(r, R.id.my_reimbursement_approve_list_li));
		assertEquals("张三报销单", text(r, R.id.my_reimbursement_approve_context_top));
		assertEquals("三月上海出差", text(r, R.id.my_reimbursement_approve_content));
		ListView items = (ListView) r.findViewById(R.id.my_reimbursement_approve_list);
		// The reimbursement has two expense lines, and each item of the list is a Map whose
		// "amount" is a string.
		assertEquals(2, items.getCount());
		assertEquals("780.50", ((Map<?, ?>) items.getItemAtPosition(1)).get("amount"));
		// The toast is reset here because this decision is read by hand instead of through decide.
		ShadowToast.reset();
		r.findViewById(R.id.my_reimbursement_approve_tongyi).performClick();
		// Besides the toast, the screen must finish and close its progress dialog.
		idleUntil(r::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		idleUntil(() -> "恭喜，审批成功".equals(ShadowToast.getTextOfLatestToast()));

		// Reopening both requests without "linear" shows the approver's agreement, while the
		// second approver still waits.
		MyPurchaseApproveActivity p2 = start(MyPurchaseApproveActivity.class, new Intent().putExtra("loderId", "1"));
		assertEquals("李四 已同意, 王五 待审批", approvers(p2, R.id.my_purchase_approve_list));
		assertEquals("李四", text(p2, R.id.my_purchase_approve_purchasename));
		MyReimbursementApproveActivity r2 = start(MyReimbursementApproveActivity.class, new Intent().putExtra("loderId", "2"));
		assertEquals("李四 已同意, 王五 待审批", approvers(r2, R.id.my_reimbursement_approve_list_li));
	}

	/** A load the server refuses closes the dialog: 加载失败 for a request of another kind, the login for an expired session. */
	@Test
	public void aRefusedLoadClosesTheDetailsDialog() throws Exception {
		// Only these two detail screens are checked for a refused load.
		List<Class<? extends Activity>> details = Arrays.asList(MyCurrencyApproveActivity.class, MyPurchaseApproveActivity.class);
		// The requester's login is what the expire() call further down invalidates.
		login("微客科技", "zhangsan", "123456");
		for (Class<? extends Activity> detail : details) {
			// Resetting per screen keeps one screen's 加载失败 toast from satisfying the next screen's
			// wait.
			ShadowToast.reset();
			start(detail, new Intent().putExtra("loderId", "3"));
			idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// From here on each load of request "1" must lead back to the login screen through
		// backToLogin, and still close its dialog.
		expire();
		for (Class<? extends Activity> detail : details) {
			backToLogin(start(detail, new Intent().putExtra("loderId", "1")));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Offline, each detail's load and its decision close their dialog and say 请检查网络. */
	@Test
	public void offlineTheDetailsAndTheirDecisionsSayCheckTheNetwork() throws Exception {
		// details and buttons are parallel: index i pairs a detail screen with its agree button.
		List<Class<? extends Activity>> details = Arrays.asList(MyLeaveApproveContextActivity.class,
				MyCurrencyApproveActivity.class, MyPurchaseApproveActivity.class, MyReimbursementApproveActivity.class);
		int[] buttons = { R.id.my_leave_approve_tongyi, R.id.my_currency_approve_tongyi, R.id.my_purchase_approve_tongyi,
				R.id.my_reimbursement_approve_tongyi };
		// The approver's session is used, since the decisions are the approver's.
		login("微客科技", "lisi", "654321");
		for (int i = 0; i < buttons.length; i++) {
			Class<? extends Activity> detail = details.get(i);
			int button = buttons[i];
			// The first start runs wholly offline and checks the load's failure.
			offlineFails(() -> start(detail, new Intent().putExtra("loderId", "2")));
			// The second start is online, so the screen loads before its button is tried offline.
			Activity d = start(detail, new Intent().putExtra("loderId", "2"));
			// Waiting for the loading dialog to close makes sure the load finished before the
			// offline decision.
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			offlineFails(() -> d.findViewById(button).performClick());
		}
	}

	/** Taps the waiting list's row of the request and returns the detail it opens, with its buttons. */
	private static Intent tap(Activity w, ListView list, String id) {
		// Position and id are 0 for every row; only the row view, found by the request id, differs
		// from tap to tap.
		list.performItemClick(row(list, ID, id), 0, 0);
		// getNextStartedActivity consumes the intent, so a later opened() call sees the next
		// screen started, not this one.
		Intent detail = shadowOf(w).getNextStartedActivity();
		assertEquals("g", detail.getStringExtra("linear"));
		return detail;
	}

	/**
	 * Consumes and names the next started screen, as in the hub test.
	 */
	private static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Waits for the detail to load and returns its approver list. */
	private static String approvers(Activity detail, int listId) throws Exception {
		ListView list = (ListView) detail.findViewById(listId);
		// The list gets its adapter only once the detail's load has answered.
		idleUntil(() -> list.getAdapter() != null);
		return approverStates(list);
	}
}
