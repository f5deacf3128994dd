/*
 * Opens a customer's details and checks every field. It then edits the name, phone, address,
 * remarks and all six spinners, and saves. Reloading shows every new value, while the owner, code
 * and hot flag keep their earlier values. Each load is treated as finished only once a specific
 * text appears. A second test runs the customer, details and edit screens with no network.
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

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerEditTest {

	/**
	 * These are the detail views in the order their expected values are passed to details(). There
	 * are twelve entries.
	 */
	private static final int[] DETAILS = { R.id.customer_details_belongerName, R.id.customer_details_id,
			R.id.customer_details_state, R.id.customer_details_type, R.id.customer_details_phone,
			R.id.customer_details_ishot, R.id.customer_details_source, R.id.customer_details_industry,
			R.id.customer_details_scale, R.id.customer_details_nature, R.id.customer_details_remarks, R.id.customer_addr };

	/**
	 * shown needs one value per DETAILS entry, in the same order. Fewer values fail with an array
	 * index error.
	 */
	private static CustomerDetails details(MyCustomerActivity customer, String name, String... shown) throws Exception {
		customer.findViewById(R.id.layout_customer_details).performClick();
		CustomerDetails details = next(customer, CustomerDetails.class);
		// Only the name is waited on. Once it matches, the other fields are read without waiting
		// again.
		idleUntil(() -> name.equals(text(details, R.id.customer_details_name)));
		for (int i = 0; i < DETAILS.length; i++) {
			assertEquals(shown[i], text(details, DETAILS[i]));
		}
		return details;
	}

	/**
	 * Builds the customer screen for an id and waits until the contact line is filled, which marks
	 * the load as done. It then checks the displayed name.
	 */
	private static MyCustomerActivity customer(int id, String name, String contact) throws Exception {
		MyCustomerActivity customer = Robolectric.buildActivity(MyCustomerActivity.class,
				new Intent().putExtra("numberId", id)).setup().get();
		// For a customer without contacts, the line shows the no-contact text, as customer 3
		// shows.
		idleUntil(() -> contact.equals(text(customer, R.id.my_customer_contacts_info_tv_ls)));
		assertEquals(name, text(customer, R.id.my_customer_info_tv));
		return customer;
	}

	@Test
	public void detailsShowEveryFieldAndEditSavesThemKeepingHot() throws Exception {
		// Only this first screen goes through start. Later screens are built directly with
		// Robolectric.
		start(MyCustomerActivity.class, new Intent().putExtra("numberId", 3));
		customer(3, "北辰软件科技", "暂无联系人");
		MyCustomerActivity customer = customer(5, "东海船舶配件厂", "吴刚");
		CustomerDetails details = details(customer, "东海船舶配件厂", "张三", "KH0005", "售前跟踪", "供应商", "025-5550152",
				"是", "合作伙伴", "服务行业", "200以上", "股份制企业", "", "宁波市北仑区38号");

		details.findViewById(R.id.customer_details_edit).performClick();
		CustomerEditActivity edit = next(details, CustomerEditActivity.class);
		assertEquals("东海船舶配件厂", text(edit, R.id.customer_edit_et_customer_name));
		assertEquals("025-5550152", text(edit, R.id.customer_edit_et_customer_phone));
		assertEquals("宁波市北仑区38号", text(edit, R.id.customer_edit_et_customer_address));
		// The hot flag shows as the checked male button. The save below leaves it as it was.
		assertTrue(((RadioButton) edit.findViewById(R.id.male)).isChecked());
		assertEquals("售前跟踪", ((Spinner) edit.findViewById(R.id.manually_create_customer_spinner_state_input)).getSelectedItem());
		assertEquals("股份制企业", ((Spinner) edit.findViewById(R.id.manually_create_spinner_nature_input)).getSelectedItem());

		((EditText) edit.findViewById(R.id.customer_edit_et_customer_name)).setText("东海船舶集团");
		((EditText) edit.findViewById(R.id.customer_edit_et_customer_phone)).setText("0574-86660000");
		((EditText) edit.findViewById(R.id.customer_edit_et_customer_address)).setText("宁波市北仑区新矸路9号");
		((EditText) edit.findViewById(R.id.customer_edit_et_customer_remarks_et)).setText("年底续签");
		// Index 2 is selected in each of the six spinners. The reloaded details below show which
		// text each index gives.
		int[] spinners = { R.id.manually_create_customer_spinner_state_input, R.id.manually_create_customer_spinner_type_input,
				R.id.manually_create_spinner_source_input, R.id.manually_create_spinner_industry_input,
				R.id.manually_create_spinner_scale_input, R.id.manually_create_spinner_nature_input };
		for (int id : spinners) {
			((Spinner) edit.findViewById(id)).setSelection(2);
		}
		switchApps(edit);
		// This wait's condition is already true, so it only lets pending work run before the
		// commit click.
		idleUntil(() -> true);
		edit.findViewById(R.id.customer_edit_commit).performClick();
		idleUntil(() -> "恭喜，提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful save moves on to the customer management screen.
		awaitNext(edit, CustomerManagementActivity.class);

		// Reloads customer 5. The six spinner fields show their index-2 values, the remarks are
		// filled, and the owner, code and hot flag are unchanged.
		details(customer(5, "东海船舶集团", "吴刚"), "东海船舶集团", "张三", "KH0005", "合同执行", "潜在客户", "0574-86660000",
				"是", "老客户", "工业", "10-20", "外资企业", "年底续签", "宁波市北仑区新矸路9号");
	}

	@Test
	public void offlineCustomerScreensSayCheckTheNetwork() throws Exception {
		// putExtra below adds the name to this same intent, so the edit screen receives both the
		// id and the name.
		Intent customer = new Intent().putExtra("numberId", 5);
		login("微客科技", "zhangsan", "123456");
		// The customer screen and the details screen both load while being created, so their whole
		// setup is wrapped.
		offlineFails(() -> Robolectric.buildActivity(MyCustomerActivity.class, customer).setup());
		offlineFails(() -> Robolectric.buildActivity(CustomerDetails.class, customer).setup());
		CustomerEditActivity edit = Robolectric.buildActivity(CustomerEditActivity.class,
				customer.putExtra("name", "东海船舶配件厂")).setup().get();
		// The edit screen builds without the network, and only its commit is expected to fail
		// offline.
		offlineFails(() -> edit.findViewById(R.id.customer_edit_commit).performClick());
	}
}
