/*
 * Shows the user's customer list from the server, lets the user search it by keyword, and opens
 * either a customer's detail screen or the new-customer screen. onCreate reads companyId, userId
 * and token from the "data" preferences, then starts initDate with the current size. initDate and
 * initBtn post to the same list action and turn each data_info entry into a row map, which a
 * SimpleAdapter binds to four text views. Pull-to-refresh and load-more on the custom list view
 * run initDate again; load-more first grows size by 15. In both requests a response code of 600
 * opens MainActivity and finishes this screen.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.customerannouncement.CustomermanagementListView;
import com.app.weike.customerannouncement.OnCustomerRefreshListener;
import com.app.weike.dialog.CustomProgressDialog;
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

public class CustomerManagementActivity extends Activity implements View.OnClickListener,OnCustomerRefreshListener {
	private ImageView customer_management_ivDeleteText;
	private EditText customer_management_etSearch;
	/**
	 * Number of customers asked for. It starts at 30, and onLoadingMore adds 15 on each call (30,
	 * 45, 60…). The field keeps that value, so a later pull-to-refresh also asks for the grown
	 * count.
	 */
	private int size = 30;
	/**
	 * data holds the rows of the full list and dataTwo the rows of a keyword search. Each map
	 * carries customerName, address, workPhone and id, which are the adapter's from-keys.
	 */
	private List<Map<String, Object>> data,dataTwo;
	private SimpleAdapter adapter;
	private CustomermanagementListView customer_management_list;
	/**
	 * dialogs covers the full-list load and dialogTwo a search. Each request dismisses its own
	 * dialog in its error, code and exception branches.
	 */
	private CustomProgressDialog dialogs,dialogTwo;
	private String token;
	private int companyId, userId;
	private RelativeLayout customer_management_context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils has to be initialised with the application before initDate calls x.http().
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_customer_management);
		
		findViewById(R.id.customer_management_back).setOnClickListener(this);
		findViewById(R.id.customer_management_back_tv).setOnClickListener(this);
		customer_management_list = (CustomermanagementListView) findViewById(R.id.customer_management_list);
		customer_management_context = (RelativeLayout) findViewById(R.id.customer_management_context);
		
		findViewById(R.id.new_customer_iv).setOnClickListener(this);

		customer_management_etSearch = (EditText) findViewById(R.id.customer_management_etSearch);
		customer_management_ivDeleteText = (ImageView) findViewById(R.id.customer_management_ivDeleteText);
		customer_management_ivDeleteText.setOnClickListener(this);
		findViewById(R.id.customer_management_btnSearch).setOnClickListener(this);

		// Missing entries fall back to 0 for the ids and null for the token, and these values are
		// still sent as request parameters.
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		companyId = sharedata.getInt("companyId", 0);
		userId = sharedata.getInt("userId", 0);
		token = sharedata.getString("token", null);

		// Shown before the first load and dismissed by whichever branch of initDate's callback
		// runs.
		dialogs = new CustomProgressDialog(CustomerManagementActivity.this, R.style.DialogStyle, "正在加载中", R.anim.frame);
		dialogs.show();
		initDate(size);

		customer_management_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter binds the customer id into the row's fourth text view, so its text
				// is parsed back to an int and passed on as numberId. Non-numeric text would throw
				// NumberFormatException here.
				TextView my_customer_number = (TextView) view.findViewById(R.id.list_customer_managemetn_tv4);
				String number = my_customer_number.getText().toString();
				int customerId = Integer.parseInt(number);
				Intent intent = new Intent();
				intent.putExtra("numberId", customerId);
				intent.setClass(CustomerManagementActivity.this, MyCustomerActivity.class);
				startActivity(intent);
			}
		});
		customer_management_etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the search text removes the list's adapter, so old results disappear
				// until a search or reload sets a new one. The clear icon is visible only while
				// there is text.
				customer_management_list.setAdapter(null);
				if (s.length() == 0) {
					customer_management_ivDeleteText.setVisibility(View.GONE);
				} else
					customer_management_ivDeleteText.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Posts companyId, userId, token and size with the GBK charset. The JSON code sets the screen
	 * state: 200 fills the list, 600 returns to MainActivity, 300 hides the list and shows the
	 * context layout, and any other code or a parse error shows a failure toast.
	 */
	private void initDate(final int size) {
		RequestParams params = new RequestParams("https://login.crm.example/app/customersListAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addParameter("size", size);
		params.setCharset("gbk");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				dialogs.dismiss();
				Toast.makeText(CustomerManagementActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The cast needs code to be a JSON integer. A string code would throw
					// ClassCastException and end in the catch below.
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						customer_management_list.setVisibility(View.VISIBLE);
						customer_management_context.setVisibility(View.GONE);
						JSONArray array = jsonObj.getJSONArray("data_info");
						data = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject oj = array.getJSONObject(i);
							// customerName and id are required and cast directly. address and
							// workPhone may be absent or JSON null; they become empty strings and
							// then placeholder text, so every row shows something in each field.
							String customerName = (String) oj.get("customerName");
							String address = oj.isNull("address") ? "" : (String) oj.get("address");
							String workPhone = oj.isNull("workPhone") ? "" : (String) oj.get("workPhone");
							int id = (Integer) oj.get("id");
							map.put("customerName", customerName);
							if(address.isEmpty()){
								address = "暂无地址";
							}
							map.put("address", address);
							if(workPhone.isEmpty()){
								workPhone = "暂无联系电话";
							}
							map.put("workPhone", workPhone);
							map.put("id", id);
							data.add(map);
						}
						// The from-keys map in order onto tv1 to tv4. tv4 receives id, which the
						// item click handler reads back.
						String[] content = { "customerName", "address", "workPhone", "id" };

						adapter = new SimpleAdapter(CustomerManagementActivity.this, data, R.layout.list_customer_management_item, content,
								new int[] { R.id.list_customer_managemetn_tv1, R.id.list_customer_managemetn_tv2, R.id.list_customer_managemetn_tv3,
										R.id.list_customer_managemetn_tv4 });

						customer_management_list.setAdapter(adapter);
						// The refresh listener is registered here, after a 200 response, rather
						// than in onCreate.
						customer_management_list.setOnRefreshListener(CustomerManagementActivity.this);
						dialogs.dismiss();
					} else if (600 == code) {
						dialogs.dismiss();
						Intent intent = new Intent();
						intent.setClass(CustomerManagementActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else if (300 == code) {
						customer_management_list.setVisibility(View.GONE);
						customer_management_context.setVisibility(View.VISIBLE);
						dialogs.dismiss();
					} else {
						dialogs.dismiss();
						Toast.makeText(CustomerManagementActivity.this, "加载失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialogs.dismiss();
					Toast.makeText(CustomerManagementActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_management_back:
			finish();
			break;
		case R.id.customer_management_back_tv:
			finish();
			break;
		case R.id.new_customer_iv:
			Intent intent = new Intent();
			intent.setClass(CustomerManagementActivity.this, NewCustomerActivity.class);
			startActivity(intent);
			break;
		case R.id.customer_management_ivDeleteText:

			// Setting empty text also fires afterTextChanged, which hides this icon and removes
			// the adapter.
			customer_management_etSearch.setText("");
			break;
		case R.id.customer_management_btnSearch:
			// The text is sent untrimmed, so a string of only spaces passes the empty check in
			// initBtn.
			String keyWord = customer_management_etSearch.getText().toString();
			initBtn(keyWord);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty keyword only shows a toast and sends nothing. Otherwise this posts the same
	 * credentials without size, plus keyWord as a JSON-typed GBK body part. On 200 it fills
	 * dataTwo and leaves data and the adapter field unchanged. Any code other than 200 or 600
	 * hides the list and shows the context layout.
	 */
	private void initBtn(final String keyWord) {
		if(keyWord.isEmpty()){
			Toast.makeText(this, "请输入查询内容", Toast.LENGTH_LONG).show();
		}else{
		dialogTwo = new CustomProgressDialog(CustomerManagementActivity.this, R.style.DialogStyle, "正在查询中..", R.anim.frame);
		dialogTwo.show();
		RequestParams params = new RequestParams("https://login.crm.example/app/customersListAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addBodyParameter("keyWord", keyWord, "application/json;charset=gbk");
		params.setCharset("gbk");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				dialogTwo.dismiss();
				Toast.makeText(CustomerManagementActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						customer_management_list.setVisibility(View.VISIBLE);
						customer_management_context.setVisibility(View.GONE);
						JSONArray array = jsonObj.getJSONArray("data_info");
						dataTwo = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject oj = array.getJSONObject(i);
							String customerName = (String) oj.get("customerName");
							String address = oj.isNull("address") ? "" : (String) oj.get("address");
							String workPhone = oj.isNull("workPhone") ? "" : (String) oj.get("workPhone");
							int id = (Integer) oj.get("id");
							map.put("customerName", customerName);
							if(address.isEmpty()){
								address = "暂无地址";
							}
							map.put("address", address);
							if(workPhone.isEmpty()){
								workPhone = "暂无联系电话";
							}
							map.put("workPhone", workPhone);
							map.put("id", id);
							dataTwo.add(map);
						}
						String[] content = { "customerName", "address", "workPhone", "id" };

						// This local adapter shadows the field, so the field still refers to the
						// last full-list adapter.
						SimpleAdapter adapter = new SimpleAdapter(CustomerManagementActivity.this, dataTwo, R.layout.list_customer_management_item, content,
								new int[] { R.id.list_customer_managemetn_tv1, R.id.list_customer_managemetn_tv2, R.id.list_customer_managemetn_tv3,
										R.id.list_customer_managemetn_tv4 });

						customer_management_list.setAdapter(adapter);
						dialogTwo.dismiss();

					} else if (600 == code) {
						dialogTwo.dismiss();
						Intent intent = new Intent();
						intent.setClass(CustomerManagementActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						customer_management_list.setVisibility(View.GONE);
						customer_management_context.setVisibility(View.VISIBLE);
						dialogTwo.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialogTwo.dismiss();
					Toast.makeText(CustomerManagementActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				}
			}

		});
		}
	}
	/**
	 * Sleeps two seconds on the AsyncTask's background thread, then calls initDate with the
	 * current size. The header is hidden in onPostExecute, once initDate has returned.
	 */
	@Override
	public void onDownPullRefresh() {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				initDate(size);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				customer_management_list.hideHeaderView();
			}
			
		}.execute();
	
	}
	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				// size grows by 15 before the call, so each load-more asks for the whole list
				// again with a larger count. For example, the first call asks for 45 instead of
				// 30.
				initDate(size+=15);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs after the sleep and initDate's return, closing the footer the list view
				// showed.
				customer_management_list.hideFooterView();
			}
			
		}.execute();
	
	}
}
