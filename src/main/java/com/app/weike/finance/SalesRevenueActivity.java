/*
 * Shows one month's returned-money records in a list. onCreate reads the stored login identifiers
 * and the "time" extra, and init posts them with the year and month to the record list endpoint.
 * The success callback builds rows with the same keys as ReceivableAccountActivity, but binds them
 * to the list_finance_report_form_right_item layout. Code 600 opens MainActivity and finishes this
 * screen, and the back image only finishes it.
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

public class SalesRevenueActivity extends Activity implements View.OnClickListener {
	private ListView sales_revenue_list;
	/**
	 * Row maps from the last code 200 response, rebuilt on each one.
	 */
	private List<Map<String, Object>> dataTime;
	/**
	 * 0 when no userId is stored; the 0 is still posted.
	 */
	private int userId;
	private int companyId;
	private String token;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils must be initialised before init uses x.http().
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_sales_revenue);
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);
		// The launching intent must carry a "time" string extra.
		time = getIntent().getExtras().getString("time");
		sales_revenue_list = (ListView) findViewById(R.id.sales_revenue_list);
		findViewById(R.id.sales_revenue_back_iv).setOnClickListener(this);
		// Runs after every field it reads has been set.
		init();
	}
	
	private void init() {
		// "time" holds year and month separated by '-'
		String[] as = time.split("-");
		// Parts after a second '-' are ignored, because only as[0] and as[1] are sent.
		String year = as[0];
		// This local holds the month after the '-'. A string without a '-'
		// makes as[1] throw.
		String month = as[1];
		RequestParams params=new RequestParams("https://login.finance-app.example/app/returnedMoneyRecordListAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addParameter("year", year);
		params.addParameter("month", month);
		// Parameters are encoded as GBK.
		params.setCharset("gbk");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException e) {
			}
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				try {
					// Parsing and reading share one try block, so a bad body, a non-integer "code"
					// or a bad entry all end in the catch below with the list unchanged.
					JSONObject jsonObj = new JSONObject(result);
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						JSONArray array = jsonObj.getJSONArray("data_info");
						dataTime = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject oj = array.getJSONObject(i);
							// A missing key or a mismatched JSON type throws here or below, ending
							// the loop before the adapter is set.
							int id = (Integer) oj.get("id");
							String customerName = (String) oj.get("customerName");
							String managerName = (String) oj.get("managerName");
							String returnedDate = (String) oj.get("returnedDate");
							String returnedMoney = (String) oj.get("returnedMoney");
							String remark = (String) oj.get("remark");
							map.put("id", id);
							map.put("customerName", customerName);
							map.put("managerName", managerName);
							map.put("returnedDate", returnedDate);
							map.put("returnedMoney", returnedMoney);
							map.put("remark", remark);
							dataTime.add(map);
						}
						// Keys pair with view IDs by position. For example, "returnedDate" fills
						// list_finance_report_form_collection_time and "remark" fills
						// list_finance_report_form_collection_summary, so both arrays must stay in
						// step.
						String[] rightS = { "id", "customerName", "managerName","returnedDate","returnedMoney","remark"};
						SimpleAdapter adapter = new SimpleAdapter(SalesRevenueActivity.this, dataTime,
								R.layout.list_finance_report_form_right_item, rightS, new int[] {
										R.id.list_finance_report_form_right_id,
										R.id.list_finance_report_form_collection_object,
										R.id.list_finance_report_form_brokerage,
										R.id.list_finance_report_form_collection_time,
										R.id.list_finance_report_form_amount_collected,
										R.id.list_finance_report_form_collection_summary });
						// An empty "data_info" still sets an adapter, with zero rows.
						sales_revenue_list.setAdapter(adapter);
					} else {
						// Only 600 redirects to MainActivity; any other code leaves the screen
						// unchanged.
						if (600 == code) {
							Intent intent = new Intent();
							intent.setClass(SalesRevenueActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image only closes this screen.
		case R.id.sales_revenue_back_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
