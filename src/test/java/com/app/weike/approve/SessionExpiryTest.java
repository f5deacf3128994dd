/*
 * Logs in, invalidates the session and then opens each approval screen in turn. Every one of them
 * must lead back to the login screen.
 */
package com.app.weike.approve;

import static com.app.weike.approve.ApproveFlow.start;
import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.login;

import android.app.Activity;
import android.content.Intent;

import com.app.weike.weike.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

	@Test
	public void anExpiredSessionGoesBackToLoginFromEveryApprovalScreen() throws Exception {
		login("微客科技", "zhangsan", "123456");
		expire();
		// Covers the pending list, the launched list, the four detail screens and the two forms.
		List<Class<? extends Activity>> screens = Arrays.asList(WaitForMeApproveActivity.class, MyLaunchApproveActivity.class,
				MyLeaveApproveContextActivity.class, MyCurrencyApproveActivity.class, MyPurchaseApproveActivity.class,
				MyReimbursementApproveActivity.class, CompassionateLeaveActivity.class, CurrencyApproveActivity.class);
		for (Class<? extends Activity> screen : screens) {
			// Every screen receives loderId 1, so the detail screens ask for an existing record.
			Activity a = start(screen, new Intent().putExtra("loderId", "1"));
			// For the two forms, tapping the approver button triggers their request before the
			// check.
			if (a instanceof CompassionateLeaveActivity) {
				a.findViewById(R.id.compassionate_leave_approval_people).performClick();
			} else if (a instanceof CurrencyApproveActivity) {
				a.findViewById(R.id.currency_approval_people).performClick();
			}
			// Checks this screen's outcome before the loop moves on to the next one.
			backToLogin(a);
		}
	}
}
