/*
 * Shows the journal menu: a grid built from the titles and icons arrays, in which tapping the
 * first cell opens DayNewSpaperActivity, plus back controls that finish the screen. On API 19 and
 * above the status bar is made translucent before the listeners are wired.
 */
package com.app.weike.journal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.app.weike.grid.MyGridAdapter;
import com.app.weike.grid.MyGridView;
import com.app.weike.weike.R;

/**
 * Entry screen for viewing journals; the grid holds one entry per title/icon pair.
 */
public class SeeJournalActivity extends Activity implements View.OnClickListener{

	private MyGridView myGridView;
	/**
	 * titles and icons are parallel arrays and must keep the same length and order for the grid.
	 */
	private String[] titles = {"日报",};
	private int[] icons = {R.mipmap.day_report_form,};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_journal);
		
		// FLAG_TRANSLUCENT_STATUS first exists on API 19, which is why the version is checked
		// first.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.see_journal_back).setOnClickListener(this);
		findViewById(R.id.layout_all_journal).setOnClickListener(this);
		findViewById(R.id.layout_journal_report).setOnClickListener(this);
		findViewById(R.id.see_journal_back_tv).setOnClickListener(this);
		
		myGridView = (MyGridView) findViewById(R.id.see_journal_gridview);
		myGridView.setAdapter(new MyGridAdapter(this,titles,icons));
		
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only position 0 is handled, which matches the single entry in titles.
				if(position == 0){
					Intent intent = new Intent();
					intent.setClass(SeeJournalActivity.this, DayNewSpaperActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The back icon and the back text both close the activity.
		switch (v.getId()) {
		case R.id.see_journal_back:
			finish();
			break;

		case R.id.see_journal_back_tv:
			finish();
			break;
		}
	}
}
