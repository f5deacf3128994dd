/*
 * Shows one leave request in detail and lets the current user approve or reject it. onCreate reads
 * the saved login values from the "data" preferences and the applicant id and a display flag from
 * the launching intent, binds the views, then calls initDate. initDate posts those ids to the
 * server and fills the text fields, two avatars and the follower list from the JSON reply. Tapping
 * the agree or reject label calls initState, which posts a state code and turns the reply into a
 * delayed message to mHandler. mHandler shows a result toast and, on success, moves to
 * WaitForMeApproveActivity; a reply code of 600 in either request opens MainActivity instead.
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 请假详情
 */
public class MyLeaveApproveContextActivity extends Activity implements View.OnClickListener{
	/**
	 * loderId is sent with both requests, and linear decides in onCreate whether the
	 * approve/reject row is made visible; both come from intent extras.
	 */
	private String img,loder,loderId,linear;//img--图片;loderId--申请人id,linear判断标志
	private int userId,companyId;//userId--用户id;companyId--公司id
	private LinearLayout my_leave_approve_context_linear;//判断条件
	private ImageView my_leave_approve_approva_image,my_leave_approvae_askImage,my_approve_head_portrait_im;//审批状态图片;请假人头像;我的头像
	private TextView my_leave_approve_name_tv,my_leave_approve_context_top,my_leave_approve_action,my_leave_approve_number,my_leave_approve_type,my_leave_approve_start_time,my_leave_approve_end_time,my_leave_approve_date_day,my_leave_approve_date_time,my_leave_approve_content,my_leave_approve_createTime,my_leave_approve_state,my_leave_approve_department,my_leave_approve__title_name,my_leave_approve_context_comments,my_leave_approve_tongyi,my_leave_approve_jujue,my_leave_approve__title_my_name_ty;//分别添加内容
	private List<Map<String, Object>> data;//存放配合
	private MyLeaveApproveContextAdapter myLeaveApproveContextAdapter;//适配器
	private MyListView my_leave_approve_list;//listView
	/**
	 * 提醒框
	 */
	private CustomProgressDialog dialog;
	/**
	 * 提醒框
	 */
	private CustomProgressDialog dialogTwo;
	
