package com.app.weike.sign;

import android.app.Activity;
import android.os.Bundle;

import com.app.weike.weike.R;

/**
 * 考勤签到
 */
public class SignActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
	}
}
