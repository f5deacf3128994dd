/*
 * Exercises the finance report screen under Robolectric. The first test opens it from the finance
 * screen's report link and checks the eleven figures, the two rings' arc angles and the month
 * spinners. It then checks each tile's right-hand drawer. The second test checks the refusal shown
 * to a company without finance access. The figure, text and sum helpers come from
 * FinanceActivityTest, and idleUntil waits out the screen's asynchronous loads before each
 * assertion.
 */
package com.app.weike.finance;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.finance.FinanceActivityTest.FIGURES;
import static com.app.weike.finance.FinanceActivityTest.assertFigures;
import static com.app.weike.finance.FinanceActivityTest.sum;
import static com.app.weike.finance.FinanceActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.weike.weike.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report (FinanceReportFormActivity), opened from 财务小计's 报表: figures, rings, month spinners, drawer lists. */
@RunWith(RobolectricTestRunner.class)
public class FinanceReportFormActivityTest {

	/** Lets the screen run and draw for 600 ms, as a device does: animations run out, the drawer slides. */
	static void render(Activity activity) {
		// Thirty steps of 20 ms make the 600 ms. Each step runs the main looper's due tasks and
		// then draws the whole window into a fresh 480 by 800 bitmap, so work that advances frame
		// by frame keeps going.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
	}

	/** The sweep angles of the arcs the ring draws. */
	static float[] arcs(Activity activity, int ringId) {
		// A fresh canvas per call holds only this ring's arcs, so the count and order read below
		// match what the ring draws.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		activity.findViewById(ringId).draw(canvas);
		// The history has one entry per drawn arc, in draw order; a ring that draws a single full
		// circle yields one 360 entry.
		float[] sweeps = new float[shadowOf(canvas).getArcPaintHistoryCount()];
		for (int i = 0; i < sweeps.length; i++) {
			sweeps[i] = shadowOf(canvas).getDrawnArc(i).sweepAngle;
		}
		return sweeps;
	}

