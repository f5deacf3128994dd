/*
 * Single-choice picker for the customer's industry, built from a two-entry list. Tapping an entry
 * returns it under "item" with result code 104 and closes the screen. The icon registered in
 * onCreate closes the screen without setting a result.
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
 * 选择客户所属行业页面
 */
public class ChoiceIndustryActivity extends Activity implements View.OnClickListener{
    private static final  String[] strs = new String[]{"服务行业","工业"};
    private ListView choic_customer_industry_listView;
    /**
     * Distinguishes this reply from the other pickers, which share the "item" key but use other
     * codes.
     */
    final int INDUSTRY_RESULT_CODE = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_industry);
        choic_customer_industry_listView = (ListView) findViewById(R.id.choic_customer_industry_listView);
        choic_customer_industry_listView.setAdapter(new ArrayAdapter<String>(
                ChoiceIndustryActivity.this,android.R.layout.simple_list_item_checked,strs));
        choic_customer_industry_listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        choic_customer_industry_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 yields "服务行业", and position 1 yields "工业"; no other positions exist.
                String item = (String) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                intent.putExtra("item",item);
                setResult(INDUSTRY_RESULT_CODE,intent);
                finish();
            }
        });
        // The icon id is used as declared; onClick must check the same id, or tapping it does
        // nothing.
        findViewById(R.id.choice_customer_status_industry_iv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choice_customer_status_industry_iv:
                finish();
                break;
            default:break;
        }
    }
}
