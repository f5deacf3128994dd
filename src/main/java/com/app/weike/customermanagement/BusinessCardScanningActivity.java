/*
 * Runs only the base lifecycle call and sets no content view, so this screen opens empty.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.os.Bundle;

/**
 * 名片扫描页面
 */
public class BusinessCardScanningActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
