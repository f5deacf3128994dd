/*
 * Lists the other-income bills for one month. onCreate reads the session values from the "data"
 * preferences and the yyyy-MM "time" extra from FinanceActivity, and init posts them to the
 * other-income list endpoint with the month split into year and month. A 200 reply maps each array
 * entry to a row for a SimpleAdapter. A 600 reply returns to MainActivity.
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
 * 其他收入
 */
public class OtherIncomeActivity extends Activity implements View.OnClickListener
{
	private ListView other_income_list;
	/**
	 * Row maps from the latest 200 reply; their keys must match the from-array in init.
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
		setContentView(R.layout.activity_other_income);
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);

		// The caller must supply a "time" extra in yyyy-MM form; if the extra is missing or has no
		// "-", onCreate throws inside init.
		time = getIntent().getExtras().getString("time");

		other_income_list = (ListView) findViewById(R.id.other_income_list);
		// 返回
		findViewById(R.id.other_income_back_iv).setOnClickListener(this);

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
				"https://login.app.example/app/otherEarningListAppAction.do");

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
							Map<String, Object> othermap = new HashMap<String, Object>();
							JSONObject oj = array.getJSONObject(i);
							// Every field is read with a cast and no null check, so one null,
							// missing or non-string value throws into the catch and no adapter is
							// set.
							int id = (Integer) oj.get("id");
							String billCode = (String) oj.get("code");
							String payeeAccount = (String) oj.get("payeeAccount");// 收款账户
							String managerName = (String) oj.get("managerName");
							String billDate = (String) oj.get("billDate");
							String money = (String) oj.get("money");
							
							othermap.put("id", id);
							// The account gets a fixed label prefix, so the row shows the label
							// even when the account text is empty.
							othermap.put("payeeAccount", "收款账户:"+payeeAccount);
							othermap.put("managerName", managerName);
							othermap.put("billDate", billDate);
							othermap.put("money", money);
							
							dataTime.add(othermap);
						}

						// Keys bind to view ids by position: id, payeeAccount, managerName,
						// billDate and money fill the five ids below in that order, so the two
						// arrays must change together.
						String[] rightS = { "id", "payeeAccount", "managerName","billDate","money" };
						SimpleAdapter adapter = new SimpleAdapter(
								OtherIncomeActivity.this, dataTime,
								R.layout.list_finance_report_form_right_other_item,
								rightS, new int[] {
										R.id.list_finance_report_form_right_id,
										R.id.list_finance_report_form_collection_object,
										R.id.list_finance_report_form_brokerage,
										R.id.list_finance_report_form_collection_time,
										R.id.list_finance_report_form_amount_collected });
						// An empty array still sets an adapter, which leaves the list blank.
						other_income_list.setAdapter(adapter);
						
					}
					else if (600 == code)
					{
						// A 600 reply opens MainActivity, and finish() removes this screen from
						// the back stack.
						Intent intent = new Intent();
						intent.setClass(OtherIncomeActivity.this, MainActivity.class);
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
		case R.id.other_income_back_iv:
			finish();
			break;

		default:
			break;
		}

	}

}
