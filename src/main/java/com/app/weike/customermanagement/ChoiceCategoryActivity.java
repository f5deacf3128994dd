/*
 * Single-choice picker for the customer category. onCreate fills a checked list with seven fixed
 * labels. Tapping a row returns that label to the launching activity as the "category" extra with
 * result code 102, then closes. The back icon closes without calling setResult, so the caller gets
 * the default cancelled result and no extra.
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
 *  客户管理选择客户分类页面
 */
public class ChoiceCategoryActivity extends Activity implements View.OnClickListener {

    private static final String[] strs = new String[]{"正式客户","潜在客户",
            "VIP客户","代理商","供应商","合作伙伴","失效客户"};
    private ListView choic_customer_category_listView;
    /**
     * Result code the caller checks in onActivityResult; the sibling pickers use 101 and 103 to
     * 106, so the caller can tell which picker replied.
     */
    final int  CATEGORY_RESULT_CODE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_category);
        choic_customer_category_listView = (ListView)findViewById(R.id.choic_customer_category_listView);
        choic_customer_category_listView.setAdapter(new ArrayAdapter<String>(ChoiceCategoryActivity.this,
                android.R.layout.simple_list_item_checked, strs));
        // 设置 listView 为单选模式
        choic_customer_category_listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        choic_customer_category_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns the String at that row, e.g. position 2 gives "VIP客户".
                String item = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("category",item);
                setResult(CATEGORY_RESULT_CODE,intent);
                finish();
            }
        });

        findViewById(R.id.choice_customer_category_back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choice_customer_category_back_iv:
                finish();
                break;
            default:break;
        }
    }
}
