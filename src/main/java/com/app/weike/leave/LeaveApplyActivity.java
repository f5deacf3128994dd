/*
 * Starts as a bare Activity: onCreate calls only the superclass and sets no content view.
 */
package com.app.weike.leave;

import android.app.Activity;
import android.os.Bundle;

/**
 * 请假申请界面
 */
public class LeaveApplyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
