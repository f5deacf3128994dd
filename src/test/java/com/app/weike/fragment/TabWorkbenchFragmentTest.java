/*
 * Clicks each cell of the workbench grid in turn and checks that it starts the expected screen.
 * The test then sets that screen up with the started intent, so a failure during its start-up
 * fails here. The array order is the grid's cell order: position i must open screens[i].
 */
package com.app.weike.fragment;

import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.app.weike.approve.ApproveProcessActivity;
import com.app.weike.customerannouncement.CompanyAnnouncementActivity;
import com.app.weike.customermanagement.CustomerManagementActivity;
import com.app.weike.customervisit.NewCustomerVisitActivity;
import com.app.weike.finance.FinanceActivity;
import com.app.weike.journal.SeeJournalActivity;
import com.app.weike.market.MarketActivity;
import com.app.weike.product.ProductActivity;
import com.app.weike.sale.SaleListActivity;
import com.app.weike.sign.SignActivity;
import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabWorkbenchFragmentTest {

	@Test
	public void eachCellOpensItsScreen() throws Exception {
		ViewPageFragmentActivity main = Robolectric.buildActivity(ViewPageFragmentActivity.class,
				login("微客科技", "zhangsan", "123456")).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Class<?>[] screens = {CompanyAnnouncementActivity.class, SeeJournalActivity.class,
				CustomerManagementActivity.class, ApproveProcessActivity.class, NewCustomerVisitActivity.class,
				SignActivity.class, FinanceActivity.class, ProductActivity.class, SaleListActivity.class,
				MarketActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// The listener gets a null view, so only position and id tell the cells apart.
			grid.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// cell's start.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// asSubclass narrows the Class to an Activity type, as buildActivity requires.
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
		}
	}
}
