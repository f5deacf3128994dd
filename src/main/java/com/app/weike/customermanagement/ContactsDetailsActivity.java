/*
 * Shows one contact received through the launching intent's extras and hands the same data to the
 * edit screen. onCreate copies eight extras into fields and shows four of them (name, mobile,
 * email, QQ). It keeps workPhone and duty only so they can be forwarded. The edit button rebuilds
 * an intent with the same keys and opens ContactsEditDetailActivity, leaving this screen
 * underneath.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.weike.weike.R;

/**
 * 联系人详情页面
 */
public class ContactsDetailsActivity extends Activity implements View.OnClickListener{
    private TextView  customer_contacts_info_name_detail;
    private TextView customer_contacts_info_phone_detail;
    private TextView customer_contacts_info_email_detail;
    private TextView customer_contacts_info_qq_detail;
    /**
     * Passed through unchanged to the editor, which sends it as the cId request field.
     */
    private String cId;
    private int id;
    private String name;
    private String mobileTel;
    private String workPhone;
    private String duty;
    private String email;
    private String qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_detail);
        // getExtras() is used without a check, so the activity must be started with extras; a
        // missing string key just gives null.
        cId = getIntent().getExtras().getString("cId");
        // Read with getInt, so a missing key gives 0, and that 0 would then be forwarded to the
        // editor.
        id = getIntent().getExtras().getInt("numberId");
        name = getIntent().getExtras().getString("name");
        mobileTel = getIntent().getExtras().getString("mobileTel");
        workPhone = getIntent().getExtras().getString("workPhone");
        duty = getIntent().getExtras().getString("duty");
        email = getIntent().getExtras().getString("email");
        qq = getIntent().getExtras().getString("qq");
        findViewById(R.id.customer_contacts_detail_back).setOnClickListener(this);
        findViewById(R.id.customer_contacts_detail_edit).setOnClickListener(this);
        customer_contacts_info_name_detail = (TextView) findViewById(R.id.customer_contacts_info_name_detail);
        customer_contacts_info_phone_detail = (TextView)findViewById(R.id.customer_contacts_info_phone_detail);
        customer_contacts_info_email_detail = (TextView) findViewById(R.id.customer_contacts_info_email_detail);
        customer_contacts_info_qq_detail = (TextView) findViewById(R.id.customer_contacts_info_qq_detail);
        // Only four of the eight values are displayed; workPhone, duty, cId and id are held just
        // for the edit intent.
        customer_contacts_info_name_detail.setText(name);
        customer_contacts_info_phone_detail.setText(mobileTel);
        customer_contacts_info_email_detail.setText(email);
        customer_contacts_info_qq_detail.setText(qq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.customer_contacts_detail_back:
                finish();
                break;
            case R.id.customer_contacts_detail_edit:
                Intent intent = new Intent();
                // The keys must match the ones ContactsEditDetailActivity reads in onCreate; a
                // renamed key arrives there as null (or 0 for numberId).
                intent.putExtra("cId",cId);
                intent.putExtra("numberId",id);
                intent.putExtra("name",name);
                intent.putExtra("mobileTel",mobileTel);
                intent.putExtra("workPhone",workPhone);
                intent.putExtra("duty",duty);
                intent.putExtra("email",email);
                intent.putExtra("qq",qq);
                intent.setClass(ContactsDetailsActivity.this,ContactsEditDetailActivity.class);
                // No finish() follows, so this screen stays on the stack and still shows the old
                // values if the user navigates back to it.
                startActivity(intent);
                break;
            default:break;
        }
    }
}
