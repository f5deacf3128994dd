package com.app.weike.customerannouncement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.weike.weike.R;

/**
 * ListView with a pull-down refresh header and a load-more footer that report to an
 * OnRefreshListener.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final int DOWN_PULL_REFRESH = 0;  // 下拉刷新
    private static final int RELEASE_REFRESH = 1;    // 松开刷新
    private static final int REFRESHING = 2;         // 正在刷新

    private View headerView;
    private int headerViewHeight;
    private TextView headerStateText;
    private ProgressBar headerProgress;
    private View footerView;
    private int footerViewHeight;

    private int currentState = DOWN_PULL_REFRESH;
    private int downY = -1;
    private boolean isPulling;
    private boolean isLoadingMore;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.refresh_list_view_header, null);
        headerStateText = (TextView) headerView.findViewById(R.id.refresh_list_view_header_state);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.refresh_list_view_header_progress);
        headerView.measure(0, 0);
        headerViewHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.refresh_list_view_footer, null);
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        addFooterView(footerView, null, false);

        setOnScrollListener(this);
        refreshHeaderView();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** Ends a pull-down refresh: the header goes back out of sight. */
    public void hideHeaderView() {
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        currentState = DOWN_PULL_REFRESH;
        refreshHeaderView();
    }

    /** Ends a load-more: the footer goes back out of sight. */
    public void hideFooterView() {
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY == -1) {
                    downY = (int) ev.getY();
                }
                int paddingTop = -headerViewHeight + ((int) ev.getY() - downY);
                if (isPulling || (mOnRefreshListener != null && currentState != REFRESHING
                        && paddingTop > -headerViewHeight && isAtTop())) {
                    isPulling = true;
                    if (paddingTop < -headerViewHeight) {
                        paddingTop = -headerViewHeight;
                    }
                    if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
                        currentState = RELEASE_REFRESH;
                        refreshHeaderView();
                    } else if (paddingTop <= 0 && currentState == RELEASE_REFRESH) {
                        currentState = DOWN_PULL_REFRESH;
                        refreshHeaderView();
                    }
                    headerView.setPadding(0, paddingTop, 0, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (isPulling) {
                    isPulling = false;
                    if (currentState == RELEASE_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
                        headerView.setPadding(0, 0, 0, 0);
                        currentState = REFRESHING;
                        refreshHeaderView();
                        mOnRefreshListener.onDownPullRefresh();
                    } else {
                        hideHeaderView();
                    }
                    // the list must not take the end of a pull as a click on a row
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        int first = getFirstVisiblePosition();
        if (first == 0) {
            return true;
        }
        // the hidden header has no height, so the first row can sit at the top without it
        View child = getChildAt(0);
        return first == getHeaderViewsCount() && child != null && child.getTop() >= getListPaddingTop();
    }

    private void refreshHeaderView() {
        switch (currentState) {
            case DOWN_PULL_REFRESH:
                headerStateText.setText("下拉刷新");
                headerProgress.setVisibility(View.GONE);
                break;
            case RELEASE_REFRESH:
                headerStateText.setText("松开刷新");
                headerProgress.setVisibility(View.GONE);
                break;
            case REFRESHING:
                headerStateText.setText("正在刷新...");
                headerProgress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || isLoadingMore || mOnRefreshListener == null) {
            return;
        }
        int lastRow = getCount() - getFooterViewsCount() - 1;
        if (lastRow >= getHeaderViewsCount() && getLastVisiblePosition() >= lastRow) {
            isLoadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            setSelection(getCount() - 1);
            mOnRefreshListener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
