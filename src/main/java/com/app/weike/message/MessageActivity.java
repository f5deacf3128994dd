/*
 * Loads the signed-in user's message list from the server and shows it in a ListView, or an
 * empty-state layout when the server reports another code. onCreate reads companyId, userId and
 * token from the "data" preferences and binds the views, then calls initView, which posts those
 * three values and handles the JSON answer in the callback. Each row becomes a map of strings that
 * MessageAdapter reads by key. A code of 600 sends the user to MainActivity.
 */
package com.app.weike.message;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息列表
 *
 */
public class MessageActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "data" preferences in onCreate before initView sends them; userId and
	 * companyId are 0 when nothing is stored.
	 */
	private int companyId;
	private int userId ;
	/**
	 * null when the preferences hold no token.
	 */
	private String token ;
	
	private EditText message_etSearch;
	private ImageView message_ivDeleteText;
	private ListView message_list;
	/**
	 * Empty-state layout; the callback toggles it and message_list so only one of them is visible.
	 */
	private RelativeLayout message_context;
	/**
	 * Rebuilt on every successful load and shown through a MessageAdapter.
	 */
	private List<Map<String, Object>> data;
	private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils is initialised with the application here, before initView uses x.http().
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_message);
			
			
			
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		companyId = sharedata.getInt("companyId", 0);
		userId = sharedata.getInt("userId", 0);
		token = sharedata.getString("token", null);
		
			
		message_list = (ListView) findViewById(R.id.message_list);
		
		message_context = (RelativeLayout) findViewById(R.id.message_context);
		
		
		message_etSearch = (EditText) findViewById(R.id.message_etSearch);
		message_etSearch.setOnClickListener(this);
		message_ivDeleteText = (ImageView) findViewById(R.id.message_ivDeleteText);
		message_ivDeleteText.setOnClickListener(this);	
		
		// Called only after every view is found, because the callback writes to message_list and
		// message_context.
		initView();
		
		
		message_list.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			
			}
		} );	
	}
	/**
	 * Shows the progress dialog, then posts the list request. Code 200 fills data, 600 opens
	 * MainActivity, anything else dismisses the dialog and shows the empty view.
	 */
	private void initView() {
		dialog =  new CustomProgressDialog(this,R.style.DialogStyle,"正在加载中",R.anim.frame);
		dialog.show();
		
		RequestParams params=new RequestParams("https://login.app-server.example/app/messageListAppAction.do");
        params.addParameter("token", token);
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        // Parameters are sent GBK-encoded.
        params.setCharset("gbk");
        x.http().post(params,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
        		try {
					JSONObject jsonObj = new JSONObject( result);
					 // The cast needs code to be a JSON integer; any other type throws and falls
					 // to the catch below.
					 int code = (int)jsonObj.get("code");
					if(200 == code ){
						message_list.setVisibility(View.VISIBLE);
						message_context.setVisibility(View.GONE);
						
						JSONArray array =jsonObj.getJSONArray("data_info");
						
						// A fresh list on each load, so rows from an earlier load are dropped
						// rather than appended to.
						data = new ArrayList<Map<String,Object>>();
						
						for(int i=0;i<array.length();i++){
							Map<String, Object> map = new HashMap<String ,Object>();
							JSONObject oj = array.getJSONObject(i);
							
							
							// Each cast needs that JSON type, and a missing key throws, so one
							// malformed row stops the whole list from showing.
							int messageId = (int) oj.get("messageId");
							String messageContent =(String )oj.get("messageContent");
							String messageTime = (String )oj.get("messageTime");
							int isRead = (int)oj.get("isRead");
							String read ;
							// isRead 0 gives the unread label; any other value, e.g. 1 or 2, gives
							// the read label.
							if(isRead ==0){
								read ="未读";
							}else{
								read = "已读";
							}
							// Stored as a string, e.g. 42 becomes "42", so every value in the map
							// is a String, which is what MessageAdapter casts to.
							map.put("messageId", messageId+"");
							map.put("messageContent",messageContent);
							map.put("messageTime", messageTime);
							map.put("isRead", read);

							data.add(map);
						}
						// A new adapter is set on each successful load instead of an existing one
						// being refreshed.
						message_list.setAdapter(new MessageAdapter(MessageActivity.this, data));
						
						dialog.dismiss();
						
					}else if (600 == code){
						
						dialog.dismiss();
						
						Intent intent = new Intent();
						intent.setClass( MessageActivity.this ,MainActivity.class);
						// This activity is not finished, so it stays on the back stack under
						// MainActivity.
						startActivity( intent);
					}else{
						dialog.dismiss();
						
						message_list.setVisibility(View.GONE);
						message_context.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A parse failure leaves the progress dialog on screen.
					e.printStackTrace();
				}
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(MessageActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
		
	}



}
