package com.app.weike.approve.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.weike.R;

import java.util.List;

/**
 * 选择对话框的基类：标题、列表、确定和取消按钮。子类给 mListView 设置适配器。
 */
public abstract class AbstractChoickDialog implements View.OnClickListener {

    protected Context mContext;
    /** 与 mList 一一对应的 id */
    protected List<String> mListId;
    /** 显示的名称 */
    protected List<String> mList;
    protected ListView mListView;
    protected Dialog mDialog;
    protected TextView mTvTitle;
    protected DialogInterface.OnClickListener mOnOkListener;

    public AbstractChoickDialog(Context context, List<String> listId, List<String> list) {
        mContext = context;
        mListId = listId;
        mList = list;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.approve_dialog_choice, null);
        mTvTitle = (TextView) rootView.findViewById(R.id.approve_dialog_choice_title);
        mListView = (ListView) rootView.findViewById(R.id.approve_dialog_choice_list);
        rootView.findViewById(R.id.approve_dialog_choice_ok).setOnClickListener(this);
        rootView.findViewById(R.id.approve_dialog_choice_cancel).setOnClickListener(this);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setOnOKButtonListener(DialogInterface.OnClickListener onClickListener) {
        mOnOkListener = onClickListener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approve_dialog_choice_ok:
                if (mOnOkListener != null) {
                    mOnOkListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
                break;
            case R.id.approve_dialog_choice_cancel:
                dismiss();
                break;
        }
    }
}