	@Test
	public void figuresRingsMonthsAndDrawerLists() throws Exception {
		// Clicking the report link only records the start intent, which is then used to build and
		// set up the report screen.
		FinanceActivity finance = FinanceActivityTest.openFinance();
		finance.findViewById(R.id.finance_report_tv).performClick();
		Intent next = shadowOf(finance).getNextStartedActivity();
		final FinanceReportFormActivity report = Robolectric.buildActivity(FinanceReportFormActivity.class, next).setup().get();
		// The figures load asynchronously; waiting for the first one to be non-empty keeps
		// assertFigures from reading blank views.
		idleUntil(() -> text(report, FIGURES[0]).length() > 0);
		assertFigures(report, "4500.50", "500.00", "2800.00", "4200.00", "2", "2400.00", "600.00", "1000.00",
				"1800.00", "1500.00", "2");
		render(report);
		// Income ring: 4500.50 of 4500.50 + 500.00 = 5000.50 is 0.9, times 360 gives 324, and
		// 500.00 gives 36. The 0.01 tolerance absorbs float rounding.
		assertArrayEquals(new float[] { 324, 36 }, arcs(report, R.id.ring), 0.01f); // 90% sales, 10% other
		// Expenditure ring over 2400, 600 and 1000, a total of 4000: 2400/4000 times 360 is 216,
		// 600 gives 54 and 1000 gives 90.
		assertArrayEquals(new float[] { 216, 54, 90 }, arcs(report, R.id.ring_total_expenditure), 0.01f);
		// the spinners show the figures' month, and a drawer lists that month
		final Spinner year = (Spinner) report.findViewById(R.id.finance_report_query_year);
		final Spinner month = (Spinner) report.findViewById(R.id.finance_report_query_month);
		// The expected year and month come from today's date, so this holds on any day; the
		// pattern M has no leading zero, as the month spinner's item must not.
		Date now = new Date();
		assertEquals(new SimpleDateFormat("yyyy").format(now), year.getSelectedItem());
		assertEquals(new SimpleDateFormat("M").format(now), month.getSelectedItem());
		final ListView list = (ListView) report.findViewById(R.id.finance_report_form_right_lv);
		// The sales tile opens the drawer, and its rows' returnedMoney amounts must add up to the
		// sales figure.
		report.findViewById(R.id.layout_finance_report_form_sales_revenue).performClick();
		idleUntil(() -> list.getAdapter() != null);
		assertEquals("4500.50", sum(list.getAdapter(), "returnedMoney"));
		// Closes the drawer before the spinners are changed.
		report.findViewById(R.id.finance_report_right_form_back).performClick();

		month.setSelection(4); // 5
		// Rendering between the two selections lets the month's selection be handled before the
		// year changes, so each spinner's reload is exercised.
		render(report);
		year.setSelection(1); // 2016: a year reloads as a month does
		// Waiting for this exact sales figure keeps the asserts below from reading the previous
		// month's values.
		idleUntil(() -> "8000.00".equals(text(report, FIGURES[0])));
		assertFigures(report, "8000.00", "0.00", "1000.00", "8000.00", "1", "3000.00", "1000.00", "1000.00",
				"2000.00", "0.00", "0");
		render(report);
		// Other income is 0.00 here, so the income ring draws one full arc and no zero-width
		// slice. Expenditure 3000, 1000 and 1000 of 5000 gives 216, 72 and 72.
		assertArrayEquals(new float[] { 360 }, arcs(report, R.id.ring), 0.01f);
		assertArrayEquals(new float[] { 216, 72, 72 }, arcs(report, R.id.ring_total_expenditure), 0.01f);

		// tile, drawer title, the rows' amount key or the drawer's line for none, the figure
		Object[][] tiles = {
				{ R.id.layout_finance_report_form_sales_revenue, "销售收入", "returnedMoney", FIGURES[0] },
				{ R.id.layout_finance_report_form_other_income, "其他收入", "暂无其他收入信息", FIGURES[1] },
				{ R.id.layout_finance_report_form_receivables, "应收款项", "returnedMoney", FIGURES[2] },
				{ R.id.layout_finance_report_form_invoice_number, "开票记录", "invoiceMoney", FIGURES[3] },
				{ R.id.layout_finance_report_form_purchasing_expenses, "采购支出", "payAmount", FIGURES[5] },
				{ R.id.layout_finance_report_form_expense_reimbursement, "报销支出", "amount", FIGURES[6] },
				{ R.id.layout_finance_report_form_other_expenses, "其他支出", "amount", FIGURES[7] },
				{ R.id.layout_finance_report_form_payable, "应付款项", "payAmount", FIGURES[8] },
				{ R.id.layout_finance_report_form_payment_note_money, "款项票据", "暂无票据金额信息", FIGURES[9] } };
		// This is the drawer's empty-text view, shown for tiles that have no rows.
		final View none = report.findViewById(R.id.finance_report_form_infoContent);
		for (Object[] tile : tiles) {
			// The adapter from before the click is kept so the wait can tell a freshly set adapter
			// from the previous tile's; a tile with rows must replace it.
			final ListAdapter before = list.getAdapter();
			final String key = (String) tile[2];
			report.findViewById((Integer) tile[0]).performClick();
			idleUntil(() -> key.startsWith("暂无") ? none.getVisibility() == View.VISIBLE
					: list.getAdapter() != null && list.getAdapter() != before);
			// Rendering lets the drawer finish sliding before isDrawerOpen is checked.
			render(report);
			assertTrue(((DrawerLayout) report.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
			assertEquals(tile[1], text(report, R.id.finance_report_form_right_content_tv));
			// An empty tile shows its line and a 0.00 figure. A tile with rows must sum to its
			// figure, with the key as the failure message.
			if (key.startsWith("暂无")) {
				assertEquals(key, text(report, R.id.finance_report_form_infoContent));
				assertEquals("0.00", text(report, (Integer) tile[3]));
			} else {
				assertEquals(key, text(report, (Integer) tile[3]), sum(list.getAdapter(), key));
			}
		}
		report.findViewById(R.id.finance_report_form_back).performClick();
		// The back button finishes the report even while the drawer has just been used.
		assertTrue(report.isFinishing());
	}

	@Test
	public void companyWithoutFinanceAccessIsRefused() throws Exception {
		// This login's company has no finance access, and the screen is built without an intent.
		login("蓝海贸易", "zhaoliu", "222222");
		final FinanceReportFormActivity report = Robolectric.buildActivity(FinanceReportFormActivity.class).setup().get();
		// The refusal view appears once the load completes, and the drawer layout holding the
		// report is hidden.
		idleUntil(() -> report.findViewById(R.id.finance_context).getVisibility() == View.VISIBLE);
		assertEquals("没有权限访问，请联系系统管理员", text(report, R.id.finance_context_tv));
		assertEquals(View.GONE, report.findViewById(R.id.drawer_layout).getVisibility());
	}
}
