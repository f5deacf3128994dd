package com.app.weike.customerannouncement;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the notice list: title, release time and content, with the noticeId kept in a hidden
 * text view for the list's click.
 */
public class CompanyAnnouncementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map<String, Object>> data;

    public CompanyAnnouncementAdapter(Context context, List<Map<String, Object>> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_company_announcement_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.list_companyannouncement_tv1);
            holder.noticeId = (TextView) convertView.findViewById(R.id.list_companyannouncement_tv2);
            holder.releaseTime = (TextView) convertView.findViewById(R.id.list_companyannouncement_tv3);
            holder.content = (TextView) convertView.findViewById(R.id.list_companyannouncement_tv4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = data.get(position);
        holder.title.setText((String) item.get("title"));
        holder.noticeId.setText((String) item.get("noticeId"));
        holder.releaseTime.setText((String) item.get("releaseTime"));
        // content is HTML; the row shows its text only, without an image's object-replacement character
        holder.content.setText(Html.fromHtml((String) item.get("content")).toString().replace("\uFFFC", "").trim());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView noticeId;
        TextView releaseTime;
        TextView content;
    }
}
