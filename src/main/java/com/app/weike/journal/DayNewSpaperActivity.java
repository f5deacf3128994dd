/*
 * Loads the comment list for the saved user, shows it in a list or an empty note, and posts new
 * comments or replies from the text box. onCreate reads the credentials from the "data"
 * preferences, shows a progress dialog, and calls initView, whose response handler dismisses the
 * dialog. A row's reply action sends what 10 to the handler, which stores a comment id in
 * parentCommentId; send posts that id and, when the post succeeds, resets it to "" and reloads the
 * list. A code of 600 from either request opens MainActivity and finishes this screen.
 */
package com.app.weike.journal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日报: the comments on the user's day report, and a box that adds one or replies to a row.
 */
public class DayNewSpaperActivity extends Activity implements View.OnClickListener {

	private int userId;
	private int companyId;
	private String token;
	private CustomProgressDialog dialog;
	private ListView day_new_spaper_list;
	private TextView day_new_spaper_empty;
	private EditText day_new_spaper_comment;
	/**
	 * Each row maps seven string keys taken from the server's data_info; the list is rebuilt on
	 * every successful load.
	 */
	private List<Map<String, Object>> data;
	private DayNewSpaperAdapter adapter;
	private String parentCommentId = ""; // 回复的评论, "" 为直接评论

	/**
	 * what 10 comes from a row's 回复 with the row position: the next comment replies to that row.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other what value are ignored.
			if (msg.what == 10) {
				int position = (Integer) msg.obj;
				// Takes the commentId of the first entry that adapter.getReplyComm returns for
				// this row, so the next send becomes a reply to it.
				parentCommentId = (String) adapter.getReplyComm(position).get(0).get("commentId");
				day_new_spaper_comment.setHint("回复 " + data.get(position).get("commenter"));
				day_new_spaper_comment.requestFocus();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils must be initialised before the x.http() calls made by initView and send.
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_day_new_spaper);

		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		// Missing keys give 0 and a null token, which are sent as they are.
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);

		findViewById(R.id.day_new_spaper_back).setOnClickListener(this);
		findViewById(R.id.day_new_spaper_send).setOnClickListener(this);
		day_new_spaper_list = (ListView) findViewById(R.id.day_new_spaper_list);
		day_new_spaper_empty = (TextView) findViewById(R.id.day_new_spaper_empty);
		day_new_spaper_comment = (EditText) findViewById(R.id.day_new_spaper_comment);

		dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中", R.anim.frame);
		dialog.show();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.day_new_spaper_back:
			finish();
			break;
		case R.id.day_new_spaper_send:
			// The text is trimmed, so a comment made only of spaces is rejected like an empty one.
			String content = day_new_spaper_comment.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_LONG).show();
			} else {
				send(content);
			}
			break;
		default:
			break;
		}
	}

	/** 日报的评论列表 */
	private void initView() {
		RequestParams params = new RequestParams("https://login.app-server.example/app/journalCommentListAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.setCharset("gbk");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The cast expects a JSON integer; any other type throws ClassCastException,
					// which is caught and printed below.
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						JSONArray array = jsonObj.getJSONArray("data_info");
						// Each successful load builds a new list and a new adapter, which replaces
						// the previous one.
						data = new ArrayList<Map<String, Object>>();
						String[] keys = {"commentId", "commenter", "commentTime", "parentCommentId",
								"replyForUserId", "replyForUserName", "commentContent"};
						for (int i = 0; i < array.length(); i++) {
							JSONObject oj = array.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							for (String key : keys) {
								// If any key is missing or is not a string, the item throws, the
								// catch below prints it, and the list from that response is not
								// shown.
								map.put(key, (String) oj.get(key));
							}
							data.add(map);
						}
						adapter = new DayNewSpaperAdapter(DayNewSpaperActivity.this, data, handler);
						day_new_spaper_list.setAdapter(adapter);
						day_new_spaper_list.setVisibility(View.VISIBLE);
						day_new_spaper_empty.setVisibility(View.GONE);
						dialog.dismiss();
					} else if (300 == code) {
						day_new_spaper_list.setVisibility(View.GONE);
						day_new_spaper_empty.setVisibility(View.VISIBLE);
						dialog.dismiss();
					} else if (600 == code) {
						dialog.dismiss();
						login();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** 发表评论; parentCommentId 不为空时为回复 */
	private void send(String content) {
		RequestParams params = new RequestParams("https://login.app-server.example/app/journalCommentAddAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		// An empty string posts a top-level comment; otherwise the comment is a reply to the
		// stored id.
		params.addParameter("parentCommentId", parentCommentId);
		params.addParameter("commentContent", content);
		params.setCharset("gbk");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					int code = (Integer) new JSONObject(result).get("code");
					if (200 == code) {
						// The box is cleared only on success, so the typed text stays after any
						// other result.
						day_new_spaper_comment.setText("");
						day_new_spaper_comment.setHint("评论");
						// Reset so the next send is a top-level comment again.
						parentCommentId = "";
						// initView does not show the progress dialog again; it only refreshes the
						// list.
						initView();
					} else if (600 == code) {
						login();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void login() {
		Intent intent = new Intent();
		intent.setClass(DayNewSpaperActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing keeps the back button from returning to this screen after going to
		// MainActivity.
		finish();
	}
}
