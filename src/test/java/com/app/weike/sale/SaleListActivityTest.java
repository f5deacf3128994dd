/*
 * Tests the sales order list and order detail reached from item 8 of the workbench grid, and holds
 * helpers that the product tests use too. workbench logs in and returns the feature grid; tap
 * clicks an item and starts the activity that the click requested; row waits for a list to have
 * rows and builds one row's view; text reads a TextView. The tests cover a filled list with one
 * order's detail and goods, the empty view for a company without orders, an expired session, a
 * missing network, and an order id the server has no record of.
 */
package com.app.weike.sale;

import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.offlineFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaleListActivityTest {

	/** Logs in and returns the workbench's grid of features. */
	public static GridView workbench(String company, String user, String pwd) throws Exception {
		// login returns the intent of the screen that follows login, and the workbench is started
		// with that intent.
		Intent next = login(company, user, pwd);
		return (GridView) Robolectric.buildActivity(ViewPageFragmentActivity.class, next).setup().get()
				.findViewById(R.id.gridview);
	}

	/** Taps the item, with its row view, and starts the screen that the tap opens. */
	public static Activity tap(AdapterView<?> view, int position) throws Exception {
		// The row view is built first and passed as the clicked view, so a listener that reads the
		// clicked row's children finds them; position is passed as the id too.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		// Robolectric records started activities instead of running them, and this takes the one
		// the click asked for. If the click started nothing, intent is null and the next line
		// throws.
		Intent intent = shadowOf((Activity) view.getContext()).getNextStartedActivity();
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the list shows rows and returns the row's view. */
	public static View row(final ListView list, int position) throws Exception {
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The view is built fresh, with no recycled view, so it reflects the adapter's data at
		// this moment rather than whatever the ListView has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView, and
	 * NullPointerException if there is none under view.
	 */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersListAndOneOpensWithItsGoods() throws Exception {
		ListView list = (ListView) tap(workbench("微客科技", "zhangsan", "123456"), 8).findViewById(R.id.sale_list);
		// Row 1 is the second of five orders; its fields are compared below with the detail opened
		// from the same row.
		View row = row(list, 1);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("XS0004", text(row, R.id.sale_orderCode));
		assertEquals("万家百货", text(row, R.id.sale_customerName));
		assertEquals("张三", text(row, R.id.sale_managerName));
		assertEquals("367.00", text(row, R.id.sale_amount));
		assertEquals("3", text(row, R.id.sale_numberSum));
		assertEquals("已出库", text(row, R.id.list_status));

		// Row 1 opens order 4, XS0004, whose two goods lines load into read_store_orders_lv; row
		// waits for them before the header fields are read.
		Activity order = tap(list, 1);
		ListView goods = (ListView) order.findViewById(R.id.read_store_orders_lv);
		View line = row(goods, 1);
		View info = order.findViewById(android.R.id.content);
		assertEquals("T恤与牛仔裤", text(info, R.id.list_orderTitle));
		assertEquals("4", text(info, R.id.list_orderId));
		assertEquals("XS0004", text(info, R.id.list_orderCode));
		assertEquals("万家百货", text(info, R.id.list_customerName));
		assertEquals("张三", text(info, R.id.list_managerName));
		assertEquals("367.00", text(info, R.id.list_amount));
		assertEquals("3", text(info, R.id.list_numberSum));
		assertEquals("300.00", text(info, R.id.list_returnMoney));
		assertEquals("10.00", text(info, R.id.list_discount));
		assertEquals("一号仓库", text(info, R.id.list_outStorageName));
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("牛仔裤", text(line, R.id.list_goodsName));
		assertEquals("199.00", text(line, R.id.list_goodsPrice));
		assertEquals("1", text(line, R.id.list_goodsCount));
	}

	@Test
	public void companyWithoutOrdersShowsEmptyView() throws Exception {
		final Activity sales = tap(workbench("蓝海贸易", "zhaoliu", "222222"), 8);
		// 蓝海贸易 has no orders, so the sale_context view appears and the list is hidden.
		idleUntil(() -> sales.findViewById(R.id.sale_context).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, sales.findViewById(R.id.sale_list).getVisibility());
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		GridView grid = workbench("微客科技", "zhangsan", "123456");
		ListView list = (ListView) tap(grid, 8).findViewById(R.id.sale_list);
		row(list, 0);
		expire();
		backToLogin(tap(list, 0));
		// Besides going back to login, the detail must leave its latest dialog closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		backToLogin(tap(grid, 8));
	}

	@Test
	public void offlineListAndOrderTellTheUser() throws Exception {
		GridView grid = workbench("微客科技", "zhangsan", "123456");
		// The first opening of the list runs inside offlineFails; the next one, outside it, gives
		// a loaded list for the detail check.
		offlineFails(() -> tap(grid, 8));
		ListView list = (ListView) tap(grid, 8).findViewById(R.id.sale_list);
		row(list, 0);
		offlineFails(() -> tap(list, 0));
	}

	@Test
	public void orderTheServerLacksTellsLoadFailed() throws Exception {
		login("微客科技", "zhangsan", "123456");
		// The screen is built directly with an id the server has no order for. Logging in first
		// keeps the session valid, so the answer is the load failure, a 加载失败 toast with the dialog
		// closed.
		Robolectric.buildActivity(ReadStoreOrdersActivity.class, new Intent().putExtra("id", "999")).setup();
		idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
