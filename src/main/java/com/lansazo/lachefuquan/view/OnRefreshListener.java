/*
 * Callbacks for a pull-down refresh and for loading more items.
 */
package com.lansazo.lachefuquan.view;

public interface OnRefreshListener {
	/**
	 * 下拉刷新
	 */
	void onDownPullRefresh();
	/**
	 * 加载更多
	 */
	void onLoadingMore();
}
