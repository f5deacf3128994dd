/*
 * Covers the leave form from filling to the stored request. A full leave with two approvers and a
 * camera photo is submitted, and its detail and the picture the server holds are then read back.
 * Empty fields are refused one by one, in a fixed order, and so is an end date before the start.
 * Offline, the approver lookup and the submit both fail. A camera or crop answer without a picture
 * adds no photo.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.approverStates;
import static com.app.weike.approve.ApproveFlow.fillLeave;
import static com.app.weike.approve.ApproveFlow.noPicture;
import static com.app.weike.approve.ApproveFlow.open;
import static com.app.weike.approve.ApproveFlow.photo;
import static com.app.weike.approve.ApproveFlow.pickDate;
import static com.app.weike.approve.ApproveFlow.start;
import static com.app.weike.approve.ApproveFlow.storedPicture;
import static com.app.weike.approve.ApproveFlow.submit;
import static com.app.weike.approve.ApproveFlow.text;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.offlineFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompassionateLeaveActivityTest {

	@Test
	public void leaveWithTwoApproversAndPhotoIsStoredPendingAndOpensItsDetail() throws Exception {
		// The requester logs in; fillLeave picks the type, dates and times, days, reason and both
		// approvers.
		CompassionateLeaveActivity f = open("zhangsan", "123456", CompassionateLeaveActivity.class, new Intent());
		fillLeave(f);
		// Chosen approvers are listed as each name followed by " ,", so two give "李四 ,王五 ,".
		assertEquals("李四 ,王五 ,", text(f, R.id.compassionate_leave_human));
		// true takes the camera's photo, which the popup's take button and a result carrying a
		// bitmap supply.
		photo(f, R.id.phone_img, true);
		Intent next = submit(f, R.id.compassionate_submit_bt);
		assertEquals("恭喜，提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyLeaveApproveContextActivity.class.getName(), next.getComponent().getClassName());

		// The detail is started from the intent the submit answer opened, so it carries the new
		// request's id.
		MyLeaveApproveContextActivity d = start(MyLeaveApproveContextActivity.class, next);
		ListView approvers = (ListView) d.findViewById(R.id.my_leave_approve_list);
		// The approver list's adapter is the sign that the detail has loaded.
		idleUntil(() -> approvers.getAdapter() != null);
		assertEquals("张三的请假", text(d, R.id.my_leave_approve_context_top));
		// The generated request number starts with QJ; the rest is not checked.
		assertTrue(text(d, R.id.my_leave_approve_number).startsWith("QJ"));
		assertEquals("事假", text(d, R.id.my_leave_approve_type));
		// Date and time are joined by two spaces, as in "2025-05-06  09:00".
		assertEquals("2025-05-06  09:00", text(d, R.id.my_leave_approve_start_time));
		assertEquals("2025-05-07  18:00", text(d, R.id.my_leave_approve_end_time));
		assertEquals("2", text(d, R.id.my_leave_approve_date_day));
		assertEquals("回老家办事", text(d, R.id.my_leave_approve_content));
		// Both approvers start as 待审批.
		assertEquals("李四 待审批, 王五 待审批", approverStates(approvers));
		// storedPicture asks the server's detail endpoint for the image path and returns it only
		// if the file at that path is not empty.
		assertTrue(storedPicture("askForLeaveOperate", next.getStringExtra("loderId")).startsWith("/images/upload/"));
	}

	@Test
	public void formRefusesEmptyFieldsAndAnEndBeforeItsStart() throws Exception {
		CompassionateLeaveActivity f = open("zhangsan", "123456", CompassionateLeaveActivity.class, new Intent());
		// toasts and fields are parallel: each pass submits, checks the toast for the first
		// still-empty field, then fills that field.
		String[] toasts = { "请选择请假类型", "请选择开始日期", "请选择结束日期", "请选择请假天数和请假小时", "请填写请假内容", "请选择请假审批人" };
		int[] fields = { R.id.compassionate_leave_tv, R.id.compassionate_leave_startTime_tv, R.id.compassionate_leave_endTime_tv,
				R.id.compassionate_leave_day_namber, R.id.compassionate_leave_reason, R.id.compassionate_leave_human };
		// Values are written straight into the views, which skips the pickers; the start and end
		// dates are both 2025-05-07 here.
		String[] values = { "事假", "2025-05-07", "2025-05-07", "1", "看病", "李四 ," };
		for (int i = 0; i < toasts.length; i++) {
			f.findViewById(R.id.compassionate_submit_bt).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((TextView) f.findViewById(fields[i])).setText(values[i]);
		}
		// Picking 2025-05-06 as the end puts it a day before the start of 2025-05-07, which must
		// be refused.
		pickDate(f, R.id.layout_compassionate_leave_endTime, 2025, 5, 6);
		f.findViewById(R.id.compassionate_submit_bt).performClick();
		assertEquals("开始日期不能小于结束日期", ShadowToast.getTextOfLatestToast());
		// A null here shows that none of the refused submits opened a screen.
		assertNull(shadowOf(f).getNextStartedActivity());
	}

	@Test
	public void offlineApproverLookupAndSubmitSayCheckTheNetwork() throws Exception {
		CompassionateLeaveActivity f = open("zhangsan", "123456", CompassionateLeaveActivity.class, new Intent());
		// The form is filled online first, so that the offline checks only cover the lookup and
		// the submit.
		fillLeave(f);
		// Each action runs inside offlineFails, which is expected to check for the 请检查网络 answer.
		offlineFails(() -> f.findViewById(R.id.compassionate_leave_approval_people).performClick());
		offlineFails(() -> f.findViewById(R.id.compassionate_submit_bt).performClick());
	}

	/** The camera answers with no intent, the crop screen with no picture: the form adds no photo. */
	@Test
	public void cameraWithNoIntentAndCropWithNoPictureAddNoPhoto() throws Exception {
		CompassionateLeaveActivity f = open("zhangsan", "123456", CompassionateLeaveActivity.class, new Intent());
		// noPicture answers the camera with a null intent, then answers the crop screen with an
		// intent that holds no picture.
		noPicture(f, R.id.phone_img);
		// The album row stays GONE, meaning no photo was added.
		assertEquals(View.GONE, f.findViewById(R.id.layout_compassionate_album).getVisibility());
	}
}
