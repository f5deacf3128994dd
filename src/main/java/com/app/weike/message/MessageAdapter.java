/*
 * Turns the list of message maps into rows of the list_message layout. It fills the content, time
 * and read-state text views from the "messageContent", "messageTime" and "isRead" keys. Rows are
 * recycled: a new row is inflated only when the ListView passes no convertView. Its text views are
 * then cached in a ListItemView held as the view's tag.
 */
package com.app.weike.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter{
	private LayoutInflater listContainer;
	
	/**
	 * Held by reference, so getCount and getView see the caller's list as it is; its values are
	 * cast to String in getView.
	 */
	private List<Map<String, Object>> data; 
	
	private Context context;
	
	public MessageAdapter(Context context, List<Map<String, Object>> data) {
		this.data = data;
		listContainer = LayoutInflater.from(context);   //创建视图容器
		this.context = context ;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same row only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView ;
		if(convertView == null){
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_message, null);  
			
			listItemView.list_message_context= (TextView)convertView.findViewById(R.id.list_message_context);
			listItemView.list_message_time = (TextView)convertView.findViewById(R.id.list_message_time);
			listItemView.list_message_isRead=(TextView)convertView.findViewById(R.id.list_message_isRead);
			convertView.setTag(listItemView);
			
		}else{
			// A reused row gets its text views from the tag instead of looking them up again.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.list_message_context.setText((String) data.get(position).get("messageContent"));
		listItemView.list_message_time.setText((String) data.get(position).get("messageTime"));
		listItemView.list_message_isRead.setText((String) data.get(position).get("isRead"));
	
		return convertView;
	}
	
	public final class ListItemView{
		public TextView list_message_messageId;
		public TextView list_message_context;      
		public TextView list_message_time;  
		public TextView list_message_isRead;
		
	}
}
