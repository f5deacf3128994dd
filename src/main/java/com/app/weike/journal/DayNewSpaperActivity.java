package com.app.weike.journal;

import android.app.Activity;
import android.os.Bundle;

import com.app.weike.weike.R;

/**
 * 日报
 */
public class DayNewSpaperActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_new_spaper);
	}
}
