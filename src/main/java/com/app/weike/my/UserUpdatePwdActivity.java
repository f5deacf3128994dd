/*
 * Lets the user change the login password: onClick reads the old, new and repeated new password,
 * and initUpdate checks them. It then posts them with the stored userId, companyId and token. On
 * code 600 the callback leaves for MainActivity. Otherwise it starts a thread that waits two
 * seconds and posts a message to mHandler. The handler dismisses the progress dialog and shows a
 * centred toast with a success or failure icon. The dialog field is only created in initUpdate, so
 * mHandler is reached only after a request has been sent.
 */
package com.app.weike.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserUpdatePwdActivity extends Activity implements View.OnClickListener {
	
	private int userId;
	private int companyId;
	private String token ;
	private CustomProgressDialog dialog;
	
	private EditText original_password ,new_password ,confirm_password ;

	/**
	 * Created on the main thread without a Looper argument, so it uses the main looper and
	 * handleMessage may touch the dialog and toasts; what 1 means a failed change and 2 a
	 * successful one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast toast;
			switch (msg.what) {
			case 1:  //更改登录密码失败
				
				dialog.dismiss();
				toast = Toast.makeText(UserUpdatePwdActivity.this, "修改失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				
				ImageView failIcon = new ImageView(UserUpdatePwdActivity.this);
				failIcon.setImageResource(R.mipmap.no_new);
				
				// Index 0 puts the icon ahead of the toast's text inside the toast's layout.
				toastView.addView(failIcon, 0);
				toast.show();
				
				break;
				
			case 2:  
				
				dialog.dismiss();
				
				toast = Toast.makeText(UserUpdatePwdActivity.this, "恭喜，修改成功", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastViews = (LinearLayout) toast.getView();
				
				ImageView successIcon = new ImageView(UserUpdatePwdActivity.this);
				successIcon.setImageResource(R.mipmap.yes_noe);
				
				toastViews.addView(successIcon, 0);
				toast.show();
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_my_user_update_pwd);

		findViewById(R.id.user_updatePwd_back).setOnClickListener(this);   //返回/完成
	
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);
		
		original_password = (EditText) findViewById(R.id.original_password);
		new_password = (EditText) findViewById(R.id.new_password);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		
		findViewById(R.id.confirm_but).setOnClickListener(this);    //确定按钮
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.user_updatePwd_back:  //返回/完成
				finish();
				break;
				
			case R.id.confirm_but:  //确定按钮
				
				String orPwd = original_password.getText().toString();    //旧密码
				String newPwd = new_password.getText().toString();        //新密码
				String confPwd = confirm_password.getText().toString();   //重复新密码
				
				initUpdate( orPwd , newPwd , confPwd );
				
				break;
		default:
			break;
		}
	}
	private void initUpdate(String orPwd ,  String newPwd ,String confPwd){
		
		// Only the old password is checked for being empty; the new one only has to match its
		// repetition, e.g. "abc" against "abd" stops here with a toast.
		if(orPwd.equals("")){
			
			Toast.makeText(this, "原密码不能为空", Toast.LENGTH_LONG).show();
			
		}else if(!newPwd.equals(confPwd)){
			
			Toast.makeText(this, "两次新密码不相同", Toast.LENGTH_LONG).show();
			
		}else{
			
			// A new dialog is created for each submit and stored in the field that mHandler and
			// onError dismiss.
			dialog =  new CustomProgressDialog(this,R.style.DialogStyle,"提交中,请稍后。。",R.anim.frame);
			dialog.show();
		
		
			RequestParams params=new RequestParams("https://login.app-server.example/app/updatePasswoedAppAction.do");
			// Each field is sent as a body part labelled application/json with the GBK charset.
			params.addBodyParameter("userId", userId, "application/json;charset=gbk");
			params.addBodyParameter("companyId", companyId, "application/json;charset=gbk");
			params.addBodyParameter("token", token, "application/json;charset=gbk");
			params.addBodyParameter("orPwd", orPwd, "application/json;charset=gbk");
			params.addBodyParameter("newPwd", newPwd, "application/json;charset=gbk");
			
			params.setCharset("gbk");
			x.http().post(params,new Callback.CommonCallback<String>() {
	
				@Override
				public void onSuccess(String result) {
					try {
						
						JSONObject jsonRoot = new JSONObject( result);
						
						int code = (int)jsonRoot.get("code");
						
						if(200 ==code){
							
							// The success toast appears about 2000 ms after the answer, and the
							// dialog stays on screen until then.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										// An interrupted sleep is only logged, and the message is
										// still sent.
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message message = new Message();
									message.what = 2;
									mHandler.sendMessage(message);
								}
							}).start();
							
							
							
						}else if( 600 == code){   //没有登录
							
							dialog.dismiss();
							
							Intent intent = new Intent();
					    	intent.setClass(UserUpdatePwdActivity.this, MainActivity.class);
							startActivity(intent);
							// Unlike the other outcomes, this one finishes the activity, so back
							// does not return to it.
							finish();
						}else{ 
							
							// Every code other than 200 and 600 takes the same delayed path, with
							// what set to 1.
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
						// An answer that is not JSON, or that lacks an integer code, lands here
						// and leaves the dialog open.
						e.printStackTrace();
					}
					
				}
		
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dialog.dismiss();
					Toast.makeText(UserUpdatePwdActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
				}
		
				@Override
				public void onCancelled(Callback.CancelledException e) {
		
				}
		
				@Override
				public void onFinished() {
		
				}
			});
			
		}
		
	}

}
