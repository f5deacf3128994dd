/*
 * Shows one reimbursement request with its expense items and approval chain, and lets the viewer
 * approve or reject it. onCreate reads the session values (userId, companyId, userName, token) and
 * the loderId and linear extras, binds the views, then calls initDate, whose POST callback fills
 * the header fields, two round avatars, the expense list and the approval-flow list. Tapping the
 * 同意 or 拒绝 label passes its text to initState, which posts state 2 or 3. After a two-second wait
 * on a worker thread, mHandler shows the result toast on the UI thread. A response code of 600
 * from either request opens MainActivity.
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
import android.widget.SimpleAdapter;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The activity is its own click listener, for the back icon and for the two labels that act as
 * approve and reject buttons.
 */
public class MyReimbursementApproveActivity extends Activity implements
		View.OnClickListener {
	private TextView my_reimbursement_approve_number;// 报销编号
	private TextView my_reimbursement_approve_start_time;// 时间
	private TextView my_reimbursement_approve_content;// 报销标题
	private MyListView my_reimbursement_approve_list;// 费用列表
	private ImageView my_reimbursement_approve_reimbursementName_image;// 用户头像
	private TextView my_reimbursement_approve__title_name;// 审批人
	private TextView my_reimbursement_approve_tongyi;// 状态
	private TextView my_reimbursement_approve_jujue;// 状态
	private TextView my_reimbursement_approve_context_top; // 内容页面上面的标题
	private TextView my_reimbursement_approve_state;// 审批意见
	private TextView my_leave_approve__title_my_name_ty;
	private ImageView my_reimbursement_approve_head_portrait_im;
	private TextView my_leave_approve_createTime;// 审批时间
	private MyListView my_reimbursement_approve_list_li;// 审批流程列表
	private MyLeaveApproveContextAdapter myLeaveApproveContextAdapter;
	private ImageView my_reimbursement_approve_approva_image;
	/**
	 * Rows for the expense list, rebuilt on each successful load, with keys type, certificate,
	 * amount and remark matching the SimpleAdapter from-array.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Rows for the approval-flow list, with keys name, stuta and image, handed to
	 * MyLeaveApproveContextAdapter.
	 */
	private List<Map<String, Object>> dataView;
	/**
	 * Holds the expense row being built; each loop pass assigns a new HashMap, so rows in data
	 * never share a map.
	 */
	private Map<String, Object> map;
	/**
	 * Shown while the detail query runs; the second dialog covers the approval request and is
	 * dismissed by mHandler or the callbacks.
	 */
	private CustomProgressDialog dialog;// 加载中
	private CustomProgressDialog dialogTwo;// 加载中
	private String loder;// 判断从哪个页面过来的
	private String loderId;
	/**
	 * Only the value "g" makes the action layout visible; any other value, including null, leaves
	 * the layout's own visibility.
	 */
	private String linear;
	private String token;
	private String name;
	/**
	 * userId and companyId fall back to 0 when the preferences hold no value and are still sent to
	 * the server.
	 */
	private int userId;
	private int companyId;
	private LinearLayout my_reimbursement_approve_lineral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils must be initialised before initDate uses x.http() and x.image().
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_my_reimbursement_approve);
		// Session values come from the private preferences file "data"; missing strings stay null
		// and are sent as they are.
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		name = sharedata.getString("userName", null);
		token = sharedata.getString("token", null);
		// The launching Intent must carry extras; loderId identifies the reimbursement in both
		// requests.
		loder = this.getIntent().getExtras().getString("loder");// 判断从哪个页面过来的
		loderId = this.getIntent().getExtras().getString("loderId");
		linear = this.getIntent().getExtras().getString("linear");
		my_reimbursement_approve_lineral = (LinearLayout) findViewById(R.id.my_reimbursement_approve_lineral);
		// The literal comes first, so a null linear gives false instead of throwing.
		if ("g".equals(linear)) {
			my_reimbursement_approve_lineral.setVisibility(View.VISIBLE);
		}
		my_reimbursement_approve_number = (TextView) findViewById(R.id.my_reimbursement_approve_number);
		my_reimbursement_approve_start_time = (TextView) findViewById(R.id.my_reimbursement_approve_start_time);
		my_reimbursement_approve_content = (TextView) findViewById(R.id.my_reimbursement_approve_content);
		my_reimbursement_approve_reimbursementName_image = (ImageView) findViewById(R.id.my_reimbursement_approve_reimbursementName_image);
		my_reimbursement_approve__title_name = (TextView) findViewById(R.id.my_reimbursement_approve__title_name);
		my_reimbursement_approve_tongyi = (TextView) findViewById(R.id.my_reimbursement_approve_tongyi);
		my_reimbursement_approve_jujue = (TextView) findViewById(R.id.my_reimbursement_approve_jujue);
		my_reimbursement_approve_context_top = (TextView) findViewById(R.id.my_reimbursement_approve_context_top);
		my_reimbursement_approve_head_portrait_im = (ImageView) findViewById(R.id.my_reimbursement_approve_head_portrait_im);
		findViewById(R.id.my_reimbursement_approve_context_back_iv)
				.setOnClickListener(this);
		my_reimbursement_approve_list = (MyListView) findViewById(R.id.my_reimbursement_approve_list);
		my_reimbursement_approve_state = (TextView) findViewById(R.id.my_reimbursement_approve_state);
		my_leave_approve__title_my_name_ty = (TextView) findViewById(R.id.my_leave_approve__title_my_name_ty);
		// The labels' current text, not their ids alone, decides which state initState sends.
		my_reimbursement_approve_tongyi.setOnClickListener(this);
		my_reimbursement_approve_jujue.setOnClickListener(this);
		my_leave_approve_createTime = (TextView) findViewById(R.id.my_leave_approve_createTime);
		my_reimbursement_approve_list_li = (MyListView) findViewById(R.id.my_reimbursement_approve_list_li);
		// Called last, because the response callback writes into every view bound above.
		initDate();
	}

	/**
	 * Posts loderId, companyId, userId and token, then fills the screen on code 200. Each response
	 * branch and each failure dismisses the loading dialog.
	 */
	private void initDate() {
		dialog = new CustomProgressDialog(
				MyReimbursementApproveActivity.this, R.style.DialogStyle,
				"正在加载中", R.anim.frame);
		dialog.show();
		RequestParams params = new RequestParams(
				"https://service.example/app/queryReimbursementAppAction.do");
		params.addParameter("loderId", loderId);
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		// Request and response use GBK, so Chinese text from the server decodes correctly.
		params.setCharset("gbk");
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The cast only succeeds for a JSON integer; a code sent as a string throws
					// ClassCastException, which lands in the catch below and shows 加载失败.
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						// Every field is read with get and cast before any view changes, so a
						// missing key or non-string value jumps to the catch with the screen still
						// unfilled.
						String reimbursementCode = (String) jsonObj
								.get("reimbursementCode");
						String time = (String) jsonObj.get("time");
						String remarks = (String) jsonObj.get("remarks");
						String managerName = (String) jsonObj
								.get("managerName");
						String status = (String) jsonObj.get("status");
						String userImage = (String) jsonObj.get("userImage");
						String approver = (String) jsonObj.get("approver");
						String approvalComments = (String) jsonObj
								.get("approvalComments");
						String approvalTime = (String) jsonObj
								.get("approvalTime");
						// Only for status 审批中 do the labels get the 同意 and 拒绝 texts; otherwise
						// they keep the text the layout gives them.
						if ("审批中".equals(status)) {
							my_reimbursement_approve_tongyi.setText("同意");
							my_reimbursement_approve_jujue.setText("拒绝");
						}
						my_reimbursement_approve_number
								.setText(reimbursementCode);
						my_reimbursement_approve_start_time.setText(time);
						my_reimbursement_approve_content.setText(remarks);
						// The top title is the manager name plus 报销单; a managerName of "A" gives
						// "A报销单".
						my_reimbursement_approve_context_top.setText(managerName
								+ "报销单");
						my_reimbursement_approve__title_name.setText(approver);
						my_reimbursement_approve_state
								.setText(approvalComments);
						my_leave_approve_createTime.setText(approvalTime);
						// Side 80dp with corner radius 40dp, half the side, so the avatar is drawn
						// as a circle.
						ImageOptions imageOptions = new ImageOptions.Builder()
								.setSize(
										DensityUtil.dip2px(80),
										DensityUtil.dip2px(80))
								.setRadius(DensityUtil.dip2px(40))
								// ImageView圆角半径
								.setCrop(true)
								// 如果ImageView的大小不是定义为wrap_content,
								// 不要crop.
								.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
								.setLoadingDrawableId(R.mipmap.moren_user)
								.setFailureDrawableId(R.mipmap.moren_user)
								.build();
						// userImage is a server path appended to the host; moren_user is shown
						// while loading and on failure.
						x.image()
								.bind(my_reimbursement_approve_reimbursementName_image,
										"https://service.example" + userImage,
										imageOptions);
						// Same circle rule at half size: 40dp side, 20dp radius.
						ImageOptions headPortraitOptions = new ImageOptions.Builder()
								.setSize(
										DensityUtil.dip2px(40),
										DensityUtil.dip2px(40))
								.setRadius(DensityUtil.dip2px(20))
								// ImageView圆角半径
								.setCrop(true)
								// 如果ImageView的大小不是定义为wrap_content,
								// 不要crop.
								.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
								.setLoadingDrawableId(R.mipmap.moren_user)
								.setFailureDrawableId(R.mipmap.moren_user)
								.build();
						x.image()
								.bind(my_reimbursement_approve_head_portrait_im,
										"https://service.example" + userImage,
										headPortraitOptions);
						JSONArray array = jsonObj.getJSONArray("data_info");
						// An empty data_info array clears the expense list instead of keeping old
						// rows.
						if (array.length() <= 0) {
							my_reimbursement_approve_list.setAdapter(null);
						} else {
							data = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < array.length(); i++) {
								map = new HashMap<String, Object>();
								JSONObject oj = array.getJSONObject(i);
								String type = (String) oj.get("type");
								String certificate = (String) oj
										.get("certificate");
								String amount = (String) oj.get("amount");
								// The server's remarks key is stored as remark to match the
								// adapter's from-array.
								String remark = (String) oj.get("remarks");
								map.put("type", type);
								map.put("certificate", certificate);
								map.put("amount", amount);
								map.put("remark", remark);
								data.add(map);
							}
							// The from and to arrays pair by index: type with the type view,
							// certificate with the certificate view, and so on.
							SimpleAdapter adapter = new SimpleAdapter(
									MyReimbursementApproveActivity.this, data,
									R.layout.list_my_reimbursement_approve_item,
									new String[] { "type", "certificate",
											"amount", "remark" }, new int[] {
											R.id.my_reimbursement_approve_type,
											R.id.my_reimbursement_approve_certificate,
											R.id.my_reimbursement_approve_amount,
											R.id.my_reimbursement_approve_remarks });
							my_reimbursement_approve_list.setAdapter(adapter);
						}
						// Unlike data_info, there is no empty check here; zero entries give an
						// adapter with no rows.
						JSONArray arr = (JSONArray) jsonObj.get("data_approve");
						dataView = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < arr.length(); i++) {
							Map<String, Object> mapView = new HashMap<String, Object>();
							JSONObject ojs = arr.getJSONObject(i);
							String image = (String) ojs.get("image");
							String stuta = (String) ojs.get("stuta");
							String name = (String) ojs.get("name");
							mapView.put("name", name);
							mapView.put("stuta", stuta);
							mapView.put("image", image);
							dataView.add(mapView);
						}
						myLeaveApproveContextAdapter = new MyLeaveApproveContextAdapter(
								MyReimbursementApproveActivity.this, dataView);
						my_reimbursement_approve_list_li
								.setAdapter(myLeaveApproveContextAdapter);
						// Removing the divider lets the flow items sit without separator lines.
						my_reimbursement_approve_list_li.setDivider(null);
						// Dismissed only after both lists are bound, so the dialog covers the
						// whole fill.
						dialog.dismiss();
					} else if (600 == code) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(MyReimbursementApproveActivity.this,
								MainActivity.class);
						startActivity(intent);
					} else {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(MyReimbursementApproveActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				}
			}

			// Transport failures dismiss the dialog and ask the user to check the network.
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				dialog.dismiss();
				Toast.makeText(MyReimbursementApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			// Cancel and finish need no work, because every success and error path already
			// dismisses the dialog.
			@Override
			public void onCancelled(CancelledException cancelledException) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_reimbursement_approve_context_back_iv:
			finish();
			break;
		case R.id.my_reimbursement_approve_tongyi:// 同意
			// The text comes from the label, so whatever initDate set there decides the state
			// sent.
			initState(my_reimbursement_approve_tongyi.getText().toString());
			break;
		case R.id.my_reimbursement_approve_jujue:// 拒绝
			initState(my_reimbursement_approve_jujue.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 给同意和拒绝发送请求
	 * 
	 * @param stateText
	 *            按钮文字，"同意"发送2:审批成功，否则发送3:审批拒绝
	 */
	private void initState(String stateText) {
		int stateCode;
		// For example, 同意 gives 2 and 拒绝 gives 3; any other text also gives 3.
		if ("同意".equals(stateText)) {
			stateCode = 2;
		} else {
			stateCode = 3;
		}
		// A new dialog replaces the field each time, and mHandler dismisses whichever one is
		// current.
		dialogTwo = new CustomProgressDialog(
				MyReimbursementApproveActivity.this, R.style.DialogStyle,
				"正在加载中", R.anim.frame);
		dialogTwo.show();
		RequestParams params = new RequestParams(
				"https://service.example/app/choiceReimbursementApprovalAppAction.do");
		// Each body part is sent with a GBK JSON content type; approveName is the userName stored
		// in the preferences.
		params.addBodyParameter("approveName", name,
				"application/json;charset=gbk");
		params.addBodyParameter("loderId", loderId,
				"application/json;charset=gbk");
		params.addBodyParameter("userId", userId,
				"application/json;charset=gbk");
		params.addBodyParameter("companyId", companyId,
				"application/json;charset=gbk");
		params.addBodyParameter("token", token, "application/json;charset=gbk");
		params.addBodyParameter("state", stateCode, "application/json;charset=gbk");
		params.setCharset("gbk");
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					int code = (Integer) jsonObj.get("code");
					// On 200 a worker thread waits 2000 ms and then posts what=2, while the dialog
					// is dismissed and finish() runs at once, so the success toast appears about
					// two seconds later.
					if (200 == code) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Posting through mHandler moves the toast work to the UI thread,
								// where the Handler was created.
								Message message = new Message();
								message.what = 2;
								mHandler.sendMessage(message);
							}
						}).start();
						dialogTwo.dismiss();
						finish();
					} else if (600 == code) {
						dialogTwo.dismiss();
						Intent intent = new Intent();
						intent.setClass(MyReimbursementApproveActivity.this,
								MainActivity.class);
						startActivity(intent);
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message message = new Message();
								message.what = 1;
								mHandler.sendMessage(message);
							}
						}).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Network errors dismiss the approval dialog at once and show the network toast.
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				dialogTwo.dismiss();
				Toast.makeText(MyReimbursementApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(CancelledException cancelledException) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there: what 1 reports failure, 2 reports success, and other values are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast toast;
			switch (msg.what) {
			case 1: // 审批失败
				dialogTwo.dismiss();
				toast = Toast.makeText(MyReimbursementApproveActivity.this,
						"审批失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// This relies on the default toast view being a LinearLayout; inserting at index 0
				// puts the icon before the message text.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView failIcon = new ImageView(
						MyReimbursementApproveActivity.this);
				failIcon.setImageResource(R.mipmap.no_new);
				toastView.addView(failIcon, 0);
				toast.show();
				break;
			case 2:
				// Dismissing again here also covers the case where the success branch already
				// closed the dialog.
				dialogTwo.dismiss();
				toast = Toast.makeText(MyReimbursementApproveActivity.this,
						"恭喜，审批成功", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastViews = (LinearLayout) toast.getView();
				ImageView successIcon = new ImageView(
						MyReimbursementApproveActivity.this);
				successIcon.setImageResource(R.mipmap.yes_noe);
				toastViews.addView(successIcon, 0);
				toast.show();
				// Closes the screen after the success toast is shown.
				finish();
				break;
			default:
				break;
			}
		}
	};
}
