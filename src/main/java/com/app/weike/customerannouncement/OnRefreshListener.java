/*
 * Callbacks for refresh and load-more; CompanyAnnouncementActivity implements them.
 */
package com.app.weike.customerannouncement;

public interface OnRefreshListener {
    //下拉刷新操作
    public void onDownPullRefresh();
    //加载更多操作
    public void onLoadingMore();
}
