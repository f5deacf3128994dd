/*
 * Shows one month's sales totals and a per-user ranking fetched from the server. onCreate reads
 * companyId, userId and token from the "data" preferences, shows the current month and calls
 * initDate. initDate posts those values with the year and month, then fills the totals and a
 * SimpleAdapter-backed ranking list from the JSON reply. Choosing a date in the dialog from the
 * time row turns it into year and month and calls initDate again. Code 600 sends the user to
 * MainActivity and closes this screen, and code 500 hides the summary and shows the alternate
 * content layout.
 */
package com.app.weike.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.journal.MyListView;
import com.app.weike.weike.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MarketActivity extends Activity implements View.OnClickListener {

	private TextView market_startTime_tv;
	private DatePicker datePicker;
	private AlertDialog ad;
	/**
	 * Used only as the title of the date dialog and never reassigned, so it stays empty.
	 */
	private String initStartDateTime = ""; 
	private SharedPreferences sharedata;
	private String token;
	private int companyId;
	private int userId;
	private TextView market_orderSumAmount,market_orderReturnSumAmount,market_orderUnReturnSumAmount,market_orderCount,market_customerCount;
	
	private List<Map<String, Object>> dataValus;
	/**
	 * The last month chosen in the dialog, in yyyy-MM form.
	 */
	private String dateTime;
	/**
	 * The month when the screen started; a cancelled dialog restores it to the label.
	 */
	private String dateTimeNew;

	private ScrollView finance_sv;

	private CustomProgressDialog dialog;

	private RelativeLayout market_context;
	private MyListView market_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils is initialised with the application here because initDate uses x.http().
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_market);
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		companyId = sharedata.getInt("companyId", 0);
		userId = sharedata.getInt("userId", 0);
		// Missing values default to 0 for the ids and null for the token, and these defaults are
		// sent unchanged.
		token = sharedata.getString("token", null);
		market_startTime_tv = (TextView) findViewById(R.id.market_startTime_tv);

		findViewById(R.id.market_back).setOnClickListener(this);
		findViewById(R.id.layout_market_time).setOnClickListener(this);
		findViewById(R.id.market_back_tv).setOnClickListener(this);
		finance_sv = (ScrollView) findViewById(R.id.finance_sv);
		market_context = (RelativeLayout) findViewById(R.id.market_context);

		market_orderSumAmount = (TextView) findViewById(R.id.market_orderSumAmount);
		market_orderReturnSumAmount = (TextView) findViewById(R.id.market_orderReturnSumAmount);
		market_orderUnReturnSumAmount = (TextView) findViewById(R.id.market_orderUnReturnSumAmount);
		market_orderCount = (TextView) findViewById(R.id.market_orderCount);
		market_customerCount = (TextView) findViewById(R.id.market_customerCount);
		market_list = (MyListView) findViewById(R.id.market_list);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

		// 初始化时间
		dateTimeNew = sdf.format(new Date());
		// The yyyy-MM pattern always yields two parts, a four-digit year and a zero-padded
		// two-digit month, so indexes 0 and 1 are present.
		String[] yearMonth = dateTimeNew.split("-");
		String year = yearMonth[0];
		String month = yearMonth[1];
		market_startTime_tv.setText(dateTimeNew);

		initDate(year, month);
	    
	}

	/**
	 * The month is given as two digits.
	 */
	private void initDate(String year, String month) {
		// 弹出加载框
		dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中",
				R.anim.frame);
		// The dialog is dismissed only in onError and in the 200, 500 and 600 branches of
		// onSuccess.
		dialog.show();
		RequestParams params = new RequestParams("https://login.example/app/marketInfoAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addParameter("year", year);
		params.addParameter("month", month);
		
		// Request parameters are encoded as GBK.
		params.setCharset("gbk");

		x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException cex) {
						
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						dialog.dismiss();
						Toast.makeText(MarketActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							
							// The casts need exact JSON types: code, orderCount, customerCount and
							// ranking as ints, and the amounts and each ranking entry's orderCount
							// as strings. Any other type throws ClassCastException, and the catch
							// below only prints it.
							int code = (int) jsonObj.get("code");
							
							if (200 == code) {
								// On success the summary scroll view is shown and the alternate
								// content is hidden, the reverse of the 500 branch.
								finance_sv.setVisibility(View.VISIBLE);
								market_context.setVisibility(View.GONE);
								
								JSONObject jso = (JSONObject) jsonObj.get("data_info");
								
								String orderSumAmount = (String) jso.get("orderSumAmount");
								String orderReturnSumAmount = (String) jso.get("orderReturnSumAmount");
								String orderUnReturnSumAmount = (String) jso.get("orderUnReturnSumAmount");
								int orderCount = (int) jso.get("orderCount");
								int customerCount = (int) jso.get("customerCount");
								market_orderSumAmount.setText(orderSumAmount);
								market_orderReturnSumAmount.setText(orderReturnSumAmount);
								market_orderUnReturnSumAmount.setText(orderUnReturnSumAmount);
								market_orderCount.setText(""+orderCount);
								market_customerCount.setText(""+customerCount);
								JSONArray joa = jso.getJSONArray("rankingList");
								
								if (joa.length() < 0) {
									
									dialog.dismiss();
									
								} else {
									
									// A fresh list is built on each load, so rows from an earlier
									// month do not remain.
									dataValus = new ArrayList<Map<String,Object>>();
									//joa里面是一个个的jso，json数组就是这样鸟
									for (int i = 0; i < joa.length(); i++) {
										//创造一个map
										Map<String,Object> map = new HashMap<String,Object>();
										
										JSONObject oj = joa.getJSONObject(i);
										
										String userName = (String) oj.get("userName");
										String amountCount = (String) oj.get("amountCount");
										String orderCountTwo = (String) oj.get("orderCount");
										int ranking = (int) oj.get("ranking");
										
										
										map.put("userName", userName);
										map.put("amountCount", amountCount);
										// The ranking's order count is stored under orderCountTwo
										// so that it has its own key in the content array, and
										// ranking is stored as a string.
										map.put("orderCountTwo", orderCountTwo);
										map.put("ranking", ranking+"");
										
										dataValus.add(map);
									}
									// The keys in content and the view ids passed to SimpleAdapter
									// pair up by index, so both must keep the same order.
									String[] content = new String[] { "userName", "amountCount", "orderCountTwo","ranking",};

									SimpleAdapter adapter = new SimpleAdapter(MarketActivity.this,
											dataValus, R.layout.list_market_item, content, new int[] {
									                        R.id.userName, R.id.amountCount, R.id.orderCountTwo,R.id.ranking});
									
									market_list.setAdapter(adapter);
									dialog.dismiss();
								}
							}else if (600 == code) {
								// For code 600 the activity starts MainActivity and then finishes,
								// so pressing back does not return to this screen.
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(MarketActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}else if (500 == code) {
								dialog.dismiss();
								finance_sv.setVisibility(View.GONE);
								market_context.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Parse and cast failures are only printed, and the views keep their
							// previous state.
							e.printStackTrace();
						}
					}
				});
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.market_back:
			finish();
			break;

		case R.id.market_back_tv:
			finish();
			break;

		case R.id.layout_market_time:
			LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.datatime_test, null);
			datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
			// A new picker dialog is built on every tap, and only the year and month it returns
			// are used.
			ad = new AlertDialog.Builder(this).setTitle(initStartDateTime)
					.setView(dateTimeLayout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Calendar calendar = Calendar.getInstance();
							// DatePicker and Calendar both count months from zero, so the value
							// passes straight through, and the formatter prints a one-based month:
							// picker month 0 becomes "01".
							calendar.set(datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth());

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
							
							dateTime = sdf.format(calendar.getTime());
							ad.setTitle(dateTime);
							
							market_startTime_tv.setText(dateTime);

							String[] yearMonth = dateTime.split("-");
							String year = yearMonth[0];
							String month = yearMonth[1];
							
							// Reloads the totals and ranking for the chosen month, and initDate
							// shows a new progress dialog.
							initDate(year, month);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Cancel restores the month from when the screen started, not the last
							// month chosen.
							market_startTime_tv.setText(dateTimeNew);
						}
					}).show();
			break;
		}

	}

	/**
	 * Parses date with the given SimpleDateFormat pattern. On a ParseException it prints the error
	 * and returns the current time instead of null.
	 */
	public static Date strToDate(String style, String date) {
		SimpleDateFormat formatter=new SimpleDateFormat(style);
		Date strtodate=null;
		try {
			strtodate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			strtodate = new Date();
		}
		return strtodate;
	}
}
