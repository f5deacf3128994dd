/*
 * Checks the sales statistics screen reached from workbench cell 9: the current month's order
 * totals and ranking, a month picked from its date dialog, and a month with no orders. It also
 * covers the offline and expired-session paths. Helpers from SaleListActivityTest open the
 * workbench, tap a cell and read texts of the screen or of a ranking row.
 */
package com.app.weike.market;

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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import com.app.weike.weike.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

	/** Picks the month in the screen's month dialog. */
	private static void pickMonth(Activity market, int year, int month) {
		// The month field opens an alert dialog holding a DatePicker. updateDate takes a
		// zero-based month, so March, 3, is passed as 2, and the day is fixed to 1.
		market.findViewById(R.id.layout_market_time).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month - 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void monthTotalsAndRankingAndAMonthWithoutOrders() throws Exception {
		// Index 9 is MarketActivity in the workbench's cell order.
		final Activity market = tap(workbench("微客科技", "zhangsan", "123456"), 9);
		final View screen = market.findViewById(android.R.id.content);
		ListView ranking = (ListView) market.findViewById(R.id.market_list);
		View first = row(ranking, 0);
		// The screen opens on the current month, formatted as yyyy-MM.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(screen, R.id.market_startTime_tv));
		// Returned and unreturned amounts split the total: 745.00 + 325.00 = 1070.00.
		assertEquals("1070.00", text(screen, R.id.market_orderSumAmount));
		assertEquals("745.00", text(screen, R.id.market_orderReturnSumAmount));
		assertEquals("325.00", text(screen, R.id.market_orderUnReturnSumAmount));
		assertEquals("3", text(screen, R.id.market_orderCount));
		assertEquals("2", text(screen, R.id.market_customerCount));
		assertEquals(2, ranking.getAdapter().getCount());
		// The first ranking row carries rank 1, its user's amount and its order count.
		assertEquals("1", text(first, R.id.ranking));
		assertEquals("张三", text(first, R.id.userName));
		assertEquals("812.00", text(first, R.id.amountCount));
		assertEquals("2", text(first, R.id.orderCountTwo));

		pickMonth(market, 2024, 3);
		// The new month's totals arrive asynchronously; waiting on the total avoids reading the
		// previous month's numbers.
		idleUntil(() -> "2755.00".equals(text(screen, R.id.market_orderSumAmount)));
		// The second row is fetched after the reload so it reflects the new month's ranking.
		View second = row(ranking, 1);
		assertEquals("2024-03", text(screen, R.id.market_startTime_tv));
		assertEquals("1255.00", text(screen, R.id.market_orderUnReturnSumAmount));
		assertEquals("2", text(screen, R.id.market_orderCount));
		assertEquals("王五", text(second, R.id.userName));
		assertEquals("995.00", text(second, R.id.amountCount));

		pickMonth(market, 2024, 4);
		// A month without orders shows the empty view and hides the figures' scroll view.
		idleUntil(() -> market.findViewById(R.id.market_context).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, market.findViewById(R.id.finance_sv).getVisibility());
	}

	@Test
	public void offlineMonthTellsTheUser() throws Exception {
		GridView grid = workbench("微客科技", "zhangsan", "123456");
		// The tap itself opens the screen, so it is the action handed to offlineFails.
		offlineFails(() -> tap(grid, 9));
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		GridView grid = workbench("微客科技", "zhangsan", "123456");
		expire();
		// Tapping after expire opens the screen with a stale session.
		backToLogin(tap(grid, 9));
	}
}
