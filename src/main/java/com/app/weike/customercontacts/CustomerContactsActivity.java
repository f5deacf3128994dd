/*
 * Shows the activity_customer_contacts layout and nothing else: no listeners, extras or saved
 * state are handled.
 */
package com.app.weike.customercontacts;

import android.app.Activity;
import android.os.Bundle;

import com.app.weike.weike.R;

/**
 * 联系人的一些操作页面
 */
public class CustomerContactsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contacts);

    }
}
