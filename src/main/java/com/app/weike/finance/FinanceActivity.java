/*
 * Shows a monthly finance summary. On create it reads the company id, user id and token from the
 * "data" preferences, sets the month label to the current month as yyyy-MM and calls initDate,
 * which posts those values with the year and month and fills the totals and counts from the JSON
 * reply. Tapping the time row opens a date picker whose confirm button rewrites the label and
 * loads again through initDate. The label text is the shared month state: each detail tile reads
 * it back and passes it as the "time" extra to a screen that splits it on "-".
 */
package com.app.weike.finance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 财务模块
 */
public class FinanceActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the selected month as yyyy-MM; onClick reads its text back for every detail screen, so
	 * it must keep that format.
	 */
	private TextView finance_startTime_tv; // 开始时间TextView
	private DatePicker datePicker;
	private AlertDialog ad;
	/**
	 * Last month confirmed in the picker, formatted as yyyy-MM.
	 */
	private String dateTime;
	// 初始时间
	private String initStartDateTime = "";
	/**
	 * Month currently shown; it starts as the current month in onCreate and is replaced on each
	 * confirm, so Cancel can restore it.
	 */
	private String dateTimeNew;
	/**
	 * Session values read once in onCreate and sent with every finance request; they default to
	 * null and 0 when the preference keys are absent.
	 */
	private String token;
	private int companyId;
	private int userId;
	private TextView finance_report_form_saleincome_number;// 销售收入
	private TextView finance_report_form_other_number;// 其他收入
	private TextView finance_report_form_receivable_Money_number;// 应收账款
	private TextView finance_report_form_billing_Money_number;// 开票金额
	private TextView finace_report_form_billing_number_count;// 开票张数
	private TextView finance_report_form_purchase_expenditure_number;// 采购支出
	private TextView finance_report_form_reimbursement_expenditure_number;// 费用报销支出
	private TextView finance_report_form_other_expenditure_number;// 其他支出
	private TextView finance_report_form_cope_with_money_number;// 应付款
	private TextView finance_report_form_payment_bill_money_number;// 付款票据金额
	private TextView finance_report_form_payment_bill_the_number_of_sheets_count;// 付款票据张数
	/**
	 * Progress dialog for the request in flight; initDate creates a new one on each call and the
	 * callbacks dismiss it.
	 */
	private CustomProgressDialog dialog;
	/**
	 * finance_sv holds the figures and finance_context is the no-data hint; a 200 or 500 reply
	 * shows exactly one of them.
	 */
	private ScrollView finance_sv;
	private RelativeLayout finance_context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	
	{
		super.onCreate(savedInstanceState);
		// xUtils must be initialised before x.http() is used in initDate.
		x.Ext.init(getApplication());// 初始化xUtils
		setContentView(R.layout.activity_finance);
		// Missing keys fall back to 0 for the ids and null for the token, and the request is still
		// sent with those values.
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		companyId = sharedata.getInt("companyId", 0);
		userId = sharedata.getInt("userId", 0);
		token = sharedata.getString("token", null);

		// 返回
		findViewById(R.id.finance_back).setOnClickListener(this);
		// 时间
		findViewById(R.id.layout_finance_time).setOnClickListener(this);
		// 返回
		findViewById(R.id.finance_back_tv).setOnClickListener(this);
		// 报表
		findViewById(R.id.finance_report_tv).setOnClickListener(this);
		finance_startTime_tv = (TextView) findViewById(R.id.finance_startTime_tv);
		// 销售收入
		findViewById(R.id.layout_finance_report_form_sales_revenue)
				.setOnClickListener(this);
		// 其他收入
		findViewById(R.id.layout_finance_report_form_other_income)
				.setOnClickListener(this);
		// 应收账款
		findViewById(R.id.layout_finance_report_form_receivables)
				.setOnClickListener(this);
		// 开票张数
		findViewById(R.id.layout_finance_report_form_invoice_number)
				.setOnClickListener(this);
		// 采购支出
		findViewById(R.id.layout_finance_report_form_purchasing_expenses)
				.setOnClickListener(this);
		// 费用报销支出
		findViewById(R.id.layout_finance_report_form_expense_reimbursement)
				.setOnClickListener(this);
		// 其他支出
		findViewById(R.id.layout_finance_report_form_other_expenses)
				.setOnClickListener(this);
		// 应付账款
		findViewById(R.id.layout_finance_report_form_payable).setOnClickListener(this);
		// 付款票据金额
		findViewById(R.id.layout_finance_report_form_payment_note_money)
				.setOnClickListener(this);
		// 销售收入
		finance_report_form_saleincome_number = (TextView) findViewById(R.id.finance_report_form_saleincome_number);
		// 其他收入
		finance_report_form_other_number = (TextView) findViewById(R.id.finance_report_form_other_number);
		// 应收账款
		finance_report_form_receivable_Money_number = (TextView) findViewById(R.id.finance_report_form_receivable_Money_number);
		// 开票金额
		finance_report_form_billing_Money_number = (TextView) findViewById(R.id.finance_report_form_billing_Money_number);
		// 开票张数
		finace_report_form_billing_number_count = (TextView) findViewById(R.id.finace_report_form_billing_number_count);
		// 采购支出
		finance_report_form_purchase_expenditure_number = (TextView) findViewById(R.id.finance_report_form_purchase_expenditure_number);
		// 费用报销支出
		finance_report_form_reimbursement_expenditure_number = (TextView) findViewById(R.id.finance_report_form_reimbursement_expenditure_number);
		// 其他支出
		finance_report_form_other_expenditure_number = (TextView) findViewById(R.id.finance_report_form_other_expenditure_number);
		// 应付款
		finance_report_form_cope_with_money_number = (TextView) findViewById(R.id.finance_report_form_cope_with_money_number);
		// 付款票据金额
		finance_report_form_payment_bill_money_number = (TextView) findViewById(R.id.finance_report_form_payment_bill_money_number);
		// 付款票据张数
		finance_report_form_payment_bill_the_number_of_sheets_count = (TextView) findViewById(R.id.finance_report_form_payment_bill_the_number_of_sheets_count);
		// SV
		finance_sv = (ScrollView) findViewById(R.id.finance_sv);
		// 默认提示
		finance_context = (RelativeLayout) findViewById(R.id.finance_context);

		// 将时间填入
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		// The yyyy-MM pattern yields a four-digit year and a two-digit month, so splitting on "-"
		// gives exactly two parts.
		dateTimeNew = sdf.format(new Date());
		String[] as = dateTimeNew.split("-");
		// 获取年份
		String year = as[0];
		// 获取月份
		String month = as[1];

		// The label is set here, so the detail tiles carry the current month even before the first
		// reply arrives.
		finance_startTime_tv.setText(dateTimeNew);
		initDate(year, month);
	}

	@Override
	public void onClick(View v)
	{
		String time;
		Intent intent;
		switch (v.getId())
		
		{
		case R.id.finance_back:// 返回
			finish();
			break;
		case R.id.finance_back_tv:// 返回
			finish();
			break;
		// Opens the report screen without passing any month.
		case R.id.finance_report_tv:// 报表
			intent = new Intent();
			intent.setClass(FinanceActivity.this, FinanceReportFormActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_finance_time:// 时间
			// A fresh picker layout is inflated on every tap, and the datePicker field is pointed
			// at it so the confirm listener reads this dialog's values.
			LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.datatime_test, null);
			datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);// 初始化DatePicker

			// The title comes from initStartDateTime, which nothing shown here changes, so the
			// dialog opens with an empty title.
			ad = new AlertDialog.Builder(FinanceActivity.this)
					.setTitle(initStartDateTime).setView(dateTimeLayout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// DatePicker months are zero-based like Calendar's, so they pass
							// straight through: picking March gives 2, and MM prints 03. Only the
							// year and month survive the format; the day and the current time of
							// day are dropped.
							Calendar calendar = Calendar.getInstance();
							calendar.set(datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth());
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM");
							dateTime = sdf.format(calendar.getTime());

							ad.setTitle(dateTime);
							// The label and dateTimeNew are both updated, so the Cancel path and
							// the detail tiles follow the newly chosen month.
							finance_startTime_tv.setText(dateTime);
							dateTimeNew = dateTime;
							// 获取 年份月份
							String[] as = dateTime.split("-");
							// 获取年份
							String year = as[0];
							// 获取月份
							String month = as[1];
							// 搜索
							initDate(year, month);

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Cancel keeps the label on the month shown: the one captured in
							// onCreate, or the one last chosen.
							finance_startTime_tv.setText(dateTimeNew);
						}
					}).show();
			break;
		// Each detail tile passes the label's current text as the "time" extra, and the target
		// screen splits it on "-" into year and month, so the text must stay in yyyy-MM form.
		case R.id.layout_finance_report_form_sales_revenue:// 销售收入

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, SalesRevenueActivity.class);
			startActivity(intent);

			break;
		case R.id.layout_finance_report_form_other_income:// 其他收入

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, OtherIncomeActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_finance_report_form_receivables:// 应收账款

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this,
					ReceivableAccountActivity.class);
			startActivity(intent);
			break;
		// This tile opens BillingActivity; the invoice amount and count it sits beside both come
		// from the summary reply.
		case R.id.layout_finance_report_form_invoice_number:// 开票张数

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, BillingActivity.class);
			startActivity(intent);

			break;
		case R.id.layout_finance_report_form_purchasing_expenses:// 采购支出

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, PurchasingExpensesActivity.class);
			startActivity(intent);

			break;
		case R.id.layout_finance_report_form_expense_reimbursement:// 费用报销支出

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, ExpenseReimbursementActivity.class);
			startActivity(intent);

			break;
		case R.id.layout_finance_report_form_other_expenses:// 其他支出

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, OtherExpensesActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_finance_report_form_payable:// 应付账款

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, AccountsPayableActivity.class);
			startActivity(intent);

			break;
		case R.id.layout_finance_report_form_payment_note_money:// 付款票据金额

			time = finance_startTime_tv.getText().toString();

			intent = new Intent();
			intent.putExtra("time", time);
			intent.setClass(FinanceActivity.this, PaymentNoteActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	// 网络访问财务数据
	private void initDate(String year, String month)
	{
		// Shows the progress dialog, then posts the session values, year and month as separate
		// parameters with GBK encoding. The year and month are the strings from the yyyy-MM split,
		// so the month keeps its leading zero.
		dialog = new CustomProgressDialog(FinanceActivity.this,
				R.style.DialogStyle, "正在加载中", R.anim.frame);
		dialog.show();
		RequestParams params = new RequestParams(
				"https://login.app.example/app/financeInfoAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addParameter("year", year);
		params.addParameter("month", month);
		params.setCharset("gbk");
		x.http().post(params, new Callback.CommonCallback<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				JSONObject jsonObj;
				try
				{
					jsonObj = new JSONObject(result);
					// The code must be a JSON number; any other type throws ClassCastException,
					// which the catch below only logs.
					int code = (Integer) jsonObj.get("code");
					// A 200 reply fills the figures, 500 shows the no-data hint and 600 returns to
					// MainActivity; any other code changes nothing on screen.
					if (200 == code)
					{// 请求成功
						finance_sv.setVisibility(View.VISIBLE);
						finance_context.setVisibility(View.GONE);

						// 获取Json数据
						JSONObject jso = (JSONObject) jsonObj.get("data_info");
						// Amounts are read as strings and the two counts as integers. All reads
						// come before the setText calls, so a missing key, a null or another JSON
						// type throws before any TextView is updated.
						String saleEarning = (String) jso.get("saleEarning");
						String otherEaring = (String) jso.get("otherEaring");
						String returnMoney = (String) jso.get("returnMoney");
						String invoiceBillAmount = (String) jso
								.get("invoiceBillAmount");
						int invoiceBillCount = (Integer) jso
								.get("invoiceBillCount");
						String procurementExpense = (String) jso
								.get("procurementExpense");
						String reimbursementExpense = (String) jso
								.get("reimbursementExpense");
						String otherExpense = (String) jso.get("otherExpense");
						String payMoney = (String) jso.get("payMoney");
						String payBillAmount = (String) jso
								.get("payBillAmount");
						// Both counts are shown with + "" because TextView.setText(int) would
						// treat an int as a string resource id.
						int payBillCount = (Integer) jso.get("payBillCount");

						// 销售收入
						finance_report_form_saleincome_number.setText(saleEarning);
						// 其他收入
						finance_report_form_other_number.setText(otherEaring);
						// 应收账款
						finance_report_form_receivable_Money_number
								.setText(returnMoney);
						// 开票金额
						finance_report_form_billing_Money_number
								.setText(invoiceBillAmount);
						// 开票张数
						finace_report_form_billing_number_count
								.setText(invoiceBillCount + "");
						// 采购支出
						finance_report_form_purchase_expenditure_number
								.setText(procurementExpense + "");
						// 费用报销支出
						finance_report_form_reimbursement_expenditure_number
								.setText(reimbursementExpense + "");
						// 其他支出
						finance_report_form_other_expenditure_number
								.setText(otherExpense);
						// 应付账款
						finance_report_form_cope_with_money_number
								.setText(payMoney);
						// 付款票据金额
						finance_report_form_payment_bill_money_number
								.setText(payBillAmount);
						// 付款票据张数
						finance_report_form_payment_bill_the_number_of_sheets_count
								.setText(payBillCount + "");
						// The dialog is dismissed only after every field has been set.
						dialog.dismiss();
					}
					else if (500 == code)
					{//暂无数据！
						dialog.dismiss();
						// Hiding the scroll view keeps figures from an earlier month from showing
						// alongside the no-data hint.
						finance_sv.setVisibility(View.GONE);
						finance_context.setVisibility(View.VISIBLE);
					}
					else if (600 == code)
					{
						dialog.dismiss();
						Intent intent = new Intent();
						// A 600 reply opens MainActivity, and finish() takes this screen off the
						// back stack.
						intent.setClass(FinanceActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			// Cancellation is ignored, so the progress dialog stays until the user leaves the screen.
			@Override
			public void onError(Throwable throwable, boolean isOnCallback)
			{
				// A network or HTTP failure closes the dialog and shows a toast; figures from any
				// earlier load stay on screen.
				dialog.dismiss();
				Toast.makeText(FinanceActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException e)
			{

			}

			@Override
			public void onFinished()
			{

			}
		});

	}

}
