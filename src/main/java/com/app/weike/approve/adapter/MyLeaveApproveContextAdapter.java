/*
 * Binds the maps of a leave request's approvers to rows of list_my_leave_approve_of_people_item,
 * showing each approver's name, status text and round avatar. Rows are recycled through a
 * ViewHolder kept in the view's tag. All binding is wrapped in a try block, so a bad entry prints
 * a stack trace instead of throwing out of getView.
 */
package com.app.weike.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyLeaveApproveContextAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;  //视图容器
    /**
     * The adapter keeps the caller's list object, and getCount returns its size directly.
     */
    private List<Map<String, Object>> data;  //怎加载填充数据的数据模型

    public MyLeaveApproveContextAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);  //用来准确取出layout.xml下定义的视图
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
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A new row is inflated and its three views are cached in a ViewHolder. A recycled row
            // reuses the ViewHolder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_my_leave_approve_of_people_item, null);
                holder.commentNickname = (TextView) convertView.findViewById(R.id.my_leave_approve__title_my_name_ty);
                holder.commentState = (TextView) convertView.findViewById(R.id.my_leave_approve_state);
                holder.commentItemImg = (ImageView) convertView.findViewById(R.id.my_leave_approve_approva_image);
                convertView.setTag(holder);  //绑定viewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag(); //取出viewHolder对象
            }
            // The name is converted with toString(), so a missing "name" key throws here. The
            // catch then returns the row with its name and status left as they were.
            holder.commentNickname.setText(data.get(position).get("name").toString());
            // The status text comes from the "stuta" key and is cast to String.
            holder.commentState.setText((String) data.get(position).get("stuta"));
            // The avatar is loaded only when an image path is present, appended to the server's
            // base address. It is 60dp square with a 30dp radius, which makes it circular, and
            // uses moren_user as both placeholder and failure image.
            if (data.get(position).get("image") != null) {
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
                        .setRadius(DensityUtil.dip2px(30))
                        .setCrop(true)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setLoadingDrawableId(R.mipmap.moren_user)
                        .setFailureDrawableId(R.mipmap.moren_user)
                        .build();
                x.image().bind(holder.commentItemImg, "https://app.server.example" + data.get(position).get("image"), imageOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView commentNickname;
        public TextView commentState;
        public ImageView commentItemImg;
    }
}
