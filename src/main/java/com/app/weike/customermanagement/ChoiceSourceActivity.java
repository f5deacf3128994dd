/*
 * Single-choice picker for where a customer came from. It shows twelve fixed labels. A tap returns
 * the label as "item" with result code 103 and finishes. The back icon finishes with no result
 * set.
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
 * 选择客户来源
 */
public class ChoiceSourceActivity extends Activity implements View.OnClickListener {

    private static final  String[] strs = new String[]{"独立开发","电话来访","老客户","客户介绍","媒体宣传","合作伙伴","促销活动","网址","展会","会议","公开招标","其他"};
    private ListView choic_customer_source_listView;
    /**
     * Unique among the picker codes 101 to 106; the caller checks it to know the "item" extra is a
     * source.
     */
    final int SOURCE_RESULT_CODE = 103;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_source);
        choic_customer_source_listView = (ListView)findViewById(R.id.choic_customer_source_listView);
        choic_customer_source_listView.setAdapter(new ArrayAdapter<String>(
                ChoiceSourceActivity.this,android.R.layout.simple_list_item_checked,strs));
        choic_customer_source_listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        choic_customer_source_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // 获取选择的数据，并将其作为结果返回
                String item = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // Position 0 gives "独立开发", and position 11 gives "其他".
                intent.putExtra("item",item);
                setResult(SOURCE_RESULT_CODE,intent);
                finish();
            }
        });
        findViewById(R.id.choice_customer_source_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.choice_customer_source_iv:finish();break;
            default:break;
        }
    }
}
