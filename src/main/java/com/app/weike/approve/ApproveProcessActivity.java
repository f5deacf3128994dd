/*
 * Shows the approval hub screen: a grid of three approval types plus rows for approvals waiting on
 * the user and approvals the user launched. Grid taps open the matching form activity and leave
 * this screen on the back stack. The two list rows open their screen and finish this one. Both
 * back controls just finish.
 */
package com.app.weike.approve;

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

public class ApproveProcessActivity extends Activity implements View.OnClickListener{

	private MyGridView myGridView;
	/**
	 * Titles and icons are paired by index, and the grid position checks in onItemClick rely on
	 * this order, so reordering one array means updating the other and the position checks.
	 */
	private String[] titles = { "请假审批", "报销审批","通用审批"};
	private int[] icons = { R.mipmap.leave, R.mipmap.reimbursement,  R.mipmap.currency};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approveprocess);
		//透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.layout_wait_for_me_approve).setOnClickListener(this);
		findViewById(R.id.approve_process_back).setOnClickListener(this);
		findViewById(R.id.approve_process_back_tv).setOnClickListener(this);
		findViewById(R.id.layout_launch_approve).setOnClickListener(this);
		myGridView = (MyGridView) findViewById(R.id.approve_process_gridview);
		myGridView.setAdapter(new MyGridAdapter(this, titles, icons));
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions 0, 1 and 2 each open a different activity; any other position does
				// nothing.
				if (position == 0) { //请假审批入口
					Intent intent = new Intent();
					intent.setClass(ApproveProcessActivity.this, CompassionateLeaveActivity.class);
					startActivity(intent);
				}
				if (1 == position) { //报销审批
					Intent intent = new Intent();
					intent.setClass(ApproveProcessActivity.this, ReimbursementApprovalActivity.class);
					startActivity(intent);
				}
				if(2 == position){  //通用审批入口
					Intent intent = new Intent();
					intent.setClass(ApproveProcessActivity.this,CurrencyApproveActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.approve_process_back:
				finish();
				break;
			case R.id.approve_process_back_tv:
				finish();
				break;
			case R.id.layout_wait_for_me_approve:
				Intent intent = new Intent();
				intent.setClass(this,WaitForMeApproveActivity.class);
				startActivity(intent);
				// Finishing here means pressing back from the opened screen skips this hub.
				finish();
				break;
			case R.id.layout_launch_approve:
				Intent launchIntent = new Intent();
				launchIntent.setClass(this,MyLaunchApproveActivity.class);
				startActivity(launchIntent);
				finish();
				break;
		}
	}
}
