/*
 * Single-choice picker for company size. It offers five headcount range labels. Tapping one
 * returns the label text, not a number, as "item" with result code 105 and closes. Backing out
 * finishes with no result set.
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
 * 选择客户规模列表
 */
public class ChoiceScaleActivity extends Activity implements View.OnClickListener {

    /**
     * Lets the caller tell a scale reply apart from the other pickers that also use "item".
     */
    final int SCALE_RESULT_CODE = 105;
    private static final String[] strs = new String[]{"10人以下","10-20",
            "21-50","51-200","200以上"};
    private ListView choic_customer_scale_listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_scale);
        choic_customer_scale_listView = (ListView) findViewById(R.id.choic_customer_scale_listView);
        choic_customer_scale_listView.setAdapter(new ArrayAdapter<String>(
                ChoiceScaleActivity.this,android.R.layout.simple_list_item_checked,strs));
        choic_customer_scale_listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        choic_customer_scale_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller receives the label string itself, e.g. position 3 gives "51-200", and
                // must parse it if it needs numbers.
                String item = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("item",item);
                setResult(SCALE_RESULT_CODE,intent);
                finish();
            }
        });
        findViewById(R.id.choice_customer_scale_back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choice_customer_scale_back_iv:
                finish();
                break;
            default:break;
        }
    }
}
