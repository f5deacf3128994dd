/*
 * Adapter that gives a grid one cell per title, each cell showing the icon resource and the title
 * at the same index. The count comes from titles alone, so icons needs at least as many entries as
 * titles.
 */
package com.app.weike.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weike.weike.R;

/**
 * 图标加文字的格子，titles[i] 与 icons[i] 对应第 i 格
 */
public class MyGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] titles;
    private int[] icons;

    public MyGridAdapter(Context context, String[] titles, int[] icons) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is also used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only missing ones are inflated; the icon and title are set
        // on every call, so a reused cell shows no old content.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.grid_item_iv);
        TextView tv = (TextView) convertView.findViewById(R.id.grid_item_tv);
        iv.setImageResource(icons[position]);
        tv.setText(titles[position]);
        return convertView;
    }
}
