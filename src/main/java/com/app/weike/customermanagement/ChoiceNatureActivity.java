/*
 * Single-choice picker for the customer's ownership type, with eight fixed entries. Selecting a
 * row sends it back as "item" with result code 106 and finishes. The back icon just finishes,
 * leaving the caller with a cancelled result.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.weike.weike.R;

/**
 * 选择客户属性页面
 */
public class ChoiceNatureActivity extends Activity implements View.OnClickListener {
    private static final String[] strs = new String[]{"国有企业","外资企业",
            "民营企业","集体企业","股份制企业","合资企业","独资企业","其他"};
    private ListView choic_customer_nature_listView;
    /**
     * The caller relies on this value, not the shared "item" key, to route the reply.
     */
    final int NATURE_RESULT_CODE = 106;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_nature);
        choic_customer_nature_listView = (ListView) findViewById(R.id.choic_customer_nature_listView);
        choic_customer_nature_listView.setAdapter(new ArrayAdapter<String>(
                ChoiceNatureActivity.this,android.R.layout.simple_list_item_checked,strs));
        choic_customer_nature_listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        choic_customer_nature_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 7 yields "其他", the last of the eight entries.
                String item = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("item",item);
                setResult(NATURE_RESULT_CODE,intent);
                finish();
            }
        });
        findViewById(R.id.choice_customer_nature_back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back icon is registered, so this is the single case that acts.
            case R.id.choice_customer_nature_back_iv:finish();break;
            default:break;
        }
    }
}
