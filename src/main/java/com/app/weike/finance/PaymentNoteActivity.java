/*
 * Shows one month's payment bills in a list. onCreate reads the stored login identifiers and the
 * "time" intent extra into fields, and init posts them with the year and month to the server. The
 * success callback turns each entry of "data_info" into a row map and binds the rows to the list
 * through a SimpleAdapter. A response code of 600 instead opens MainActivity and closes this
 * screen, and the back image only finishes the activity.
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

public class PaymentNoteActivity extends Activity implements View.OnClickListener {
	private ListView payment_note_list;
	/**
	 * Rows from the last response with code 200, one map per bill, keyed by the names in rightS.
	 * Each such response replaces the list rather than appending to it.
	 */
	private List<Map<String, Object>> dataTime;
	/**
	 * 0 when the "data" preferences hold no value, and that 0 is still sent.
	 */
	private int userId;
	private int companyId;
	/**
	 * null when no token is stored.
	 */
	private String token;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up xUtils so that the x.http() call in init works, so it must run before init.
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_payment_note);
		
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);
		// The launching intent must carry a "time" string extra for init to split.
		time = getIntent().getExtras().getString("time");
		findViewById(R.id.payment_note_iv_blck).setOnClickListener(this);
		payment_note_list = (ListView) findViewById(R.id.payment_note_list);
		// Runs last because it reads userId, companyId, token and time, which are set above.
		init();
	}
	private void init(){
		// "time" holds year and month separated by '-'
		String[] as = time.split("-");
		// Any part after a second '-' is dropped, because only as[0] and as[1] are sent.
		String year = as[0];
		// This local holds the month part after the '-'. A "time" with no
		// '-' gives a one-element array and as[1] throws.
		String month = as[1];
		RequestParams params=new RequestParams("https://login.finance-app.example/app/payBillListAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addParameter("year", year);
		params.addParameter("month", month);
		// Request parameters are encoded as GBK.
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
					JSONObject jsonObj = new JSONObject(result);
					// The cast needs "code" to be a JSON integer. Anything else throws, and the
					// catch below leaves the list as it was.
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						JSONArray array = jsonObj.getJSONArray("data_info");
						dataTime = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> paymentNoteMoneymap = new HashMap<String, Object>();
							JSONObject oj = array.getJSONObject(i);
							// A missing key, or a value of another JSON type, throws here or in
							// the casts below. That stops the loop before the adapter is set, so
							// one bad entry leaves the whole list unset.
							int id = (Integer) oj.get("id");
							String billType = (String) oj.get("billType");
							String billNo = (String) oj.get("billNo");
							String managerName = (String) oj.get("managerName");
							String billDate = (String) oj.get("billDate");
							String amount = (String) oj.get("amount");
							String remark = (String) oj.get("remark");
							paymentNoteMoneymap.put("id", id);
							paymentNoteMoneymap.put("billType", billType);
							paymentNoteMoneymap.put("billNo", billNo);
							paymentNoteMoneymap.put("managerName", managerName);
							paymentNoteMoneymap.put("billDate", billDate);
							paymentNoteMoneymap.put("amount", amount);
							paymentNoteMoneymap.put("remark", remark);
							dataTime.add(paymentNoteMoneymap);
						}
						// Keys pair with view IDs by position. For example, "billNo" fills
						// list_finance_report_form_invoiceCode and "amount" fills
						// list_finance_report_form_invoiceMoney, so reordering one array without
						// the other puts values in the wrong views.
						String[] rightS = { "id", "billType", "billNo","managerName","billDate","amount","remark" };
						SimpleAdapter adapter = new SimpleAdapter(PaymentNoteActivity.this, dataTime,
								R.layout.list_finance_report_form_right_payment_note_money_item, rightS, new int[] {
										R.id.list_finance_report_form_right_id,
										R.id.list_finance_report_form_invoiceType,
										R.id.list_finance_report_form_invoiceCode,
										R.id.list_finance_report_form_brokerage,
										R.id.list_finance_report_form_collection_time,
										R.id.list_finance_report_form_invoiceMoney,
										R.id.list_finance_report_form_remark });
						// An empty "data_info" still sets an adapter, with zero rows.
						payment_note_list.setAdapter(adapter);
					} else {
						// Only 600 leads back to MainActivity; any other code leaves the screen
						// unchanged.
						if (600 == code) {
							Intent intent = new Intent();
							intent.setClass(PaymentNoteActivity.this, MainActivity.class);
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
		case R.id.payment_note_iv_blck:
			finish();
			break;
		default:
			break;
		}
	}

}
