/*
 * Covers the month summary and the nine lists its tiles open. The summary is reached from
 * workbench cell 6, and its eleven figures are read through FIGURES in a fixed order. chooseMonth
 * drives the month dialog. For each tile, the test builds the list screen from the started intent,
 * sums the rows' amounts and compares the sum with the summary figure, plus the row count for the
 * two tiles that have one. Offline loading and expired sessions are checked on the summary and the
 * list screens.
 */
package com.app.weike.finance;

import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.offlineFails;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The month summary (FinanceActivity) and the nine lists its tiles open. */
@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest {

	/** The summary's figure views, in the order of the figures each test expects. */
	static final int[] FIGURES = { R.id.finance_report_form_saleincome_number, R.id.finance_report_form_other_number,
			R.id.finance_report_form_receivable_Money_number, R.id.finance_report_form_billing_Money_number,
			R.id.finace_report_form_billing_number_count, R.id.finance_report_form_purchase_expenditure_number,
			R.id.finance_report_form_reimbursement_expenditure_number,
			R.id.finance_report_form_other_expenditure_number, R.id.finance_report_form_cope_with_money_number,
			R.id.finance_report_form_payment_bill_money_number,
			R.id.finance_report_form_payment_bill_the_number_of_sheets_count };

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertFigures(Activity activity, String... expected) {
		for (int i = 0; i < FIGURES.length; i++) {
			// Compares index by index, so expected needs at least as many entries as FIGURES; the
			// failure message names the index.
			assertEquals("figure " + i, expected[i], text(activity, FIGURES[i]));
		}
	}

	/** The sum of the rows' amounts (label text before the number left out), as the server writes money. */
	static String sum(ListAdapter rows, String key) {
		// Starts at zero, so an empty adapter gives "0.00".
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < rows.getCount(); i++) {
			// Everything except digits and dots is removed before parsing, so a hypothetical
			// "金额350.00" adds 350.00; a value with no digits left makes BigDecimal throw.
			sum = sum.add(new BigDecimal(((Map<?, ?>) rows.getItem(i)).get(key).toString().replaceAll("[^0-9.]", "")));
		}
		// setScale(2) without a rounding mode throws if more than two nonzero decimals would have
		// to be dropped.
		return sum.setScale(2).toPlainString();
	}

	/** Logs in as 张三, taps the workbench's 财务报表 cell and starts the screen it opens. */
	static FinanceActivity openFinance() throws Exception {
		ViewPageFragmentActivity main = Robolectric
				.buildActivity(ViewPageFragmentActivity.class, login("微客科技", "zhangsan", "123456")).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Cell 6 opens the summary, and the started intent is passed on so the screen gets its
		// extras.
		grid.performItemClick(null, 6, 6);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FinanceActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FinanceActivity.class, next).setup().get();
	}

	static void chooseMonth(FinanceActivity finance, int year, int month) {
		finance.findViewById(R.id.layout_finance_time).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month - 1, 15);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void monthFiguresAndMonthDialog() throws Exception {
		final FinanceActivity finance = openFinance();
		idleUntil(() -> text(finance, FIGURES[0]).length() > 0);
		// At first the summary shows the current month as yyyy-MM.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(finance, R.id.finance_startTime_tv));
		assertFigures(finance, "4500.50", "500.00", "2800.00", "4200.00", "2", "2400.00", "600.00", "1000.00",
				"1800.00", "1500.00", "2");

		chooseMonth(finance, 2016, 5);
		// The condition for idleUntil is the sales income figure for May 2016.
		idleUntil(() -> "8000.00".equals(text(finance, FIGURES[0])));
		assertEquals("2016-05", text(finance, R.id.finance_startTime_tv));
		assertFigures(finance, "8000.00", "0.00", "1000.00", "8000.00", "1", "3000.00", "1000.00", "1000.00",
				"2000.00", "0.00", "0");
		finance.findViewById(R.id.layout_finance_time).performClick(); // 取消 keeps the month shown
		final AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling must leave the chosen month in place.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> !picker.isShowing());
		assertEquals("2016-05", text(finance, R.id.finance_startTime_tv));

		// January 2016 shows the empty view and hides the scroll view.
		chooseMonth(finance, 2016, 1);
		idleUntil(() -> finance.findViewById(R.id.finance_context).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, finance.findViewById(R.id.finance_sv).getVisibility());
	}

	@Test
	public void nineListsShowTheMonthsRecordsSummingToItsFigures() throws Exception {
		final FinanceActivity finance = openFinance();
		// The condition for idleUntil is a non-empty first figure, meaning the summary has loaded.
		idleUntil(() -> text(finance, FIGURES[0]).length() > 0);
		// tile, its list, the rows' amount key, the figure, the count figure (0: none)
		Object[][] tiles = {
				{ R.id.layout_finance_report_form_sales_revenue, R.id.sales_revenue_list, "returnedMoney", FIGURES[0], 0 },
				{ R.id.layout_finance_report_form_other_income, R.id.other_income_list, "money", FIGURES[1], 0 },
				{ R.id.layout_finance_report_form_receivables, R.id.receivable_account_list, "returnedMoney", FIGURES[2], 0 },
				{ R.id.layout_finance_report_form_invoice_number, R.id.billing_list, "invoiceMoney", FIGURES[3], FIGURES[4] },
				{ R.id.layout_finance_report_form_purchasing_expenses, R.id.purchasing_expenses_list, "payAmount", FIGURES[5], 0 },
				{ R.id.layout_finance_report_form_expense_reimbursement, R.id.expense_reimbursement_list, "amount", FIGURES[6], 0 },
				{ R.id.layout_finance_report_form_other_expenses, R.id.other_expenses_list, "amount", FIGURES[7], 0 },
				{ R.id.layout_finance_report_form_payable, R.id.accounts_payable_list, "payAmount", FIGURES[8], 0 },
				{ R.id.layout_finance_report_form_payment_note_money, R.id.payment_note_list, "amount", FIGURES[9], FIGURES[10] } };
		for (Object[] tile : tiles) {
			finance.findViewById((Integer) tile[0]).performClick();
			// Each list must receive the summary's shown month as its "time" extra.
			Intent next = shadowOf(finance).getNextStartedActivity();
			assertEquals(text(finance, R.id.finance_startTime_tv), next.getStringExtra("time"));
			// The screen class comes from the started intent's component, so the tile's real
			// target is the one built.
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			final ListView list = (ListView) screen.findViewById((Integer) tile[1]);
			// The condition for idleUntil is an adapter being set on the list.
			idleUntil(() -> list.getAdapter() != null);
			// The failure message names the list screen; the figure must equal the sum of that
			// list's amount key.
			assertEquals(screen.getLocalClassName(), text(finance, (Integer) tile[3]), sum(list.getAdapter(), (String) tile[2]));
			if ((Integer) tile[4] != 0) {
				// For the two tiles with a count figure, that figure must equal the row count.
				assertEquals(text(finance, (Integer) tile[4]), String.valueOf(list.getAdapter().getCount()));
			}
			if (screen instanceof ExpenseReimbursementActivity) { // its rows, now joined to an adapter, show
				// Row 0 as the adapter makes it, checked for payee, handler and amount.
				View row = list.getAdapter().getView(0, null, list);
				assertEquals("建行 6217 0002", ((TextView) row.findViewById(R.id.list_finance_report_form_collection_object)).getText());
				assertEquals("张三", ((TextView) row.findViewById(R.id.list_finance_report_form_brokerage)).getText());
				assertEquals("350.00", ((TextView) row.findViewById(R.id.list_finance_report_form_amount_collected)).getText());
			}
		}
	}

	@Test
	public void offlineLoadSaysSo() throws Exception {
		login("微客科技", "zhangsan", "123456");
		// The summary is built inside offlineFails with no extras.
		offlineFails(() -> Robolectric.buildActivity(FinanceActivity.class).setup());
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		login("微客科技", "zhangsan", "123456");
		expire();
		// The summary, the report form and eight list screens are each started with time 2016-05
		// and handed to backToLogin.
		Class<?>[] screens = { FinanceActivity.class, FinanceReportFormActivity.class, SalesRevenueActivity.class,
				OtherIncomeActivity.class, ReceivableAccountActivity.class, BillingActivity.class,
				PurchasingExpensesActivity.class, OtherExpensesActivity.class, AccountsPayableActivity.class,
				PaymentNoteActivity.class };
		for (Class<?> screen : screens) {
			backToLogin(Robolectric.buildActivity(screen.asSubclass(Activity.class),
					new Intent().putExtra("time", "2016-05")).setup().get());
		}
	}
}
