/*
 * Shows one purchase order awaiting approval and lets the signed-in user approve or reject it.
 * onCreate reads the user's ids, name and token from the "data" preferences and the applicant's id
 * from the launching intent, binds the views, then calls initDate, which posts a query and fills
 * the text fields, two avatar images and the approval-step list from the JSON reply. The approve
 * and reject buttons pass their current label to initState, which posts the decision; after a
 * two-second pause a worker thread hands the outcome to mHandler, which dismisses the progress
 * dialog and shows the result. A reply code of 600 in either request opens MainActivity.
 */
package com.app.weike.approve;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.approve.adapter.MyLeaveApproveContextAdapter;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.journal.MyListView;
import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyPurchaseApproveActivity extends Activity implements View.OnClickListener {
	/**
	 * Both default to 0 when missing from preferences and are sent unchanged in both requests.
	 */
	private int     userId,companyId;
	private String  name,token,loder,linear,loderId;
	private List<Map<String,Object>> data;
	private MyLeaveApproveContextAdapter myLeaveApproveContextAdapter;
	private ImageView my_mypurchase_approve_userimage,my_purchase_approve_purchaseImage,my_purchase_approve_head_portrait_im;
	private MyListView my_purchase_approve_list;
	private  LinearLayout my_purchase_approve_linerar_state;
	/**
	 * dialog covers the query in initDate and dialogTwo covers the decision in initState; on the
	 * 200 and other-code paths dialogTwo is dismissed only when mHandler receives the delayed
	 * message.
	 */
	private CustomProgressDialog dialog,dialogTwo;
	private TextView 
	my_mypurchase_approve_userimage_name,my_purchase_approve_number,my_purchase_approve_supplierName,my_purchase_approve_purchaseSubject,
	my_purchase_approve_createDate,my_purchase_approve_context_top,my_purchase_approve_purchaseOwner,my_purchase_approve_jujue,
	my_purchase_approve_totalAmount,my_purchase_approve_paidAmount,my_purchase_approve_state,my_leave_approve_createTime,my_purchase_approve_purchasename,
	my_purchase_approve_purchaseStatus,my_purchase_approve_tongyi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils is initialised here because initDate uses x.http() and x.image().
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_my_purchase_approve);
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId    = sharedata.getInt("userId",0);
		companyId = sharedata.getInt("companyId",0);
		name      = sharedata.getString("userName", null);
		token     = sharedata.getString("token", null);	
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle; loderId taken from it identifies the applicant in both requests.
		loder = getIntent().getExtras().getString("loder");
		loderId = getIntent().getExtras().getString("loderId");
		linear = getIntent().getExtras().getString("linear");
		my_purchase_approve_linerar_state = (LinearLayout) findViewById(R.id.my_purchase_approve_linerar_state);
		// Only the value "g" makes the state layout visible; any other value, null included,
		// leaves the visibility set in the layout.
		if ("g".equals(linear)) {
			my_purchase_approve_linerar_state.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.my_purchase_approve_context_back_iv).setOnClickListener(this);
		my_purchase_approve_number = (TextView) findViewById(R.id.my_purchase_approve_number);
		my_purchase_approve_supplierName = (TextView) findViewById(R.id.my_purchase_approve_supplierName);
		my_purchase_approve_purchaseSubject = (TextView) findViewById(R.id.my_purchase_approve_purchaseSubject);
		my_purchase_approve_createDate = (TextView) findViewById(R.id.my_purchase_approve_createDate);
		my_purchase_approve_purchaseOwner = (TextView) findViewById(R.id.my_purchase_approve_purchaseOwner);
		my_purchase_approve_totalAmount = (TextView) findViewById(R.id.my_purchase_approve_totalAmount);
		my_purchase_approve_paidAmount = (TextView) findViewById(R.id.my_purchase_approve_paidAmount);
		my_purchase_approve_purchaseStatus = (TextView) findViewById(R.id.my_purchase_approve_purchaseStatus);
		my_purchase_approve_tongyi = (TextView) findViewById(R.id.my_purchase_approve_tongyi);
		my_purchase_approve_jujue = (TextView) findViewById(R.id.my_purchase_approve_jujue);
		my_purchase_approve_purchaseImage = (ImageView) findViewById(R.id.my_purchase_approve_purchaseImage);
		my_purchase_approve_purchasename = (TextView) findViewById(R.id.my_purchase_approve_purchasename);
		my_purchase_approve_head_portrait_im = (ImageView) findViewById(R.id.my_purchase_approve_head_portrait_im);
		my_purchase_approve_context_top = (TextView) findViewById(R.id.my_purchase_approve_context_top);
		my_purchase_approve_state = (TextView) findViewById(R.id.my_purchase_approve_state);
		
		// Both buttons share this activity as listener, and onClick tells them apart by view id.
		my_purchase_approve_tongyi.setOnClickListener(this);
		my_purchase_approve_jujue.setOnClickListener(this);
		
		
		my_purchase_approve_list = (MyListView) findViewById(R.id.my_purchase_approve_list);
		my_leave_approve_createTime = (TextView) findViewById(R.id.my_leave_approve_createTime);
		// The query starts only after every view is bound, because its callback writes straight
		// into these fields.
		initDate();
		
	}
	//加载数据
	private void initDate() {
		dialog =new CustomProgressDialog(MyPurchaseApproveActivity.this,R.style.DialogStyle,"正在加载中",R.anim.frame);
		dialog.show();
		RequestParams params = new RequestParams("https://login.approvals.example/app/queryPurchaseAppAction.do");
		params.addParameter("loderId", loderId);//申请人Id
		params.addParameter("companyId", companyId);//公司id
		params.addParameter("userId", userId);//审批人id
		params.addParameter("token", token);//token
		// These go as POST parameters encoded in GBK, the same charset the decision request in
		// initState uses.
		params.setCharset("gbk");
		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// A reply without an integer "code" throws the cast here and lands in the
					// catch, which dismisses the loading dialog and shows 加载失败.
					Integer code= (Integer) jsonObj.get("code");
					if(200 == code){
                    // Each field is read with get and a String cast, so a missing key or a
                    // non-string value, JSON null included, throws. The whole screen then stays
                    // unfilled, and the catch dismisses the dialog and shows 加载失败.
                    String purchaseCode  = (String) jsonObj.get("purchaseCode");//编号
                    String supplierName  = (String) jsonObj.get("supplierName");//供应商
                    String purchaseSubject  = (String) jsonObj.get("purchaseSubject");//采购登机题目
                    String createDate  = (String) jsonObj.get("createDate");//创建时间
                    String purchaseOwner  = (String) jsonObj.get("purchaseOwner");//登机人
                    String totalAmount  = (String) jsonObj.get("totalAmount");//总金额
                    String paidAmount  = (String) jsonObj.get("paidAmount");//已付款
                    String purchaseStatus  = (String) jsonObj.get("purchaseStatus");//采购状态
                    String auditStatus  = (String) jsonObj.get("auditStatus");//审批状态
                    String userImage  = (String) jsonObj.get("userImage");//审批人照片
                    String approver  = (String) jsonObj.get("approver");//审批人姓名
                    String approvalComments  = (String) jsonObj.get("approvalComments");//审批意见
                    String approvalTime  = (String) jsonObj.get("approvalTime");//审批时间
                    // The buttons get the labels 同意 and 拒绝 only while the order is 审批中; otherwise
                    // they keep the text from the layout, and initState reads any label other than
                    // 同意 as a rejection.
                    if("审批中".equals(auditStatus)){
                    	my_purchase_approve_tongyi.setText("同意");
    					my_purchase_approve_jujue.setText("拒绝");
                    }
                   
					my_purchase_approve_number.setText(purchaseCode);
					my_purchase_approve_supplierName.setText(supplierName);
					my_purchase_approve_purchaseSubject.setText(purchaseSubject);
					my_purchase_approve_createDate.setText(createDate);
					my_purchase_approve_purchaseOwner.setText(purchaseOwner);
					my_purchase_approve_totalAmount.setText(totalAmount);
					my_purchase_approve_paidAmount.setText(paidAmount);
					my_purchase_approve_purchaseStatus.setText(purchaseStatus);
					my_purchase_approve_purchasename.setText(approver);
					// The title appends 采购单 to the owner, so an owner value A gives the title
					// A采购单.
					my_purchase_approve_context_top.setText(purchaseOwner+"采购单");
					my_purchase_approve_state.setText(approvalComments);
					my_leave_approve_createTime.setText(approvalTime);
					// 加载网络图片
					ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))// 图片大小
							.setRadius(DensityUtil.dip2px(40))// ImageView圆角半径
							.setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.
							.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.moren_user)// 加载中默认显示图片
							.setFailureDrawableId(R.mipmap.moren_user)// 加载失败后默认显示图片
							.build();
					x.image().bind(my_purchase_approve_purchaseImage, "https://login.approvals.example" + userImage, imageOptions);
					ImageOptions headPortraitOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40))// 图片大小
							.setRadius(DensityUtil.dip2px(20))// ImageView圆角半径
							.setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.
							.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.moren_user)// 加载中默认显示图片
							.setFailureDrawableId(R.mipmap.moren_user)// 加载失败后默认显示图片
							.build();
					x.image().bind(my_purchase_approve_head_portrait_im, "https://login.approvals.example" + userImage, headPortraitOptions);
					//JSON数据中的数组
					JSONArray array=(JSONArray) jsonObj.get("data_info");  
					data = new ArrayList<Map<String, Object>>();
				    for(int i =0; i < array.length(); i++){
				    	Map<String, Object> map = new HashMap<String, Object>();   
				    	JSONObject oj = array.getJSONObject(i);
				    	String image  = (String) oj.get("image");
				    	String stuta  = (String) oj.get("stuta");
				    	String name  = (String) oj.get("name");
				    	map.put("name", name);
				    	map.put("stuta", stuta);
				    	map.put("image", image);
				    	data.add(map);
				    }
					myLeaveApproveContextAdapter = new MyLeaveApproveContextAdapter(MyPurchaseApproveActivity.this,data);
					my_purchase_approve_list.setAdapter(myLeaveApproveContextAdapter);
					// Passing null removes the separators between the approval-step rows.
					my_purchase_approve_list.setDivider(null);
					// The dialog is dismissed only after the adapter is set, so it stays up
					// through the whole fill.
					dialog.dismiss();
					}else if(600 == code){
						dialog.dismiss();
						// This activity is not finished, so pressing back from MainActivity
						// returns here.
						Intent intent = new Intent();
						intent.setClass(MyPurchaseApproveActivity.this, MainActivity.class);
						startActivity(intent);
					}else{
						dialog.dismiss();
						Toast.makeText(MyPurchaseApproveActivity.this, "加载失败", Toast.LENGTH_LONG).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(MyPurchaseApproveActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				}
				
			}
			@Override
			public void onFinished() {	
				
			}
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// Transport failures land here: the loading dialog closes and 请检查网络 is shown
				// instead of 加载失败.
				dialog.dismiss();
				Toast.makeText(MyPurchaseApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
				
			}
			
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_purchase_approve_context_back_iv:
			finish();
			break;
		case R.id.my_purchase_approve_tongyi:
			// The label, not the button, decides the outcome: if the approve button still shows
			// layout text other than 同意, its tap sends state 3.
			initState(my_purchase_approve_tongyi.getText().toString());
			break;
		case R.id.my_purchase_approve_jujue:
			initState(my_purchase_approve_jujue.getText().toString());
			break;
		}
		
		
	}

	private void initState(String state) {
		int stateCode;
		// 同意 maps to 2 and every other label, 拒绝 included, to 3; tapping 拒绝 therefore sends
		// state=3.
		if("同意".equals(state)){
			stateCode=2;
		}else{
			stateCode=3;
		}
		dialogTwo =new CustomProgressDialog(MyPurchaseApproveActivity.this,R.style.DialogStyle,"正在加载中",R.anim.frame);
		dialogTwo.show();
		RequestParams params = new RequestParams("https://login.approvals.example/app/choicePurchaseApprovalStateAppAction.do");
		// Each body parameter is declared with a JSON content type and GBK charset; approveName is
		// the userName from preferences, null when it was never stored.
		params.addBodyParameter("loderId",loderId,"application/json;charset=gbk");//申请人id
		params.addBodyParameter("userId",userId,"application/json;charset=gbk");//审批人id
		params.addBodyParameter("companyId", companyId,"application/json;charset=gbk");//公司id
		params.addBodyParameter("approveName",name,"application/json;charset=gbk");//审批人姓名
		params.addBodyParameter("token",token,"application/json;charset=gbk");//token
		params.addBodyParameter("state", stateCode,"application/json;charset=gbk");//选择事件
		params.setCharset("gbk");						
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					Integer code= (Integer) jsonObj.get("code");
					// On 200 a new thread sleeps 2000 ms, keeping dialogTwo visible, then posts
					// what=2; the wait runs off the main thread, and only mHandler touches the
					// views.
					if(200 == code){
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message message = new Message();
								message.what=2;
								mHandler.sendMessage(message);
							}
						}).start();
						
					}else if(600 == code){
						//跳转mainActivity
						dialogTwo.dismiss();
						Intent intent = new Intent();
						intent.setClass(MyPurchaseApproveActivity.this, MainActivity.class);
						startActivity(intent);
					}
					else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message message = new Message();
								message.what=1;
								mHandler.sendMessage(message);
							}
						}).start();
						
					}
				} catch (Exception e1) {
					// A reply that is not JSON or lacks an integer code is only logged here; no
					// toast appears.
					e1.printStackTrace();
				}
			}

			
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// Transport failures close dialogTwo immediately and show 请检查网络, skipping the
				// delayed handler path.
				dialogTwo.dismiss();
				Toast.makeText(MyPurchaseApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}
			
		});
		
	}
	//显示审批结果
	private Handler mHandler = new Handler(){
		// Created in a field initializer with no Looper argument, the handler binds to the main
		// thread that constructs the activity, which is why the worker threads post here instead
		// of touching views themselves.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dialogTwo.dismiss();
				//弹出对话框失败
				 Toast toast= Toast.makeText(MyPurchaseApproveActivity.this, "审批失败", Toast.LENGTH_LONG);
		    		 toast.setGravity(Gravity.CENTER, 0, 0);
		    		 // The icon is inserted at index 0 of the toast's own view, cast to
		    		 // LinearLayout, so it appears before the 审批失败 text.
		    		 LinearLayout toastView = (LinearLayout) toast.getView();
					 ImageView failIcon = new ImageView(MyPurchaseApproveActivity.this);
					 failIcon.setImageResource(R.mipmap.no_new);
					 toastView.addView(failIcon, 0);		    		 
		    		 toast.show();
				break;
			case 2:
				dialogTwo.dismiss();
				 Toast toasts= Toast.makeText(MyPurchaseApproveActivity.this, "恭喜，审批成功", Toast.LENGTH_LONG);
		    		 toasts.setGravity(Gravity.CENTER, 0, 0);
		    		 // Same layout trick as the failure case: the success icon goes at index 0,
		    		 // ahead of the message.
		    		 LinearLayout toastViews = (LinearLayout) toasts.getView();
					 ImageView successIcon = new ImageView(MyPurchaseApproveActivity.this);
					 successIcon.setImageResource(R.mipmap.yes_noe);
					 toastViews.addView(successIcon, 0);		    		 
		    		 toasts.show();
				//页面跳转到待我审批主页面
				Intent intent = new Intent();
				intent.setClass( MyPurchaseApproveActivity.this, WaitForMeApproveActivity.class);
				startActivity(intent);
				finish();
				break;
			// Messages with any other what value are ignored.
			default:
				break;
			}
			
		}
	};

}
