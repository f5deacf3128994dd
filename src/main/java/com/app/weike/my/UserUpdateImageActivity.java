/*
 * Activity that only runs the base onCreate and sets no layout.
 */
package com.app.weike.my;

import android.app.Activity;
import android.os.Bundle;

public class UserUpdateImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
}
