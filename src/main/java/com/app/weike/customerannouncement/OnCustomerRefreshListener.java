/*
 * Callback pair a list calls for pull-down refresh and for loading more.
 */
package com.app.weike.customerannouncement;

public interface OnCustomerRefreshListener {
	//下拉刷新操作
	public void onDownPullRefresh();
	//加载更多操作
	public void onLoadingMore();
}
