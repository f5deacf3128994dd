/*
 * Runs the login screen. It fills the company and user fields from saved preferences, checks that
 * all three inputs are non-empty, hashes the password with a random UUID made once per activity
 * creation, and posts the credentials to a login URL. On code 200 it stores the returned session
 * fields in the "data" preferences and saves the company and user name. A background thread then
 * waits 2 seconds and sends Handler message 2, which opens ViewPageFragmentActivity and finishes
 * this screen; any other code sends message 1, an error toast, after the same delay. A touch
 * outside the focused EditText hides the soft keyboard.
 */
package com.app.weike.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.button.UISwitchButton;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.util.MD5Util;
import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.UUID;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends Activity implements View.OnClickListener{
	
	private EditText  edit_company,edit_userid,edit_pwd;
	
	private Button btn_login;
	private TextView btn_forgetpwd;
	private TextView login_register_immediately;
	
	private boolean isFirstBtn = true;
	
	/**
	 * Made once in onCreate. The same value is mixed into the password hash and sent as the "uuid"
	 * request parameter.
	 */
	private UUID uuid;
	
	/**
	 * Name of the preferences file and keys used for prefilling the login fields.
	 */
	public final static String SETTING_INFOS="SETTING_Infos";
	public final static String Company="Company";
	public final static String UserId="USERID";
	public final static String PassWord="PASSWORD";
	
	private UISwitchButton swb;
	
	/**
	 * Created and shown in init. The handler and the request callbacks dismiss it, so they depend
	 * on init having run first.
	 */
	private CustomProgressDialog dialog;
	
	//1: 用户名或密码错误；2: 登录成功，进入主页
	private  Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					dialog.dismiss();
					Toast.makeText(MainActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
					break;
				case 2:
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,ViewPageFragmentActivity.class);
					startActivity(intent);
					// Finishing removes the login screen from the back stack, so pressing back on
					// the main screen does not return here.
					finish();
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The xUtils HTTP client used in init needs this initialisation before any request.
		x.Ext.init(getApplication()); 
		UmengUpdateAgent.update(this);  
		setContentView(R.layout.login);
		
		edit_company = (EditText) findViewById(R.id.login_edit_company);
		edit_userid = (EditText) findViewById(R.id.login_edit_userid);
		edit_pwd = (EditText) findViewById(R.id.login_edit_pwd);
		
		//文字下划线
		btn_forgetpwd = (TextView) findViewById(R.id.btn_forgetpwd);
		btn_forgetpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
		login_register_immediately = (TextView) findViewById(R.id.login_register_immediately);
		login_register_immediately.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		login_register_immediately.setOnClickListener(this);
		
		uuid = UUID.randomUUID();
		
		SharedPreferences settings=getSharedPreferences(SETTING_INFOS, MODE_PRIVATE); 
		
		
		// A missing key gives null, and setText(null) leaves that field empty.
		String company=settings.getString(Company, null);
		String userId=settings.getString("UserId", null);
		String passWord=settings.getString("PassWord", null);
		edit_company.setText(company);
		edit_userid.setText(userId);
		edit_pwd.setText(passWord);
		
		findViewById(R.id.btn_login).setOnClickListener(this);
		
		//公司名采用动态监听，清空时同时清空用户名和密码
		edit_company.addTextChangedListener(new TextWatcher(){
			
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(s.length() == 0){
						edit_userid.setText("");
						edit_pwd.setText("");
					}

				}
			}
	);
	}
		
		
		/**
		 * The checks run in order and only the first empty field is reported. For example, company
		 * "a" with an empty user name shows only the user-name prompt.
		 */
		private void init(){
			
			final String company = edit_company.getText().toString();
			final String username = edit_userid.getText().toString();
			final String pwd = edit_pwd.getText().toString();
			// The hash is md5 applied to md5(pwd) followed by the UUID's text form, because string
			// concatenation calls toString. It is computed before validation, even for an empty
			// password.
			final String mdPwd = MD5Util.md5(MD5Util.md5(pwd) + uuid);
			
			if(company.isEmpty()){
				 Toast.makeText(this, "请输入公司名称",Toast.LENGTH_LONG).show();
			}else if(username.isEmpty()){
				 Toast.makeText(this, "请输入用户名称",Toast.LENGTH_LONG).show();
			}else if(pwd.isEmpty()){
				 Toast.makeText(this, "请输入密码",Toast.LENGTH_LONG).show();
			}else{
				dialog = new CustomProgressDialog(MainActivity.this, R.style.DialogStyle, "登录中,请稍后..", R.anim.frame);
				dialog.show();
				
				RequestParams params = new RequestParams("https://login.example/app/loginAppAction.do");
	            // Company and username go into the body with a GBK JSON content type, while pwd
	            // and uuid go in as plain parameters. The request charset is GBK.
	            params.addBodyParameter("company",company,"application/json;charset=gbk");
	            params.addBodyParameter("username",username,"application/json;charset=gbk");
	            params.addParameter("pwd", mdPwd);
	            params.addParameter("uuid", uuid);
	            params.setCharset("gbk");

	            x.http().post(params, new Callback.CommonCallback<String>() {
					@Override public void onSuccess(String result) {
						try {
							JSONObject jsonObj=new JSONObject(result);
							// The casts need "code" to be an Integer. A missing key, a wrong type
							// or a malformed body throws, which lands in the catch below and shows
							// the login-failed toast.
							int code = (Integer) jsonObj.get("code");
							//登陆成功
							if(code == 200){
								//令牌
								String token = (String) jsonObj.get("token");
								JSONObject jso =(JSONObject) jsonObj.get("data_info");
								//分别是 用户ID(usrId) 用户名(userName) ,公司ID(companyId),部门代号(departmentCode),部门类型Id(departmentId),部门名称(departmentName)
								int userId = (Integer) jso.get("userId");
								String userName = (String) jso.get("userName");
								int companyId = (Integer) jso.get("companyId");
								String departmentCode = (String) jso.get("departmentCode");
								int departmentId = (Integer) jso.get("departmentId");
								String departmentName = (String) jso.get("departmentName");
								//创建sharedataprefernce 共享参数
								SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
								sharedata.putString("userName", userName);
								sharedata.putString("departmentName", departmentName);
								sharedata.putString("companyName", company);
								sharedata.putInt("companyId", companyId);
								sharedata.putInt("userId", userId);
								sharedata.putInt("departmentId", departmentId);
								sharedata.putString("token", token);
								//提交
								sharedata.commit();
								
								saveInfo();

								// The 2-second sleep keeps the progress dialog on screen before
								// message 2 opens the main screen.
								new Thread(new Runnable() {
								    @Override
								    public void run() {

								    	try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
								        Message message = new Message();
								        message.what = 2;
								        mHandler.sendMessage(message);
								    }
								}).start();

							}else{
								
							    // Every code other than 200 is treated as wrong credentials and
							    // reported as message 1 after the same delay.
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
							dialog.dismiss();
							Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override 
					public void onError(Throwable throwable, boolean isOnCallback) {
						dialog.dismiss();
						Toast.makeText(MainActivity.this, "请检查网络",Toast.LENGTH_LONG).show();
					}
					
					@Override public void onCancelled(Callback.CancelledException e) {}
					
					@Override
					public void onFinished() {}
				});
			}
			
		}
		

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
        // On ACTION_DOWN the keyboard is hidden first, if needed, and the event is then dispatched
        // normally. The other actions below follow the same path as Activity's default dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. For an
     * EditText at (40,300) sized 600x100, a touch at (100,350) is inside and returns false, while
     * (100,500) returns true. The comparisons are strict, so a touch exactly on an edge counts as
     * outside. A view that is null or not an EditText always returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Keeps the company and user name for prefilling on the next launch and removes the stored
     * password, so the password field starts empty next time.
     */
    private void saveInfo(){
    	
    	SharedPreferences settings=getSharedPreferences(SETTING_INFOS, MODE_PRIVATE); 
    	
    	settings.edit().putString("Company", edit_company.getText().toString()).
    	putString("UserId", edit_userid.getText().toString()).
    	remove("PassWord").commit();
    	
    }
    
    /**
     * Blanks all three stored login values, so the next prefill shows empty fields.
     */
    private void clean(){
    	SharedPreferences settings=getSharedPreferences(SETTING_INFOS, MODE_PRIVATE); 
    	settings.edit().putString("Company", "").
    	putString("UserId", "").
    	putString("PassWord", "").commit();
    }

	@Override
	public void onClick(View v) {
		// Only the login button has a case here; a click on any other view registered with this
		// listener does nothing.
		switch (v.getId()) {
		case R.id.btn_login:
			init();
			break;

		}
	}
}
