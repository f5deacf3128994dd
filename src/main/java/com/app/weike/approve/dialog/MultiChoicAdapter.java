package com.app.weike.approve.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.util.List;

/**
 * 多选列表的适配器，同时处理行点击（切换选中状态）。
 * userIds 与 objects 一一对应，checkedStates 是每一行的选中状态。
 */
public class MultiChoicAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private List<String> mUserIds;
    private List<T> mObjects;
    private boolean[] mCheckedStates;
    private int mCheckBoxResId;
    private LayoutInflater mInflater;

    public MultiChoicAdapter(Context context, List<String> userIds, List<T> objects,
                             boolean[] checkedStates, int checkBoxResId) {
        mContext = context;
        mUserIds = userIds;
        mObjects = objects;
        mCheckedStates = checkedStates;
        mCheckBoxResId = checkBoxResId;
        mInflater = LayoutInflater.from(context);
    }

    public boolean[] getSelectItem() {
        return mCheckedStates;
    }

    public String getUserId(int position) {
        return mUserIds.get(position);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.approve_dialog_choice_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.approve_dialog_choice_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.approve_dialog_choice_item_cb);
            holder.checkBox.setButtonDrawable(mCheckBoxResId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(String.valueOf(mObjects.get(position)));
        holder.checkBox.setChecked(mCheckedStates[position]);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCheckedStates[position] = !mCheckedStates[position];
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.checkBox.setChecked(mCheckedStates[position]);
    }

    private static class ViewHolder {
        TextView name;
        CheckBox checkBox;
    }
}
