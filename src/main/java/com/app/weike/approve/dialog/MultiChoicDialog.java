package com.app.weike.approve.dialog;

import android.content.Context;

import com.app.weike.weike.R;

import java.util.List;

/**
 * A dialog that lets the user tick several entries, keeping a parallel id list alongside the
 * display names.
 */
public class MultiChoicDialog extends AbstractChoickDialog {

    private MultiChoicAdapter<String> mMultiChoicAdapter;

    public MultiChoicDialog( Context context, List<String> listId, List<String> list,boolean[] flag){
        super(context,listId,list);
        // Runs after super, so mContext, mLists, mList and mListView from the base class are
        // already set when the adapter is built.
        initData(flag);
    }

    protected void initData(boolean[] flag) {
        mMultiChoicAdapter = new MultiChoicAdapter<>(mContext, mLists, mList,
                flag, R.drawable.selector_checkbox1);
        mListView.setAdapter(mMultiChoicAdapter);
        mListView.setOnItemClickListener(mMultiChoicAdapter);
        // Sizes the list to all of its rows; called after setAdapter so the children exist to be
        // measured.
        Utils.setListViewHeightBasedOnChildren(mListView);
    }
    /**
     * One entry per row in the same order as the lists passed in; the adapter owns the array.
     */
    public boolean[] getSelectItem(){
        return mMultiChoicAdapter.getSelectItem();
    }
    public String getName(int position){
        return mMultiChoicAdapter.getItem(position);
    }
    public String getId(int position){
        return mMultiChoicAdapter.getUserId(position);
    }
}
