/*
 * Covers the two ways of adding a customer, both reached from the list's add icon through
 * NewCustomerActivity: the hand-filled form and the address-book import. After each save, the test
 * follows the customer back through a list search to MyCustomerActivity and CustomerDetails and
 * checks what was stored. AddressBook is a content provider registered under the contacts
 * authority, and it answers both the contact lookup and the phone lookup of the import. A third
 * test hands each screen's submit to offlineFails.
 */
package com.app.weike.customermanagement;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.offlineFails;
import static com.app.weike.TestSupport.start;
import static com.app.weike.customermanagement.CustomerScreens.awaitNext;
import static com.app.weike.customermanagement.CustomerScreens.find;
import static com.app.weike.customermanagement.CustomerScreens.next;
import static com.app.weike.customermanagement.CustomerScreens.row;
import static com.app.weike.customermanagement.CustomerScreens.switchApps;
import static com.app.weike.customermanagement.CustomerScreens.tapRow;
import static com.app.weike.customermanagement.CustomerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest {

	/** The device's address book: one person, 林晓燕, with one phone number. */
	public static class AddressBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Phone URIs get a single NUMBER column with one row only when the selection string is
			// exactly CONTACT_ID + "=7"; any other selection, such as one with a ? placeholder,
			// gets an empty cursor.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
					phones.addRow(new Object[] { "13612345678" });
				}
				return phones;
			}
			// Any other URI, the picked contact included, gets one row with id 7 and the display
			// name, whatever the projection asks for.
			MatrixCursor people = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME });
			people.addRow(new Object[] { 7, "林晓燕" });
			return people;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The write side is inert: no MIME type, insert returns null, and delete and update
			// report zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The list is started with an empty intent, its add icon is tapped, and then the entry view on
	 * the choice screen is tapped; next asserts the class of each started screen.
	 */
	private static <T extends Activity> T newCustomerScreen(int entry, Class<T> screen) throws Exception {
		CustomerManagementActivity list = start(CustomerManagementActivity.class, new Intent());
		list.findViewById(R.id.new_customer_iv).performClick();
		NewCustomerActivity choice = next(list, NewCustomerActivity.class);
		choice.findViewById(entry).performClick();
		return next(choice, screen);
	}

	/** Searches the customer list that the screen opened for the name, opens the customer and its details. */
	private static CustomerDetails openSaved(Activity saved, String name, String contact) throws Exception {
		// awaitNext rather than next, so the check first waits until the saved screen has started
		// the list.
		CustomerManagementActivity list = awaitNext(saved, CustomerManagementActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.customer_management_list);
		find(list, name);
		tapRow(rows, row(rows, 0), 0);
		MyCustomerActivity customer = next(list, MyCustomerActivity.class);
		// Waits until the contact field shows the expected contact, then checks the customer name;
		// for an import the contact is the customer's own name.
		idleUntil(() -> contact.equals(text(customer, R.id.my_customer_contacts_info_tv_ls)));
		assertEquals(name, text(customer, R.id.my_customer_info_tv));
		customer.findViewById(R.id.layout_customer_details).performClick();
		CustomerDetails details = next(customer, CustomerDetails.class);
		idleUntil(() -> name.equals(text(details, R.id.customer_details_name)));
		return details;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void customerByHandIsSavedWithItsContact() throws Exception {
		ManuallyCreateActivity form = newCustomerScreen(R.id.layout_Manually_create, ManuallyCreateActivity.class);
		// A commit with an empty form must stop at the customer-name prompt.
		form.findViewById(R.id.manually_create_customer_commit).performClick();
		assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());

		type(form, R.id.manually_create_customer_name_input, "手建星河科技");
		type(form, R.id.manually_create_customer_phone_input, "020-6660001");
		type(form, R.id.manually_choice__address_tv, "广州市黄埔区科学城1号");
		form.findViewById(R.id.male).performClick();
		int[] spinners = { R.id.manually_create_customer_spinner_state_input, R.id.manually_create_customer_spinner_category_input,
				R.id.manually_create_spinner_source_input, R.id.manually_create_spinner_industry_input,
				R.id.manually_create_spinner_scale_input, R.id.manually_create_spinner_nature_input };
		// Index 2 is chosen in every spinner, so the detail values checked below are whatever each
		// spinner holds at that index.
		for (int id : spinners) {
			((Spinner) form.findViewById(id)).setSelection(2);
		}
		type(form, R.id.manually_create_customer_contacts_name_input, "赵敏");
		type(form, R.id.manually_create_customer_contacts_phone_input, "13711112222");
		type(form, R.id.manually_create_customer_contacts_qq_input, "778899");
		// The form pauses and stops as if the user left the app; the typed fields must survive
		// that, because the commit below sends them.
		switchApps(form);
		idleUntil(() -> true);
		form.findViewById(R.id.manually_create_customer_commit).performClick();
		// The condition for idleUntil is the success toast of the save.
		idleUntil(() -> "恭喜，新增成功".equals(ShadowToast.getTextOfLatestToast()));

		CustomerDetails details = openSaved(form, "手建星河科技", "赵敏");
		// shown and ids are parallel: shown[i] is the text expected in view ids[i].
		String[] shown = { "合同执行", "潜在客户", "020-6660001", "是", "老客户", "工业", "10-20", "外资企业", "广州市黄埔区科学城1号", "张三" };
		int[] ids = { R.id.customer_details_state, R.id.customer_details_type, R.id.customer_details_phone,
				R.id.customer_details_ishot, R.id.customer_details_source, R.id.customer_details_industry,
				R.id.customer_details_scale, R.id.customer_details_nature, R.id.customer_addr, R.id.customer_details_belongerName };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(details, ids[i]));
		}
	}

	@Test
	public void addressBookContactIsSavedAsACustomer() throws Exception {
		// The provider is registered before the picker starts, so its queries on the contacts
		// authority reach AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		MailListContactsActivity picker = newCustomerScreen(R.id.layout_address_book_import, MailListContactsActivity.class);
		// The picker must have started an ACTION_PICK for a result. The result handed back is the
		// contact URI ending in 7, which leads to the provider's id-7 rows.
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("林晓燕", text(picker, R.id.mail_list_contacts_name));
		assertEquals("13612345678", text(picker, R.id.mail_list_contacts_phone));

		picker.findViewById(R.id.mail_list__contacts_commit).performClick();
		idleUntil(() -> "恭喜，添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The contact shown equals the customer name because the import turns the picked person
		// into both.
		CustomerDetails details = openSaved(picker, "林晓燕", "林晓燕");
		assertEquals("13612345678", text(details, R.id.customer_details_phone));
	}

	@Test
	public void offlineSubmitsSayCheckTheNetwork() throws Exception {
		ManuallyCreateActivity form = start(ManuallyCreateActivity.class, new Intent());
		// A name is typed so the submit passes the empty-name prompt.
		type(form, R.id.manually_create_customer_name_input, "离线客户");
		offlineFails(() -> form.findViewById(R.id.manually_create_customer_commit).performClick());
		// This picker gets no pick result before its submit is clicked.
		MailListContactsActivity picker = Robolectric.buildActivity(MailListContactsActivity.class).setup().get();
		offlineFails(() -> picker.findViewById(R.id.mail_list__contacts_commit).performClick());
	}
}
