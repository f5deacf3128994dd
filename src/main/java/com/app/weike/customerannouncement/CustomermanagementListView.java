package com.app.weike.customerannouncement;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RefreshListView for the customer list, which reports to an OnCustomerRefreshListener.
 */
public class CustomermanagementListView extends RefreshListView {

    public CustomermanagementListView(Context context) {
        super(context);
    }

    public CustomermanagementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomermanagementListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(final OnCustomerRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                listener.onDownPullRefresh();
            }

            @Override
            public void onLoadingMore() {
                listener.onLoadingMore();
            }
        });
    }
}
