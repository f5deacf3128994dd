/*
 * Shows one message's time and content, fetched from the server by the id passed in the launching
 * intent's "id" extra. onCreate reads that id and the stored userId, companyId and token. It then
 * shows a progress dialog and calls init. The init callback fills the two text views on code 200
 * and sends the user to MainActivity on code 600. The back button returns RESULT_FAILED and closes
 * the screen.
 */
package com.app.weike.message;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageReadInfoActivity  extends Activity implements View.OnClickListener {
	
	/**
	 * Value 1 equals Activity.RESULT_FIRST_USER, so the caller can tell it apart from RESULT_OK
	 * and RESULT_CANCELED.
	 */
	public static final int RESULT_FAILED = 1;
	private TextView message_read_context,message_read_time;
	private String id ;
	private CustomProgressDialog dialog;
	private String messageId;
	private int  userId;
	private int companyId;
	private String token ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_message_read_info);
			
		id = getIntent().getExtras().getString("id");
		
		// Both reads need the launching intent to carry extras with a String under "id"; messageId
		// is the value init sends.
		messageId =(String) getIntent().getExtras().get("id");
		
		// Missing values fall back to 0 for the ids and null for the token.
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);
		
		findViewById(R.id.message_read_back).setOnClickListener(this);

		message_read_time = (TextView) findViewById(R.id.message_read_time);
		message_read_context= (TextView) findViewById(R.id.message_read_context);
	
		
		dialog = new CustomProgressDialog(this,R.style.DialogStyle,"正在加载中",R.anim.frame);
		// Shown before the request; an answer or a network error dismisses it, a parse failure
		// leaves it open.
		dialog.show();
		
		init(); //显示消息信息
	}
	private void init(){
		RequestParams params=new RequestParams("https://login.app-server.example/app/messageReadNoticeAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        params.addParameter("messageId", messageId);
        // Parameters are sent GBK-encoded.
        params.setCharset("gbk");
        x.http().post(params,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
            	try {
					JSONObject jsonObj = new JSONObject( result);
					int code = (int) jsonObj.get("code");
					if(200 == code ){
						// data_info must be a JSON object here, holding string messageTime and
						// messageContent; any other type throws into the catch.
						JSONObject jso = (JSONObject) jsonObj.get("data_info");
						
						String messageTime = (String) jso.get("messageTime");
						String messageContent = (String) jso.get("messageContent");
						message_read_time.setText(messageTime);
						message_read_context .setText(messageContent);
						dialog.dismiss();
					}else if(600 == code ){
						
						dialog.dismiss();
						
						Intent intent = new Intent();
						intent.setClass( MessageReadInfoActivity.this ,MainActivity.class);
						// This activity is not finished, so back from MainActivity returns here.
						startActivity(intent);
					}else{
						
						
						// Any other code only closes the dialog and leaves the text views as the
						// layout set them.
						dialog.dismiss();
					}
				} catch (Exception e) {
					// A malformed answer lands here with the dialog still showing.
					e.printStackTrace();
				}
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(MessageReadInfoActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_read_back:
			// The result reaches the caller only if it started this screen with
			// startActivityForResult.
			setResult(RESULT_FAILED);
			finish();
			break;

		default:
			break;
		}
	}
}
