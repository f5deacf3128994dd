/*
 * Lists the other-expense bills for one month. onCreate reads the session values from the "data"
 * preferences and the yyyy-MM "time" extra from FinanceActivity, and init posts them to the
 * other-expense list endpoint with the month split into year and month. A 200 reply turns each
 * array entry into a map that a SimpleAdapter binds to the list rows. A 600 reply returns to
 * MainActivity.
 */
package com.app.weike.finance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.app.weike.application.MainActivity;
import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 其他支出
 */
public class OtherExpensesActivity extends Activity implements View.OnClickListener
{
	private ListView other_expenses_list;
	/**
	 * Row maps built from the latest 200 reply; their keys must match the from-array passed to the
	 * adapter in init.
	 */
	private List<Map<String, Object>> dataTime;
	private String time;
	private String token;
	private int userId;
	private int companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		x.Ext.init(getApplication());// 初始化xUtils
		setContentView(R.layout.activity_other_expenses);
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);

		// The caller must supply a "time" extra in yyyy-MM form; if the extra is missing or has no
		// "-", onCreate throws inside init.
		time = getIntent().getExtras().getString("time");

		// 返回
		findViewById(R.id.other_expenses_iv_blck).setOnClickListener(this);

		other_expenses_list = (ListView) findViewById(R.id.other_expenses_list);

		init();
	}

	/**
	 * 初始化网络请求
	 */
	private void init()
	{
		// 获取 年份月份
		String[] as = this.time.split("-");
		// 获取年份
		String year = as[0];
		// 获取月份
		String month = as[1];

		RequestParams params = new RequestParams(
				"https://login.app.example/app/otherExpenseListAppAction.do");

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
				try
				{
					JSONObject jsonObj = new JSONObject(result);
					// A code that is not a JSON number throws into the catch, so the list stays
					// empty.
					int code = (Integer) jsonObj.get("code");
					if (200 == code)
					{
						JSONArray array = jsonObj.getJSONArray("data_info");

						dataTime = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++)
						{
							Map<String, Object> otherExpensesmap = new HashMap<String, Object>();
							JSONObject oj = array.getJSONObject(i);
							// id and code are read without null checks, so a null or missing value
							// there aborts the whole list. The other fields become empty strings
							// when they are null.
							int id = (Integer) oj.get("id");
							String billCode = (String) oj.get("code");
							String payAccount = oj.isNull("payAccount") ? "" : (String) oj.get("payAccount");
							String managerName = oj.isNull("managerName") ? "" : (String) oj.get("managerName");
							String billDate = oj.isNull("billDate") ? "" : (String) oj.get("billDate");
							String amount = oj.isNull("amount") ? "" : (String) oj.get("amount");
							String remark = oj.isNull("remark") ? "" : (String) oj.get("remark");
							
							otherExpensesmap.put("id", id);
							otherExpensesmap.put("coode", billCode);
							// The account gets a fixed label prefix, so each row shows the label
							// even when the account is empty.
							otherExpensesmap.put("payAccount", "付款账户:"+payAccount);
							otherExpensesmap.put("managerName", managerName);
							otherExpensesmap.put("billDate", billDate);
							otherExpensesmap.put("amount", amount);
							otherExpensesmap.put("remark", remark);
							
							dataTime.add(otherExpensesmap);

						}

						// Keys bind to view ids by position: id, payAccount, managerName,
						// billDate, amount and remark fill the six ids below in that order, so the
						// two arrays must change together.
						String[] rightS = { "id", "payAccount", "managerName","billDate","amount", "remark" };

						SimpleAdapter adapter = new SimpleAdapter(
								OtherExpensesActivity.this, dataTime,
								R.layout.list_finance_report_form_right_other_expenses_item,
								rightS, new int[] {
										R.id.list_finance_report_form_right_id,
										R.id.list_finance_report_form_collection_object,
										R.id.list_finance_report_form_brokerage,
										R.id.list_finance_report_form_collection_time,
										R.id.list_finance_report_form_amount_collected,
										R.id.list_finance_report_form_collection_summary});

						// An empty array still sets an adapter, which leaves the list blank.
						other_expenses_list.setAdapter(adapter);

					}
					else if (600 == code)
					{
						// A 600 reply opens MainActivity, and finish() removes this screen from
						// the back stack.
						Intent intent = new Intent();
						intent.setClass(OtherExpensesActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback)
			{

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

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.other_expenses_iv_blck:
			finish();
			break;

		default:
			break;
		}

	}
}
