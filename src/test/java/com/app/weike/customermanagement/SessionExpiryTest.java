/*
 * After a login and expire(), four loading screens are opened and each is handed to backToLogin.
 * Three forms then get a name typed, their submit clicked, and are handed to backToLogin; each
 * must be finishing. noDialogShowing runs once at the end.
 */
package com.app.weike.customermanagement;

import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.noDialogShowing;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

	private static Activity open(Class<? extends Activity> screen) {
		// Every screen gets the same extras, numberId 1 and a name, so any screen that reads them
		// at start has values.
		return Robolectric.buildActivity(screen, new Intent().putExtra("numberId", 1).putExtra("name", "华东机电有限公司"))
				.setup().get();
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		login("微客科技", "zhangsan", "123456");
		expire();
		Class<?>[] loading = { CustomerManagementActivity.class, MyCustomerActivity.class, CustomerDetails.class,
				CustomerContactsInfoActivity.class };
		for (Class<?> screen : loading) {
			backToLogin(open(screen.asSubclass(Activity.class)));
		}
		Object[][] submits = { { ManuallyCreateActivity.class, R.id.manually_create_customer_name_input, R.id.manually_create_customer_commit },
				{ CustomerAddContactsActivity.class, R.id.customer_add_contacts_name_et, R.id.customer_contacts_add_commit },
				{ CustomerEditActivity.class, R.id.customer_edit_et_customer_name, R.id.customer_edit_commit } };
		for (Object[] s : submits) {
			Activity form = open(((Class<?>) s[0]).asSubclass(Activity.class));
			((EditText) form.findViewById((Integer) s[1])).setText("过期会话");
			// The name is typed first so the click goes past an empty-name check to the request.
			form.findViewById((Integer) s[2]).performClick();
			backToLogin(form);
			assertTrue(form.isFinishing());
		}
		// Checked once, after all seven screens.
		noDialogShowing();
	}
}
