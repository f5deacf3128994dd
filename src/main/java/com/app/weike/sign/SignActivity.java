/*
 * Attendance sign-in screen: on open it fetches today's sign records and lists their times, and
 * the sign button posts a new sign-in and then reloads the list. params builds every request from
 * the saved company id, user id and token. Code 200 carries data, 300 means no sign-in today, and
 * 600 opens MainActivity. login does not finish this screen, so pressing back returns here.
 */
package com.app.weike.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.weike.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 考勤签到
 */
public class SignActivity extends Activity implements View.OnClickListener {
	private int userId; // 用户id
	private int companyId; // 公司id
	private String token; // 请求的标识
	private TextView sign_today_tv; // 今日签到

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_sign);
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);

		sign_today_tv = (TextView) findViewById(R.id.sign_today_tv);
		findViewById(R.id.sign_back_iv).setOnClickListener(this);
		findViewById(R.id.sign_back_tv).setOnClickListener(this);
		findViewById(R.id.sign_bt).setOnClickListener(this);
		init();
	}

	/**
	 * 今日签到
	 */
	private void init() {
		x.http().post(params("signListAppAction.do"), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The (int) cast unboxes an Integer; a code of any other type throws
					// ClassCastException, which is caught below.
					int code = (int) jsonObj.get("code");
					if (200 == code) {
						JSONArray array = jsonObj.getJSONArray("data_info");
						StringBuilder times = new StringBuilder("今日签到：");
						for (int i = 0; i < array.length(); i++) {
							String signTime = (String) array.getJSONObject(i).get("signTime");
							// Characters 11 to 15 are the HH:mm part of a yyyy-MM-dd HH:mm…
							// string, and the times are joined by spaces, for example "今日签到：08:59
							// 18:02"; a shorter string throws and is caught.
							times.append(i > 0 ? " " : "").append(signTime.substring(11, 16));
						}
						sign_today_tv.setText(times.toString());
					} else if (300 == code) {
						sign_today_tv.setText("今日未签到");
					} else if (600 == code) {
						login();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 签到
	 */
	private void sign() {
		x.http().post(params("signAddAppAction.do"), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					int code = (int) new JSONObject(result).get("code");
					if (200 == code) {
						Toast.makeText(SignActivity.this, "签到成功", Toast.LENGTH_LONG).show();
						// Reloads the list so the new sign-in time shows.
						init();
					} else if (600 == code) {
						login();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private RequestParams params(String action) {
		// The action name is appended to the fixed base path, and every request posts the same
		// three parameters with the gbk charset.
		RequestParams params = new RequestParams("https://login.app-server.example/app/" + action);
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.setCharset("gbk");
		return params;
	}

	private void login() {
		Intent intent = new Intent();
		intent.setClass(SignActivity.this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back views close the screen.
		case R.id.sign_back_iv:
		case R.id.sign_back_tv:
			finish();
			break;
		case R.id.sign_bt:
			sign();
			break;
		}
	}
}
