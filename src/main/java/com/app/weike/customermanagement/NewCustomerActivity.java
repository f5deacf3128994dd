/*
 * Menu screen for adding a customer. The back icon finishes it, and two rows open
 * ManuallyCreateActivity for manual entry and MailListContactsActivity for importing from the
 * phone's address book.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.weike.weike.R;

/**
 * 新建客户
 */
public class NewCustomerActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_customer);
        //初始化按钮
        findViewById(R.id.new_customer_iv_back).setOnClickListener(this);                 //返回按钮
        findViewById(R.id.layout_Manually_create).setOnClickListener(this);               //手动创建
        findViewById(R.id.layout_address_book_import).setOnClickListener(this);           //通讯录导入
        findViewById(R.id.layout_business_card_scanning).setOnClickListener(this);        //名片扫描

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_customer_iv_back://返回上一页
                finish();
                break;
            case R.id.layout_Manually_create://手动创建
                // These explicit Intents carry no extras, so the screens they start receive no
                // data from this one.
                Intent Manuallycreate = new Intent();
                Manuallycreate.setClass(NewCustomerActivity.this, ManuallyCreateActivity.class);
                startActivity(Manuallycreate);
                break;

            case R.id.layout_address_book_import://通讯录导入
                Intent addressbookimport = new Intent();
                addressbookimport.setClass(NewCustomerActivity.this, MailListContactsActivity.class);
                startActivity(addressbookimport);
                break;


        }
    }


}
