package com.lansazo.lachefuquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private TextView headerView;
	private OnRefreshListener mOnRefreshListener;
	private float downY = -1;
	private boolean isLoadingMore = false;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setText("下拉刷新");
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 收起HeaderView
	 */
	public void hideHeaderView() {
		headerView.setVisibility(View.GONE);
		isLoadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 在顶部向下拉动时刷新
			if (downY >= 0 && ev.getY() - downY > 50 && getFirstVisiblePosition() == 0 && mOnRefreshListener != null) {
				headerView.setVisibility(View.VISIBLE);
				headerView.setText("正在刷新...");
				mOnRefreshListener.onDownPullRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1 && mOnRefreshListener != null) {
			isLoadingMore = true;
			mOnRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
