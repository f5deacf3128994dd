/*
 * Binds a list of comment records, each a map keyed by names such as commentId, commenter and
 * commentContent, into rows of the comment item layout. getView inflates a row only when no
 * recycled view is passed in, keeps its child views in a ListItemView holder stored as the row's
 * tag, then fills the text and shows or hides the reply widgets. Tapping a row's reply text posts
 * message 10 with the row position to the supplied Handler. The receiver can pass that position to
 * getReplyComm to get a one-entry list holding the comment's id and reply fields.
 */
package com.app.weike.journal;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayNewSpaperAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 动态布局映射
	/**
	 * Held by reference to the caller's list, and getCount reads its size on every call, so later
	 * edits to the list show up once the adapter is notified.
	 */
	private List<Map<String, Object>> data;
	private Context context;
	private Handler handler;

	public DayNewSpaperAdapter(Context context,
			List<Map<String, Object>> data, Handler handler) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder from its tag, so these lookups are skipped while scrolling.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = inflater.inflate(
					R.layout.day_new_spaper_comment_item, null);
			listItemView.commentId = (TextView) convertView
					.findViewById(R.id.commentId);
			listItemView.replyText = (TextView) convertView
					.findViewById(R.id.replyText);
			listItemView.commentNickname = (TextView) convertView
					.findViewById(R.id.commentNickname);
			listItemView.commentItemTime = (TextView) convertView
					.findViewById(R.id.commentItemTime);
			listItemView.commentItemContent = (TextView) convertView
					.findViewById(R.id.commentItemContent);
			listItemView.commentReply = (TextView) convertView
					.findViewById(R.id.commentReply);
			listItemView.commentReply_name = (TextView) convertView
					.findViewById(R.id.commentReply_name);
			listItemView.parentCommentId = (TextView) convertView
					.findViewById(R.id.parentCommentId);
			listItemView.replyForUserId = (TextView) convertView
					.findViewById(R.id.replyForUserId);

			// The holder has to be stored as the tag here, because the else branch casts getTag
			// straight back to ListItemView.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字
		if (data.size() > 0) {
			// Each value is cast to String, so every map must hold a String or null under these
			// keys; any other type throws ClassCastException.
			listItemView.commentId.setText((String) data.get(position).get(
					"commentId"));
			listItemView.commentNickname.setText((String) data.get(position)
					.get("commenter"));
			listItemView.commentItemTime.setText((String) data.get(position)
					.get("commentTime"));

			listItemView.parentCommentId.setText((String) data.get(position)
					.get("parentCommentId"));
			listItemView.replyForUserId.setText((String) data.get(position)
					.get("replyForUserId"));

			// The reply widgets appear whenever replyForUserName is not the empty string, and a
			// missing key (null) counts as not empty. For example, "" hides the label, the name
			// and the reply button, while any name shows them. Both branches set visibility
			// because a recycled row keeps whatever state the previous row left.
			if (!"".equals(data.get(position).get("replyForUserName"))) {
				listItemView.commentReply.setVisibility(View.VISIBLE);
				listItemView.commentReply_name.setText((String) data.get(
						position).get("replyForUserName"));
				listItemView.commentReply_name.setVisibility(View.VISIBLE);
				listItemView.replyText.setVisibility(View.VISIBLE);
			} else {

				listItemView.commentReply.setVisibility(View.GONE);
				listItemView.commentReply_name.setVisibility(View.GONE);
				listItemView.replyText.setVisibility(View.GONE);
			}

			// String concatenation turns a null content into the text "null" after the colon
			// prefix.
			listItemView.commentItemContent.setText(":  "
					+ (String) data.get(position).get("commentContent"));

		} else {
			listItemView.commentItemImg.setImageBitmap(null);
			listItemView.commentId.setText("");
			listItemView.commentNickname.setText("");
			listItemView.commentItemTime.setText("");
			listItemView.commentItemContent.setText("");
		}

		// A new listener is attached on every bind, so the captured final position is the row now
		// shown and not the row the recycled view first held.
		listItemView.replyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message's what is 10 and its obj is the boxed position.
				handler.sendMessage(handler.obtainMessage(10,
						Integer.valueOf(position)));
			}
		});

		return convertView;
	}

	/**
	 * Copies the four reply fields of one row into a new map inside a new single-element list.
	 * position must be a valid index into data, or get throws IndexOutOfBoundsException.
	 */
	public List<Map<String, Object>> getReplyComm(int position) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		// 创建一个Map
		Map<String, Object> map = new HashMap<String, Object>();

		String commentId = (String) data.get(position).get("commentId");
		String parentCommentId = (String) data.get(position).get(
				"parentCommentId");
		String replyForUserId = (String) data.get(position).get(
				"replyForUserId");
		String replyForUserName = (String) data.get(position).get(
				"replyForUserName");

		map.put("commentId", commentId);
		map.put("parentCommentId", parentCommentId);
		map.put("replyForUserId", replyForUserId);
		map.put("replyForUserName", replyForUserName);

		dataList.add(map);

		return dataList;
	}

	/**
	 * View holder kept in each row's tag, so a reused row skips the view lookups.
	 */
	public final class ListItemView { // 自定义控件集合
		public TextView commentId;
		public TextView parentCommentId;
		public TextView replyForUserId;
		public ImageView commentItemImg;
		public TextView commentReply;
		public TextView commentReply_name;
		public TextView commentNickname;
		public TextView commentItemTime;
		public TextView commentItemContent;
		public TextView replyText;

	}

}
