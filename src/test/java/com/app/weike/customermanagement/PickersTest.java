/*
 * Builds each of six choice screens after a login and checks its option count. The test then taps
 * the row at position 1 and asserts the result code, the string extra under the listed key and
 * that the screen is finishing.
 */
package com.app.weike.customermanagement;

import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	@Test
	public void eachPickerReturnsTheTappedOption() throws Exception {
		login("微客科技", "zhangsan", "123456");
		// Columns: screen class, list view id, option count, result code, extra key, expected
		// option text; for example, the category picker has 7 options and returns code 102 with
		// the text under "category".
		Object[][] pickers = {
				{ ChoiceCustomerStatusActivity.class, R.id.choic_customer_status_listView, 4, 101, "item", "合同执行" },
				{ ChoiceCategoryActivity.class, R.id.choic_customer_category_listView, 7, 102, "category", "潜在客户" },
				{ ChoiceSourceActivity.class, R.id.choic_customer_source_listView, 12, 103, "item", "电话来访" },
				{ ChoiceIndustryActivity.class, R.id.choic_customer_industry_listView, 2, 104, "item", "工业" },
				{ ChoiceScaleActivity.class, R.id.choic_customer_scale_listView, 5, 105, "item", "10-20" },
				{ ChoiceNatureActivity.class, R.id.choic_customer_nature_listView, 8, 106, "item", "外资企业" } };
		for (Object[] p : pickers) {
			@SuppressWarnings("unchecked")
			Activity picker = Robolectric.buildActivity((Class<? extends Activity>) p[0]).setup().get();
			ListView list = (ListView) picker.findViewById((Integer) p[1]);
			assertEquals(p[2], list.getAdapter().getCount());
			// Position 1 and id 1 are passed as they are, with no header offset, so the list is
			// assumed to have no header views.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals(p[3], shadowOf(picker).getResultCode());
			assertEquals(p[5], shadowOf(picker).getResultIntent().getStringExtra((String) p[4]));
			assertTrue(picker.isFinishing());
		}
	}
}
