/*
 * After one login, sets up four screens that nothing starts and checks that none finishes itself
 * during start-up. They are built without intents, so the check covers start-up with no extras.
 */
package com.app.weike.leave;

import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.app.weike.approve.MyApproveProcessActivity;
import com.app.weike.customercontacts.CustomerContactsActivity;
import com.app.weike.customermanagement.BusinessCardScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that are still empty and that nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderScreensTest {

	@Test
	public void eachOpensWithoutError() throws Exception {
		login("微客科技", "zhangsan", "123456");
		for (Class<? extends Activity> screen : java.util.Arrays.asList(LeaveApplyActivity.class,
				CustomerContactsActivity.class, BusinessCardScanningActivity.class, MyApproveProcessActivity.class)) {
			// isFinishing being false after setup means start-up did not close the screen.
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}
}
