/*
 * Runs the leave form and then the general-approval form through the same steps: fill the fields,
 * attach a photo, tap the delete mark and submit. For each form it then reads back the picture
 * stored for the new request. The request is found by the loderId extra on the intent that the
 * submit starts, under that form's operation name.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.fillGeneral;
import static com.app.weike.approve.ApproveFlow.fillLeave;
import static com.app.weike.approve.ApproveFlow.open;
import static com.app.weike.approve.ApproveFlow.photo;
import static com.app.weike.approve.ApproveFlow.start;
import static com.app.weike.approve.ApproveFlow.storedPicture;
import static com.app.weike.approve.ApproveFlow.submit;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo taken and then deleted on either form is not sent: the request shows the requester's own picture. */
@RunWith(RobolectricTestRunner.class)
public class DeletedPhotoTest {

	@Test
	public void photoDeletedBeforeSubmitIsNotSentByEitherForm() throws Exception {
		CompassionateLeaveActivity f = open("zhangsan", "123456", CompassionateLeaveActivity.class, new Intent());
		fillLeave(f);
		photo(f, R.id.phone_img, true);
		// Removes the attached photo before submitting, so the request is stored with no photo of
		// its own.
		f.findViewById(R.id.compassionate_chahao).performClick();
		Intent leave = submit(f, R.id.compassionate_submit_bt);
		// Looks up the stored picture by the operation name for leave requests and the new
		// request's id.
		assertEquals("/images/approvals/user1.png", storedPicture("askForLeaveOperate", leave.getStringExtra("loderId")));

		// No fresh login is made here, so this second request is stored for the user opened above
		// and expects the same picture.
		CurrencyApproveActivity g = start(CurrencyApproveActivity.class, new Intent());
		fillGeneral(g);
		photo(g, R.id.currency_approve_iv, true);
		// This is the general form's own delete mark, which has a separate id from the leave
		// form's.
		g.findViewById(R.id.currency_chahao).performClick();
		Intent general = submit(g, R.id.currency_approve_submit_bt);
		assertEquals("/images/approvals/user1.png", storedPicture("queryGeneralApproval", general.getStringExtra("loderId")));
	}
}
