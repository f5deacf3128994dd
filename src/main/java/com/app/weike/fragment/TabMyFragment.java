/*
 * The 我的 tab page: it shows the user name and department name read from the "data" preferences,
 * and it opens UserUpdatePwdActivity or UserUpdateImageActivity when one of two rows is tapped.
 * The fragment is the click listener for both rows, and onClick chooses the screen by the id of
 * the tapped view. The two texts are read only in onCreateView, so a change saved later shows only
 * after the view is created again.
 */
package com.app.weike.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.weike.my.UserUpdateImageActivity;
import com.app.weike.my.UserUpdatePwdActivity;
import com.app.weike.weike.R;

/**
 * 我的
 */
public class TabMyFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_my, container, false);

        // 登录时保存的用户名和部门名称
        SharedPreferences read = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        TextView my_user_name = (TextView) rootView.findViewById(R.id.my_user_name);
        TextView my_department_name = (TextView) rootView.findViewById(R.id.my_department_name);
        // A missing key shows an empty text instead of failing.
        my_user_name.setText(read.getString("userName", ""));
        my_department_name.setText(read.getString("departmentName", ""));

        rootView.findViewById(R.id.layout_my_update_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.layout_my_update_image).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids do nothing.
        switch (v.getId()) {
            case R.id.layout_my_update_pwd:
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserUpdatePwdActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_my_update_image:
                Intent updateImageIntent = new Intent();
                updateImageIntent.setClass(getActivity(), UserUpdateImageActivity.class);
                startActivity(updateImageIntent);
                break;
        }
    }
}
