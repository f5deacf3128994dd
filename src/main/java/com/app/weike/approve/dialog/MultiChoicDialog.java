/*
 * Builds a multi-select list dialog on top of the base choice dialog. The constructor passes the
 * ids and labels to the base class, then builds a checkbox adapter that both draws the rows and
 * handles row clicks. Callers read the checked-state array and map a position back to its label or
 * id through that same adapter.
 */
package com.app.weike.approve.dialog;

import android.content.Context;

import com.app.weike.weike.R;

import java.util.List;

public class MultiChoicDialog extends AbstractChoickDialog {

    private MultiChoicAdapter<String> mMultiChoicAdapter;

    public MultiChoicDialog( Context context, List<String> listId, List<String> list,boolean[] checkedStates){
        super(context,listId,list);
        // Runs after super, so mContext, mListId, mList and mListView from the base class are
        // already set when the adapter is built.
        initData(checkedStates);
    }

    protected void initData(boolean[] checkedStates) {
        mMultiChoicAdapter = new MultiChoicAdapter<>(mContext, mListId, mList,
                checkedStates, R.drawable.selector_checkbox1);
        mListView.setAdapter(mMultiChoicAdapter);
        // The adapter object is also the click listener, so clicks and the getters below all go
        // through one instance.
        mListView.setOnItemClickListener(mMultiChoicAdapter);
        // This runs after setAdapter, so the list already has the adapter's rows when it is sized.
        Utils.setListViewHeightBasedOnChildren(mListView);
    }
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
