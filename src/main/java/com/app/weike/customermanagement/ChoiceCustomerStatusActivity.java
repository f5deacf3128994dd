/*
 * Single-choice picker for customer status. It lists four fixed labels. A tap sends the chosen
 * label back as the "item" extra with result code 101 and finishes. The back icon finishes without
 * setting a result, so the caller receives a cancel with no data.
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
 * 选择客户状态页面
 */
public class ChoiceCustomerStatusActivity extends Activity implements View.OnClickListener {

    private static final String[] strs = new String[]{"售前跟踪","合同执行",
            "售后服务","合同期满"};
    private ListView choic_customer_status_listView;
    /**
     * The industry, nature, scale and source pickers also return their label under the key "item",
     * so this code is how the caller knows the value is a status.
     */
    final int RESULT_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_customer_status);
        choic_customer_status_listView = (ListView) findViewById(R.id.choic_customer_status_listView);
        choic_customer_status_listView.setAdapter(new ArrayAdapter<String>(ChoiceCustomerStatusActivity.this,
                android.R.layout.simple_list_item_checked,strs));
        choic_customer_status_listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        findViewById(R.id.choice_customer_status_back_iv).setOnClickListener(this);
        choic_customer_status_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 1 gives "合同执行", which becomes the returned extra.
                String item = (String) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                intent.putExtra("item",item);
                setResult(RESULT_CODE,intent);
                finish();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choice_customer_status_back_iv:
                finish();
                break;
            default:break;
        }
    }
}