	private static final int MSG_SUCCESS = 0;
	private String name,token;//姓名;token标志
	private Thread mThread;
	/**
	 * Created during field initialization on the main thread, so this no-argument Handler runs on
	 * the UI looper. The worker threads started in initState send what=1 (failure) or what=2
	 * (success) here, so toasts and navigation happen on the UI thread. Both cases dismiss
	 * dialogTwo, which initState always creates before any message can be sent.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast toast;
			switch (msg.what) {
			case 1://失败
				dialogTwo.dismiss();
				toast = Toast.makeText(MyLeaveApproveContextActivity.this, "审批失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The icon is inserted at index 0 of the toast's own layout, so it is drawn before
				// the message text.
				LinearLayout toastView = (LinearLayout)toast.getView();
				ImageView failIcon = new ImageView(MyLeaveApproveContextActivity.this);
				failIcon.setImageResource(R.mipmap.no_new);
				toastView.addView(failIcon, 0);
				toast.show();
				break;
			case 2://成功
				dialogTwo.dismiss();
				toast = Toast.makeText(MyLeaveApproveContextActivity.this, "恭喜，审批成功", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastViews = (LinearLayout)toast.getView();
				ImageView successIcon = new ImageView(MyLeaveApproveContextActivity.this);
				successIcon.setImageResource(R.mipmap.yes_noe);
				toastViews.addView(successIcon, 0);
				toast.show();
				// Opening the pending-approval list and then finishing means Back does not return
				// to the request that was just handled.
				Intent intent = new Intent();
				intent.setClass(MyLeaveApproveContextActivity.this, WaitForMeApproveActivity.class);
				startActivity(intent);
				MyLeaveApproveContextActivity.this.finish();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils must be initialised with the application before the x.http() and x.image() calls
		// made in initDate.
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_my_leave_approve_context);
		//初始化
		SharedPreferences read = getSharedPreferences("data", MODE_PRIVATE);
		img = read.getString("img", null);//存储图片
		userId = read.getInt("userId", 0);//存取用户id
		companyId = read.getInt("companyId", 0);//存取公司id
		name = read.getString("userName", null);//保存姓名
		token = read.getString("token", null);//保存token配合
		// getExtras() is dereferenced directly, so the activity expects to be started with the
		// loder, loderId and linear extras.
		loder = getIntent().getExtras().getString("loder");//申请人
		loderId = getIntent().getExtras().getString("loderId");//申请人id
		linear = getIntent().getExtras().getString("linear");//传过来的标志
		
		my_leave_approve_context_linear = (LinearLayout) findViewById(R.id.my_leave_approve_context_linear);
		// The row becomes visible only when the flag is exactly "g"; for any other value,
		// including null, it keeps its layout visibility.
		if ("g".equals(linear)) {
			my_leave_approve_context_linear.setVisibility(View.VISIBLE);
		}
		//返回上一页
		findViewById(R.id.my_leave_approve_context_back_iv).setOnClickListener(this);
		//头像
		my_approve_head_portrait_im = (ImageView) findViewById(R.id.my_approve_head_portrait_im);
		//获取
		my_leave_approve_approva_image = (ImageView) findViewById(R.id.my_leave_approve_approva_image);//审批状态图片
		my_leave_approve_context_top = (TextView) findViewById(R.id.my_leave_approve_context_top);//哪个人   多少天的请假
		my_leave_approve_name_tv = (TextView) findViewById(R.id.my_leave_approve_name_tv);//请假人
		my_leave_approve_action = (TextView) findViewById(R.id.my_leave_approve_action);//申请人
		my_leave_approve_number = (TextView) findViewById(R.id.my_leave_approve_number);//请假编号
		my_leave_approve_type = (TextView) findViewById(R.id.my_leave_approve_type);//请假类型
		my_leave_approve_start_time = (TextView) findViewById(R.id.my_leave_approve_start_time);//请假开始时间
		my_leave_approve_end_time = (TextView) findViewById(R.id.my_leave_approve_end_time);//请假结束时间
		my_leave_approve_date_day = (TextView) findViewById(R.id.my_leave_approve_date_day);//请假天数
		my_leave_approve_date_time = (TextView) findViewById(R.id.my_leave_approve_date_time);//请假小时
		my_leave_approve_content = (TextView) findViewById(R.id.my_leave_approve_content);//请假原因
		my_leave_approve_createTime = (TextView) findViewById(R.id.my_leave_approve_createTime);//创建时间
		my_leave_approve__title_name = (TextView) findViewById(R.id.my_leave_approve__title_name);//审批人
		my_leave_approve_tongyi = (TextView) findViewById(R.id.my_leave_approve_tongyi);//同意
		// Both action labels and the back icon share this activity as listener, and onClick tells
		// them apart by view id.
		my_leave_approve_tongyi.setOnClickListener(this);
		my_leave_approvae_askImage = (ImageView) findViewById(R.id.my_leave_approvae_askImage);//请假人头像
		my_leave_approve_state = (TextView) findViewById(R.id.my_leave_approve_state);
		my_leave_approve_jujue = (TextView) findViewById(R.id.my_leave_approve_jujue);//拒绝
		my_leave_approve_jujue.setOnClickListener(this);
		my_leave_approve_context_comments = (TextView) findViewById(R.id.my_leave_approve_context_comments);//审批评语
		my_leave_approve_list = (MyListView) findViewById(R.id.my_leave_approve_list);//跟进人
		initDate();
	}
	/**
	 * 加载数据
	 */
	private void initDate() {
		// The dialog is shown before the request; onError and every branch of onSuccess dismiss
		// it, while onCancelled does not.
		dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中", R.anim.frame);
		dialog.show();
		RequestParams params = new RequestParams("https://portal.example/app/askForLeaveOperateAppAction.do");
		params.addParameter("loderId", loderId);// loderId--申请人id
		params.addParameter("companyId", companyId);// companyId--公司id
		params.addParameter("userId", userId);
		params.addParameter("token", token);// token
		
		// The parameters are encoded as GBK for this request.
		params.setCharset("gbk");
		//获取
		x.http().post(params,
				new Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException cancelledException) {}
					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						dialog.dismiss();
						Toast.makeText(MyLeaveApproveContextActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onFinished() {}
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							// The cast needs "code" to be a JSON integer; any other type throws
							// ClassCastException, which the catch below reports as a load failure.
							int code = (Integer) jsonObj.get("code");//获取状态码
							if(200 == code){
								// Every field is fetched with get and cast to String. A missing
								// key (JSONException) or a non-string value (ClassCastException)
								// jumps to the catch before any setText runs, leaving all fields
								// unfilled.
								String userName = (String) jsonObj.get("userName");
								String leaveCode = (String) jsonObj.get("leaveCode");
								String leaveType = (String) jsonObj.get("leaveType");
								String startDate = (String) jsonObj.get("startDate");
								String startTime = (String) jsonObj.get("startTime");
								String endDate = (String) jsonObj.get("endDate");
								String endTime = (String) jsonObj.get("endTime");
								String totallTime = (String) jsonObj.get("totallTime");
								String time = (String) jsonObj.get("time");
								String reason = (String) jsonObj.get("reason");
								String create = (String) jsonObj.get("create");
								
								String state = (String) jsonObj.get("state");
								// The labels are set only while the state is "审批中"; otherwise they
								// keep their layout text, and the mapping in initState decides
								// what a tap on them sends.
								if("审批中".equals(state)){
									my_leave_approve_tongyi.setText("同意");
									my_leave_approve_jujue.setText("拒绝");
								}
								
								String approver = (String) jsonObj.get("approver");
								String approvalComments = (String) jsonObj.get("approvalComments");
								String approvalTime = (String) jsonObj.get("approvalTime");
								String userImage = (String) jsonObj.get("userImage");
								
								// Start and end values are joined date first, then time, separated
								// by two spaces.
								my_leave_approve_context_top.setText(userName+"的请假");
								my_leave_approve_name_tv.setText(userName);
								my_leave_approve_number.setText(leaveCode);
								my_leave_approve_type.setText(leaveType);
								my_leave_approve_start_time.setText(startDate+"  "+startTime);
								my_leave_approve_end_time.setText(endDate+"  "+endTime);
								my_leave_approve_date_day.setText(totallTime);
								my_leave_approve_date_time.setText(time);
								my_leave_approve_content.setText(reason);
								my_leave_approve_createTime.setText(approvalTime);
								my_leave_approve__title_name.setText(approver);
								my_leave_approve_context_comments.setText(approvalComments);
								
								// 80dp square with a 40dp corner radius (half the side) plus crop
								// gives a round avatar; moren_user is shown while loading and on
								// failure.
								ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80)).setRadius(DensityUtil.dip2px(40)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.moren_user).setFailureDrawableId(R.mipmap.moren_user).build();
								x.image().bind(my_leave_approvae_askImage, "https://portal.example"+userImage, imageOptions);//获取头像
								// The smaller head image uses the same userImage path, at 40dp
								// with a 20dp radius, which is again round.
								ImageOptions headPortraitOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40)).setRadius(DensityUtil.dip2px(20)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.moren_user).setFailureDrawableId(R.mipmap.moren_user).build();
								x.image().bind(my_approve_head_portrait_im, "https://portal.example"+userImage, headPortraitOptions);//获取头像
								
								//跟进人
								JSONArray array = (JSONArray) jsonObj.get("data_info");
								data = new ArrayList<Map<String,Object>>();
								for (int i = 0; i < array.length(); i++) {
									Map<String,Object> map = new HashMap<String, Object>();
									JSONObject json = array.getJSONObject(i);
									String image = (String) json.get("image");
									String stuta = (String) json.get("stuta");
									String names = (String) json.get("name");
									map.put("name", names);
									map.put("stuta", stuta);
									map.put("image", image);
									data.add(map);
								}
								// A new adapter is built on every successful load, replacing any
								// earlier one.
								myLeaveApproveContextAdapter = new MyLeaveApproveContextAdapter(MyLeaveApproveContextActivity.this, data);
								my_leave_approve_list.setAdapter(myLeaveApproveContextAdapter);
								my_leave_approve_list.setDivider(null);//去掉ListView的边框
								dialog.dismiss();
							}else if (600 == code) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(MyLeaveApproveContextActivity.this, MainActivity.class);
								startActivity(intent);
							}else {
								// Codes other than 200 and 600 only close the dialog, with no
								// message shown.
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							dialog.dismiss();
							Toast.makeText(MyLeaveApproveContextActivity.this, "加载失败", Toast.LENGTH_LONG).show();
						}
					}
						
				});
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_leave_approve_context_back_iv:
			finish();
			break;
		case R.id.my_leave_approve_tongyi:
			// The label's current text, not the view id, decides between approve and reject.
			initState(my_leave_approve_tongyi.getText().toString());
			break;
		case R.id.my_leave_approve_jujue:
			initState(my_leave_approve_jujue.getText().toString());
			break;

		default:
			break;
		}
	}
	
	
	//审批--同意、拒绝
	private void initState(String state) {
		// Example: "同意" gives 2, while "拒绝" or any other text (such as a label never set in
		// initDate) gives 3.
		int stateCode;//2--同意;3--拒绝
		if ("同意".equals(state)) {
			stateCode = 2;
		} else {
			stateCode = 3;
		}
		
		// dialogTwo is kept in a field because mHandler, not this method, dismisses it after the
		// delayed result arrives.
		dialogTwo = new CustomProgressDialog(this, R.style.DialogStyle, "正在审批中。。", R.anim.frame);
		dialogTwo.show();
		RequestParams params = new RequestParams("https://portal.example/app/choiceLeaveStateAppAction.do");
		// Each value is sent as a body part with its own content type, and setCharset below makes
		// GBK the request encoding.
		params.addBodyParameter("approveName", name , "application/json;charset=gbk");//approveName--审批人
		params.addBodyParameter("loderId", loderId , "application/json;charset=gbk");//loderId--发起请假的人的id
		params.addBodyParameter("userId", userId , "application/json;charset=gbk");//userId--用户id
		params.addBodyParameter("companyId", companyId , "application/json;charset=gbk");//companyId--公司id
		params.addBodyParameter("token", token , "application/json;charset=gbk");//token--token
		params.addBodyParameter("state", stateCode , "application/json;charset=gbk");//state--审批状态(2: 同意,  3: 不同意)
		
		params.setCharset("gbk");
		//访问网络
		x.http().post(params,
				new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cancelledException) {}
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				dialogTwo.dismiss();
				Toast.makeText(MyLeaveApproveContextActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					int code = (Integer) jsonObj.get("code");//获取状态码
					if(200 == code){
						// On success a background thread sleeps 2000 ms and then sends what=2, so
						// the progress dialog stays up for that delay before the success toast and
						// navigation.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
							}
						}).start();
					}else if (600 == code) {
						// Unlike 200 and the other codes, 600 is handled at once here, with no
						// delay or toast.
						dialogTwo.dismiss();
						Intent intent = new Intent();
						intent.setClass(MyLeaveApproveContextActivity.this, MainActivity.class);
						startActivity(intent);
					}else {
						// Any code other than 200 or 600 follows the same 2000 ms delay and then
						// sends what=1, the failure toast.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}).start();
					}
				} catch (Exception e) {
					// A reply that cannot be parsed only prints the stack trace; no message
					// reaches mHandler.
					e.printStackTrace();
				}
			}
				
		});
	}
}
