/*
 * Puts AddNumberBaseAdpater in a ListView and sets a click listener on the submit button. A tap on
 * that button shows a toast with the name typed in the second row.
 */
package com.app.weike.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.weike.weike.R;

//AddNumberBaseAdpater使用的例子

public class ListTest extends Activity implements View.OnClickListener{


    private String []nam;
    private ListView listView;
    private AddNumberBaseAdpater addNumberBaseAdpater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_test);

         listView=(ListView)findViewById(R.id.listview1);
        addNumberBaseAdpater=new AddNumberBaseAdpater(this);
        listView.setAdapter(addNumberBaseAdpater);
        findViewById(R.id.tijiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tijiao:
                // Position 1 is the second row; while only the starting row exists, getString
                // returns an empty string and the toast is blank.
                Toast.makeText(this,addNumberBaseAdpater.getString(1),Toast.LENGTH_LONG).show();
                break;
        }
    }
}
