/*
 * Backs a list of contact-entry rows, beginning with one blank row. getView inflates a row layout
 * or reuses a recycled one, records its ViewHolder under the row position and sets the row button.
 * The first row's button adds a row and every other row's button removes the last row; each tap
 * then redraws the list. getString and getReplyComm read the name typed in a row through the
 * holder stored for that position, so they only see rows that have been drawn.
 */
package com.app.weike.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//添加联系人的适配器

public class AddNumberBaseAdpater extends BaseAdapter {


    private LayoutInflater mInflater;//加载layout下xml布局文件的类
    private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    /**
     * Every row entry is this same map instance, so rows in effect carries only a row count, not
     * separate data per row.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Integer index = -1;
    /** The holder last bound to each row, which getString reads. */
    private Map<Integer, ViewHolder> holders = new HashMap<Integer, ViewHolder>();

    public AddNumberBaseAdpater(Context context) {

        rows.add(map);//先加一条空数据
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

   // 整理优化使用convertView
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only when a view is inflated; for a recycled view it is
        // replaced by the holder stored in the view's tag.
        ViewHolder holder=new ViewHolder();
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.list_manually_create_item,null);
            holder.manually_tv = (TextView) convertView.findViewById(R.id.manually_tv);
            holder.manually_img = (ImageButton) convertView.findViewById(R.id.manually_img);
            holder.manually_create_customer_contacts_name_input = (EditText) convertView.findViewById(R.id.manually_create_customer_contacts_name_input);
            holder.manually_create_customer_contacts_phone_input = (EditText) convertView.findViewById(R.id.manually_create_customer_contacts_phone_input);
            holder.manually_create_customer_contacts_work_phone_input = (EditText)convertView.findViewById(R.id.manually_create_customer_contacts_work_phone_input);
            holder.manually_create_customer_contacts_post_input = (EditText) convertView.findViewById(R.id.manually_create_customer_contacts_post_input);
            holder.manually_create_customer_contacts_mailbox_input = (EditText) convertView.findViewById(R.id.manually_create_customer_contacts_mailbox_input);
            holder.manually_create_customer_contacts_qq_input = (EditText) convertView.findViewById(R.id.manually_create_customer_contacts_qq_input);

            // Storing the holder in the tag lets later calls that reuse this view skip the
            // findViewById lookups.
            convertView.setTag(holder);

        }else {holder=(ViewHolder)convertView.getTag();}
        // Overwrites any holder stored earlier for this position, so getString reads the view most
        // recently bound to that position.
        holders.put(position, holder);


        // The icon is set on every bind because a recycled view may still carry the other row
        // type's icon.
        switch (position){
            case 0:holder.manually_img.setBackgroundResource(R.mipmap.add_manully);break;
            default:holder.manually_img.setBackgroundResource(R.mipmap.close_manu);
        }

        // 第一行按钮添加一行，其余行按钮删除最后一行
        holder.manually_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the listener is set, so with three rows, tapping the
                // button on row 1 or row 2 removes row 2, the last one.
                if(position==0){rows.add(map);
                }else if(position>0){
                    rows.remove(rows.size()-1);
                }

                // Makes the ListView call getCount again and redraw, so the added or removed row
                // appears.
                notifyDataSetChanged();

            }
        });


        return convertView;
    }

    /**
     * Returns a one-element list holding only the name typed in row position, as getString reads it.
     */
    public List<Map<String,Object>> getReplyComm(int position) {
        List<Map<String,Object>>li=new ArrayList<Map<String,Object>>();
        // This local map hides the field of the same name, so the shared row entry is left
        // unchanged.
        Map<String,Object>map=new HashMap<String,Object>();

        map.put("name", getString(position));
        li.add(map);

        return li;
    }

    public String  getString(int position) {

        ViewHolder holder=holders.get(position);
        // A row that is not in the list, or was never drawn, has no typed name.
        if (position >= rows.size() || holder == null) return "";
        // Only the name field is read; the phone, post, mailbox and QQ inputs are never read here.
        return holder.manually_create_customer_contacts_name_input.getText().toString();

    }
    /**
     * Caches the views found in one inflated row layout so they are looked up once per view.
     */
    public final class ViewHolder{
        public TextView manually_tv;
        public ImageButton manually_img;
        public EditText manually_create_customer_contacts_name_input;
        public EditText manually_create_customer_contacts_phone_input;
        public EditText manually_create_customer_contacts_work_phone_input;
        public EditText manually_create_customer_contacts_post_input;
        public EditText manually_create_customer_contacts_mailbox_input;
        public EditText manually_create_customer_contacts_qq_input;

    }

}
