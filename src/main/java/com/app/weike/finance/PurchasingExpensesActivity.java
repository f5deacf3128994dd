/*
 * Shows one month's purchase payments in a list. onCreate gathers the stored login identifiers and
 * the "time" extra, init posts them with the year and month, and the success callback maps each
 * "data_info" entry to a row shown through a SimpleAdapter. Parsing the body and reading its
 * fields sit in two separate try blocks, and every row gets a fixed "payAccount" label. Code 600
 * opens MainActivity and ends this screen, and the back image only finishes it.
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

public class PurchasingExpensesActivity extends Activity implements View.OnClickListener {
	private ListView purchasing_expenses_list;
	/**
	 * Row maps from the last code 200 response, rebuilt from scratch on each one.
	 */
	private List<Map<String, Object>> dataTime;
	private int userId;
	/**
	 * 0 when no companyId is stored; the value is sent as it is.
	 */
	private int companyId;
	private String token;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils setup, which must happen before x.http() is called in init.
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_purchasing_expenses);
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);
		// The launching intent must carry a "time" string extra.
		time = getIntent().getExtras().getString("time");
		findViewById(R.id.purchasing_expenses_iv_blck).setOnClickListener(this);
		purchasing_expenses_list = (ListView) findViewById(R.id.purchasing_expenses_list);
		// Must follow the field assignments above, because it reads all of them.
		init();
	}
	
	private void init() {
		// "time" holds year and month separated by '-'
		String[] as = time.split("-");
		// Any part after a second '-' is ignored; only the first two parts are sent.
		String year = as[0];
		// This local holds the month after the '-'. Input without a '-'
		// makes as[1] throw.
		String month = as[1];
		RequestParams params=new RequestParams("https://login.finance-app.example/app/purchasePayListAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addParameter("year", year);
		params.addParameter("month", month);
		// Parameters go out in the GBK charset.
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
				JSONObject jsonObj =  null ;
				try {
					// A body that is not a JSON object returns here, before any field is read.
					jsonObj = new JSONObject(result);
				} catch (Exception e1) {
					return;
				}
				try {
					// "code" must be a JSON integer for the cast to succeed. Otherwise the
					// exception falls to the empty catch below.
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						JSONArray array = jsonObj.getJSONArray("data_info");
						dataTime = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> purchasingExpensesmap = new HashMap<String, Object>();
							JSONObject oj = array.getJSONObject(i);
							// A missing key, or a value of another JSON type, throws here or below
							// and ends the loop before the adapter is set, so no rows show.
							int id = (Integer) oj.get("id");
							String managerName = (String) oj.get("managerName");
							String payDate = (String) oj.get("payDate");
							String payAmount = (String) oj.get("payAmount");
							String remark = (String) oj.get("remark");
							purchasingExpensesmap.put("id", id);
							// The same label text goes into every row and is not read from the
							// response.
							purchasingExpensesmap.put("payAccount", "付款账户：");
							purchasingExpensesmap.put("managerName", managerName);
							purchasingExpensesmap.put("payDate", payDate);
							purchasingExpensesmap.put("payAmount", payAmount);
							purchasingExpensesmap.put("remark", remark);
							dataTime.add(purchasingExpensesmap);
						}
						// Keys pair with view IDs by position. For example, "payAccount" fills
						// list_finance_report_form_collection_object and "payAmount" fills
						// list_finance_report_form_amount_collected, so both arrays must keep the
						// same order and length.
						String[] rightS = { "id","payAccount", "managerName","payDate","payAmount","remark"};
						SimpleAdapter adapter = new SimpleAdapter(PurchasingExpensesActivity.this, dataTime,
								R.layout.list_finance_report_form_right_purchasing_expenses_item, rightS, new int[] {
										R.id.list_finance_report_form_right_id,
										R.id.list_finance_report_form_collection_object,
										R.id.list_finance_report_form_brokerage,
										R.id.list_finance_report_form_collection_time,
										R.id.list_finance_report_form_amount_collected,
										R.id.list_finance_report_form_collection_summary });
						// An empty "data_info" still sets an adapter, with zero rows.
						purchasing_expenses_list.setAdapter(adapter);
					} else {
						// Only 600 redirects; any other code leaves the screen unchanged.
						if (600 == code) {
							Intent intent = new Intent();
							intent.setClass(PurchasingExpensesActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}

				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image only closes this screen.
		case R.id.purchasing_expenses_iv_blck:
			finish();
			break;
		default:
			break;
		}
	}
}
