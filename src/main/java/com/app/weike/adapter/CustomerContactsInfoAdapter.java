/*
 * Shows a list of customer contacts, one row per map in the backing list, with the contact id,
 * name, mobile and work phone, duty, QQ and email. Rows reuse a ListItemView holder kept in the
 * row's tag. Tapping a row's details view reads the texts the row currently shows and opens
 * ContactsDetailsActivity with them plus the id given to the constructor. Tapping the dial icon
 * shows a confirmation dialog whose positive button opens the system dialer with the row's mobile
 * number.
 */
package com.app.weike.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weike.customermanagement.ContactsDetailsActivity;
import com.app.weike.weike.R;

import java.util.List;
import java.util.Map;

public class CustomerContactsInfoAdapter extends BaseAdapter{
	    
	    private LayoutInflater listContainer; // 视图容器
	    
	    /**
	     * Each map is one contact, keyed "cId", "contactName", "mobileTel", "workphone", "duty",
	     * "qq" and "email". The list is kept by reference, so changes to it show up on the next
	     * getCount and getView.
	     */
	    private List<Map<String, Object>> data;
	    
		private Context context;
	    /**
	     * Passed unchanged to the details screen as the "numberId" extra and not used anywhere
	     * else.
	     */
	    private int id;
	    
	    public CustomerContactsInfoAdapter(Context context, List<Map<String, Object>> data,int id){
	    	this.data = data;
	    	listContainer = LayoutInflater.from(context);
	    	
	    	this.context = context;
	    	this.id = id;
	    }
	    
	    @Override
	    public int getCount() {
		    // The row count comes straight from the backing list. getItem and getItemId below
		    // return fixed values, so callers cannot get at a row's map through the adapter.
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
	    public View getView(int position, View convertView, ViewGroup parent) {
		    ListItemView  listItemView = null;
		    // A new row and holder are built only when there is no recycled view. The holder goes
		    // into the view's tag so that recycled rows skip the findViewById lookups.
		    if (convertView == null) {
		    	listItemView = new ListItemView();
		    	
		        convertView = listContainer.inflate(R.layout.listview_customer_contacts_info_item, null);
		        
		        listItemView.contactsId = (TextView) convertView.findViewById(R.id.customer_contacts_info_cId);
		        listItemView.details = (TextView) convertView.findViewById(R.id.listview_customer_contacts_info_details);
		        listItemView.name = (TextView) convertView.findViewById(R.id.customer_contacts_info_name);
		        listItemView.mobileTel = (TextView) convertView.findViewById(R.id.customer_contacts_info_phone);
		        listItemView.qq = (TextView) convertView.findViewById(R.id.customer_contacts_info_qq);
		        listItemView.workPhone = (TextView) convertView.findViewById(R.id.customer_contacts_info_workphone);
		        listItemView.duty = (TextView) convertView.findViewById(R.id.customer_contacts_info_duty);
		        listItemView.email = (TextView) convertView.findViewById(R.id.customer_contacts_info_email);
		        
		        listItemView.contacts_info_dial_telephone = (ImageView) convertView.findViewById(R.id.contacts_info_dial_telephone);
		        convertView.setTag(listItemView);
		    }else{
		      	listItemView = (ListItemView)convertView.getTag();
		    }
		    
		    // Each map value is cast to String, so a value of any other type throws
		    // ClassCastException here.
		    listItemView.contactsId.setText((String) data.get(position).get("cId"));
		    
		    listItemView.name.setText((String) data.get(position).get("contactName"));
		    
		    listItemView.mobileTel.setText((String) data.get(position).get("mobileTel"));
		    
		    listItemView.workPhone.setText((String) data.get(position).get("workphone"));
		    
		    listItemView.duty.setText((String) data.get(position).get("duty"));
		    
		    listItemView.qq.setText((String) data.get(position).get("qq"));
		    listItemView.email.setText((String) data.get(position).get("email"));
		    // The anonymous listeners need a final reference. Both listeners are set again on
		    // every call, so on a recycled row they read from the holder that now shows this
		    // position.
		    final ListItemView finalListItemView = listItemView;
		    listItemView.details.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Values are read back from the TextViews at click time rather than from the
					// data list, so the details screen gets exactly what the row displays.
					String name = finalListItemView.name.getText().toString();
					String mobileTel = finalListItemView.mobileTel.getText().toString();
					String workPhone = finalListItemView.workPhone.getText().toString();
					String duty = finalListItemView.duty.getText().toString();
					String email = finalListItemView.email.getText().toString();
					String qq = finalListItemView.qq.getText().toString();
					String cId = finalListItemView.contactsId.getText().toString();
					
					Intent intent = new Intent();
					intent.putExtra("cId", cId);
					intent.putExtra("numberId", id);
					intent.putExtra("name", name);
					intent.putExtra("mobileTel", mobileTel);
					intent.putExtra("workPhone", workPhone);
					intent.putExtra("duty", duty);
					intent.putExtra("email", email);
					intent.putExtra("qq", qq);
					intent.setClass(context, ContactsDetailsActivity.class);
					context.startActivity(intent);
					
				}
		    	
		    });
		    listItemView.contacts_info_dial_telephone.setOnClickListener(new View.OnClickListener() {
		    	@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// The number is read when the dialog is built, and the same text is the dialog
					// title and the dialed number.
					final String mobileTel = finalListItemView.mobileTel.getText().toString();
					builder.setTitle(mobileTel);
					builder.setPositiveButton("拨号", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_DIAL only opens the dialer with the number filled in. It does
							// not place the call, so no call permission is involved.
							Intent intent = new Intent(Intent.ACTION_DIAL);  
					        Uri uri = Uri.parse("tel:" + mobileTel);  
					        intent.setData(uri);  
					        context.startActivity(intent); 
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		    return convertView;
	    }
	    
	
	    /**
	     * Holds one row's child views so that getView fills recycled rows without looking them up
	     * again.
	     */
	    public final class ListItemView{	//自定义控件集合 
	    	
			public TextView contactsId;
			public TextView details;
			public TextView name;
			public TextView mobileTel;
			public TextView qq;
			public TextView workPhone;
			public TextView duty;
			public TextView email;
			public ImageView contacts_info_dial_telephone;
		}
}
