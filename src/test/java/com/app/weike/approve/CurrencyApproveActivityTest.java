/*
 * Covers the general request form. A filled form with a gallery picture, brought in through the
 * crop screen, is submitted, and its detail and the server's stored picture are then read back.
 * Empty fields are refused in the order type, content, approver. Offline, the approver lookup and
 * the submit fail. A camera or crop answer without a picture leaves the album hidden.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.approverStates;
import static com.app.weike.approve.ApproveFlow.fillGeneral;
import static com.app.weike.approve.ApproveFlow.noPicture;
import static com.app.weike.approve.ApproveFlow.open;
import static com.app.weike.approve.ApproveFlow.photo;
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
public class CurrencyApproveActivityTest {

	@Test
	public void generalRequestWithGalleryPictureIsStoredAndOpensItsDetail() throws Exception {
		// The requester logs in; fillGeneral picks the first type, writes the content and details
		// and picks one approver.
		CurrencyApproveActivity g = open("zhangsan", "123456", CurrencyApproveActivity.class, new Intent());
		fillGeneral(g);
		// false takes the gallery path: a picked image URI is answered first, then the crop
		// screen's bitmap.
		photo(g, R.id.currency_approve_iv, false);
		// submit waits until the answer starts a screen, then returns that screen's intent.
		Intent next = submit(g, R.id.currency_approve_submit_bt);
		assertEquals("恭喜，提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyCurrencyApproveActivity.class.getName(), next.getComponent().getClassName());

		// The detail reads the new request through the "loderId" extra in that intent.
		MyCurrencyApproveActivity d = start(MyCurrencyApproveActivity.class, next);
		ListView approvers = (ListView) d.findViewById(R.id.my_currency_approve_list);
		// The approver list's adapter is the sign that the detail has loaded.
		idleUntil(() -> approvers.getAdapter() != null);
		assertEquals("张三费用申请", text(d, R.id.my_currency_approve_top_name));
		// General requests get numbers starting with TY.
		assertTrue(text(d, R.id.my_currency_approve_number).startsWith("TY"));
		assertEquals("费用申请", text(d, R.id.my_currency_approve_type));
		assertEquals("购买投影仪", text(d, R.id.my_currency_approve_text));
		assertEquals("会议室用，约3000元", text(d, R.id.my_currency_approve_detail));
		// A single approver gives a single "name state" entry.
		assertEquals("李四 待审批", approverStates(approvers));
		// The picture is checked on the server through the general detail endpoint, not through
		// the screen.
		assertTrue(storedPicture("queryGeneralApproval", next.getStringExtra("loderId")).startsWith("/images/upload/"));
	}

	@Test
	public void formRefusesEmptyFields() throws Exception {
		CurrencyApproveActivity g = open("zhangsan", "123456", CurrencyApproveActivity.class, new Intent());
		// toasts and fields are parallel; each pass submits, checks the toast of the first
		// still-empty field and then fills it.
		String[] toasts = { "请选择审批类型", "请填写申请内容", "请选择审批人" };
		int[] fields = { R.id.currency_approve_tyep_tv, R.id.currency_approve_content_et, R.id.currency_approve_human };
		// The type view gets "其他" and the others get "x", which is enough to pass their empty
		// checks.
		for (int i = 0; i < toasts.length; i++) {
			g.findViewById(R.id.currency_approve_submit_bt).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((TextView) g.findViewById(fields[i])).setText(i == 0 ? "其他" : "x");
		}
		// A null here shows that none of the refused submits opened a screen.
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	@Test
	public void offlineApproverLookupAndSubmitSayCheckTheNetwork() throws Exception {
		CurrencyApproveActivity g = open("zhangsan", "123456", CurrencyApproveActivity.class, new Intent());
		// The form is filled online, so that the offline checks only cover the approver lookup and
		// the submit.
		fillGeneral(g);
		// offlineFails wraps each action that must meet the network failure.
		offlineFails(() -> g.findViewById(R.id.currency_approval_people).performClick());
		offlineFails(() -> g.findViewById(R.id.currency_approve_submit_bt).performClick());
	}

	/** The camera answers with no intent, the crop screen with no picture: the form adds no photo. */
	@Test
	public void cameraWithNoIntentAndCropWithNoPictureAddNoPhoto() throws Exception {
		CurrencyApproveActivity g = open("zhangsan", "123456", CurrencyApproveActivity.class, new Intent());
		// The camera gets a null intent, and the crop screen gets an intent that holds no picture.
		noPicture(g, R.id.currency_approve_iv);
		// The album row stays GONE, meaning no picture was added.
		assertEquals(View.GONE, g.findViewById(R.id.layout_currency_album).getVisibility());
	}
}
