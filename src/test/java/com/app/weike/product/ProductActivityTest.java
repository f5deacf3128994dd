/*
 * Checks the product screens reached from item 7 of the workbench grid, using the helpers of
 * SaleListActivityTest. The first two tests cover the list and detail for two companies: one whose
 * products show colour and size, and one whose products show model and specifications. The third
 * covers search with an empty query, a match and no match. The last two cover what the list,
 * detail and search do once the session has expired or the network is down. Expected texts are the
 * server's data for each company.
 */
package com.app.weike.product;

import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.offlineFails;
import static com.app.weike.sale.SaleListActivityTest.row;
import static com.app.weike.sale.SaleListActivityTest.tap;
import static com.app.weike.sale.SaleListActivityTest.text;
import static com.app.weike.sale.SaleListActivityTest.workbench;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	@Test
	public void productsWithColourAndSizeOpenWithStockPerStorage() throws Exception {
		// Item 7 of the grid opens the product list; tap starts the screen that its click
		// requested and returns it.
		ListView list = (ListView) tap(workbench("微客科技", "zhangsan", "123456"), 7).findViewById(R.id.product_list);
		// row waits until the list has rows, so it must come before the adapter's count is read.
		View row = row(list, 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("纯棉T恤", text(row, R.id.product_name));
		assertEquals("150", text(row, R.id.product_count));
		assertEquals("白色", text(row, R.id.product_color));
		assertEquals("L", text(row, R.id.product_size));

		// Tapping row 0 opens that product's detail. Its second storage row is read through row,
		// which waits for the stock list to load.
		Activity product = tap(list, 0);
		ListView stock = (ListView) product.findViewById(R.id.product_list);
		View storage = row(stock, 1);
		// android.R.id.content is the screen's content root, so text() finds the header fields
		// under it.
		View info = product.findViewById(android.R.id.content);
		assertEquals("纯棉T恤", text(info, R.id.product_name));
		assertEquals("150", text(info, R.id.product_count));
		assertEquals("89.00", text(info, R.id.product_unitprice));
		assertEquals("40.00", text(info, R.id.product_costPrice));
		assertEquals("件", text(info, R.id.product_basicunit));
		assertEquals("夏季款", text(info, R.id.product_remark));
		assertEquals("白色", text(info, R.id.product_color));
		// For this company the size field shows and the model field is hidden; the next test
		// checks the reverse.
		assertEquals(View.VISIBLE, info.findViewById(R.id.product_size).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.product_model).getVisibility());
		assertEquals(2, stock.getAdapter().getCount());
		assertEquals("二号仓库", text(storage, R.id.product_storageName));
		assertEquals("30", text(storage, R.id.product_storageGoodsCount));
	}

	@Test
	public void otherIndustryShowsModelAndSpecifications() throws Exception {
		// 蓝海贸易 has two products, whose rows fill model and specifications instead of colour and
		// size.
		ListView list = (ListView) tap(workbench("蓝海贸易", "zhaoliu", "222222"), 7).findViewById(R.id.product_list);
		View row = row(list, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("螺纹钢", text(row, R.id.product_name));
		assertEquals("HRB400", text(row, R.id.product_model));
		assertEquals("Φ12", text(row, R.id.product_specifications));

		Activity product = tap(list, 0);
		View storage = row((ListView) product.findViewById(R.id.product_list), 0);
		View info = product.findViewById(android.R.id.content);
		assertEquals("HRB400", text(info, R.id.product_model));
		assertEquals(View.VISIBLE, info.findViewById(R.id.product_specifications).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.product_color).getVisibility());
		assertEquals("总仓", text(storage, R.id.product_storageName));
		assertEquals("60", text(storage, R.id.product_storageGoodsCount));
	}

	@Test
	public void searchListsMatchesOrEmptyView() throws Exception {
		final Activity products = tap(workbench("微客科技", "zhangsan", "123456"), 7);
		ListView list = (ListView) products.findViewById(R.id.product_list);
		EditText search = (EditText) products.findViewById(R.id.etSearch);
		// Waits until the first load has filled the list, so later changes to the list come from
		// the searches.
		row(list, 0);
		products.findViewById(R.id.btnSearch).performClick();
		// An empty search box is refused by the screen with a toast, checked at once without
		// waiting.
		assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());

		search.setText("牛仔");
		products.findViewById(R.id.btnSearch).performClick();
		// 牛仔 matches one product only: 牛仔裤, with 45 in stock.
		View row = row(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("牛仔裤", text(row, R.id.product_name));
		assertEquals("45", text(row, R.id.product_count));

		search.setText("毛衣");
		products.findViewById(R.id.btnSearch).performClick();
		// Nothing matches 毛衣. The wait ends when the product_context view becomes visible, and the
		// list must then be hidden.
		idleUntil(() -> products.findViewById(R.id.product_context).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		GridView grid = workbench("微客科技", "zhangsan", "123456");
		ListView list = (ListView) tap(grid, 7).findViewById(R.id.product_list);
		row(list, 0);
		// After this, both opening a detail from the loaded list and opening the list again from
		// the grid must lead back to login.
		expire();
		backToLogin(tap(list, 0));
		backToLogin(tap(grid, 7));
	}

	@Test
	public void offlineListSearchAndDetailTellTheUser() throws Exception {
		GridView grid = workbench("微客科技", "zhangsan", "123456");
		// The first opening of the list runs inside offlineFails. The second runs outside it and
		// gives a loaded list for the detail and search checks below.
		offlineFails(() -> tap(grid, 7));
		Activity products = tap(grid, 7);
		ListView list = (ListView) products.findViewById(R.id.product_list);
		row(list, 0);
		offlineFails(() -> tap(list, 0));
		((EditText) products.findViewById(R.id.etSearch)).setText("牛仔");
		// The box has text, so the empty-query toast can't be what this search shows.
		offlineFails(() -> products.findViewById(R.id.btnSearch).performClick());
	}
}
