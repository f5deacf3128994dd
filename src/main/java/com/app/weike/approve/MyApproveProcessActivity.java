/*
 * Activity that only runs the base onCreate, setting no layout, views or listeners.
 */
package com.app.weike.approve;

import android.app.Activity;
import android.os.Bundle;

/**
 * 我的审批
 *
 */
public class MyApproveProcessActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
