/*
 * Walks one customer's contacts through every step. It lists the single existing contact, dials it
 * through a confirm dialog, then adds a second contact after an empty commit is refused. It then
 * opens that contact's details and edits the name and phone. Each screen is reached from the
 * intent recorded by the screen before it. Waits are keyed on row count and name, so a list from
 * before an add or edit is never read. A second test runs the list, add and edit screens with no
 * network.
 */
package com.app.weike.customermanagement;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.offlineFails;
import static com.app.weike.TestSupport.start;
import static com.app.weike.customermanagement.CustomerScreens.awaitNext;
import static com.app.weike.customermanagement.CustomerScreens.next;
import static com.app.weike.customermanagement.CustomerScreens.switchApps;
import static com.app.weike.customermanagement.CustomerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** Waits until the contact list shows that many rows and returns the row's view. */
	private static View row(CustomerContactsInfoActivity contacts, int count, int row, String name) throws Exception {
		ListView list = (ListView) contacts.findViewById(R.id.customer_contacts_info_listView);
		// Waits on both the row count and the name. This keeps a list loaded before an add or edit
		// from passing the check.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& name.equals(text(list.getAdapter().getView(row, null, list), R.id.customer_contacts_info_name)));
		// Renders the row again after the wait, rather than keeping the view built inside the wait
		// condition.
		return list.getAdapter().getView(row, null, list);
	}

	/**
	 * Sets the text of an edit field on any screen by its id.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void contactsAreListedDialledAddedAndEdited() throws Exception {
		// numberId 2 selects the customer whose single contact appears first.
		MyCustomerActivity customer = start(MyCustomerActivity.class, new Intent().putExtra("numberId", 2));
		customer.findViewById(R.id.layout_customer_contacts_info_ls).performClick();
		CustomerContactsInfoActivity contacts = next(customer, CustomerContactsInfoActivity.class);
		View first = row(contacts, 1, 0, "黄伟");
		assertEquals("总经理", text(first, R.id.customer_contacts_info_duty));
		first.findViewById(R.id.contacts_info_dial_telephone).performClick();
		// The confirm dialog is titled with the number that is about to be dialled.
		AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13900000003", shadowOf(dial).getTitle());
		dial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dial intent starts only after the button click is processed, so the test waits for
		// it before reading it.
		idleUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
		Intent call = shadowOf(contacts).getNextStartedActivity();
		// The intent must be a dial action on a tel: URI for the contact's phone number.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());

		contacts.findViewById(R.id.customer_contacts_info_add).performClick();
		CustomerAddContactsActivity add = next(contacts, CustomerAddContactsActivity.class);
		add.findViewById(R.id.customer_contacts_add_commit).performClick();
		// Committing with every field empty is refused with the failure toast.
		idleUntil(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
		type(add, R.id.customer_add_contacts_name_et, "钱进");
		type(add, R.id.customer_add_contacts_phone_et, "13599998888");
		type(add, R.id.customer_add_contacts_landline_et, "022-5550200");
		type(add, R.id.customer_add_contacts_post_et, "销售总监");
		type(add, R.id.customer_add_contacts_email_et, "qianjin@nanfang.example");
		type(add, R.id.customer_add_contacts_qq_et, "556677");
		switchApps(add);
		add.findViewById(R.id.customer_contacts_add_commit).performClick();
		idleUntil(() -> "恭喜，添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful add, the app moves on to the customer management screen.
		awaitNext(add, CustomerManagementActivity.class);

		// Rebuilds the contact list from the original intent so the list is fetched again. The new
		// contact is the second of two rows.
		CustomerContactsInfoActivity again = Robolectric.buildActivity(CustomerContactsInfoActivity.class,
				contacts.getIntent()).setup().get();
		row(again, 2, 1, "钱进").findViewById(R.id.listview_customer_contacts_info_details).performClick();
		ContactsDetailsActivity details = next(again, ContactsDetailsActivity.class);
		assertEquals("13599998888", text(details, R.id.customer_contacts_info_phone_detail));
		assertEquals("qianjin@nanfang.example", text(details, R.id.customer_contacts_info_email_detail));
		assertEquals("556677", text(details, R.id.customer_contacts_info_qq_detail));

		details.findViewById(R.id.customer_contacts_detail_edit).performClick();
		ContactsEditDetailActivity edit = next(details, ContactsEditDetailActivity.class);
		// The edit form is prefilled with the landline and job title entered when the contact was
		// added.
		assertEquals("022-5550200", text(edit, R.id.customer_edit_contacts_landline_et));
		assertEquals("销售总监", text(edit, R.id.customer_edit_contacts_post_et));
		type(edit, R.id.customer_edit_contacts_name_et, "钱进军");
		type(edit, R.id.customer_edit_contacts_phone_et, "13599990000");
		switchApps(edit);
		edit.findViewById(R.id.customer_contacts_edit_commit).performClick();
		// Saving starts the contact list again. The renamed contact keeps position 1, and the
		// waits use its new name.
		View edited = row(awaitNext(edit, CustomerContactsInfoActivity.class), 2, 1, "钱进军");
		// The edit screen closes itself once the save has finished.
		assertTrue(edit.isFinishing());
		assertEquals("13599990000", text(edited, R.id.customer_contacts_info_phone));
		// The job title was not edited, so it keeps the value entered at add time.
		assertEquals("销售总监", text(edited, R.id.customer_contacts_info_duty));
	}

	@Test
	public void offlineContactsSayCheckTheNetwork() throws Exception {
		// One intent object serves all three screens. Later putExtra calls add cId and name to
		// this same object.
		Intent customer = new Intent().putExtra("numberId", 2);
		login("微客科技", "zhangsan", "123456");
		offlineFails(() -> Robolectric.buildActivity(CustomerContactsInfoActivity.class, customer).setup());
		CustomerAddContactsActivity add = Robolectric.buildActivity(CustomerAddContactsActivity.class, customer).setup().get();
		type(add, R.id.customer_add_contacts_name_et, "离线联系人");
		// The add screen needs a name typed in before the commit goes to the network.
		offlineFails(() -> add.findViewById(R.id.customer_contacts_add_commit).performClick());
		// Besides the customer id, the edit screen is given a contact id and name.
		ContactsEditDetailActivity edit = Robolectric.buildActivity(ContactsEditDetailActivity.class,
				customer.putExtra("cId", "3").putExtra("name", "黄伟")).setup().get();
		offlineFails(() -> edit.findViewById(R.id.customer_contacts_edit_commit).performClick());
	}
}
