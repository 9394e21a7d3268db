/*
 * Pull-to-refresh layout that also reports load-more requests for the first RecyclerView found
 * among its descendants. The list is looked up lazily, on layout or when the listener is set, and
 * a scroll listener is attached to it once. A request fires when the list scrolls down to its end,
 * or when a finger lifts after dragging upward past the touch slop while the list is at its end.
 * isLoading blocks repeat requests until setRefreshing(false) clears it, and no request fires
 * while a refresh is running.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新 + 上拉加载更多。
 * 里面的 RecyclerView 滑到底部（或在底部继续向上拖）时回调 OnLoadListener.onLoadMore()。
 * 回调后进入加载状态，直到调用 setRefreshing(false) 才会再次回调。
 */
public class VRefresh extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoadMore();
    }

    private OnLoadListener onLoadListener;
    private RecyclerView recyclerView;
    private boolean isLoading = false;
    /**
     * Minimum upward drag, in pixels, before a lift counts as a load gesture.
     */
    private int touchSlop;
    private float downY;

    public VRefresh(Context context) {
        this(context, null);
    }

    public VRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
        findRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children may not be in place before layout, so the search is retried here until a list
        // is found.
        findRecyclerView();
    }

    /**
     * 加载结束时页面会调用 setRefreshing(false)，这里同时结束加载状态
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            // Clearing here is what allows the next loadMore; if setRefreshing(false) is never
            // called, only one load request fires.
            isLoading = false;
        }
    }

    /**
     * 找到里面的 RecyclerView 并监听它的滚动，只挂一次
     */
    private void findRecyclerView() {
        if (recyclerView != null) {
            return;
        }
        recyclerView = searchRecyclerView(this);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // 向上滑动并且已经到底
                    if (dy > 0 && isBottom()) {
                        loadMore();
                    }
                }
            });
        }
    }

    private RecyclerView searchRecyclerView(ViewGroup group) {
        // Depth-first search in child order, so the first RecyclerView found wins; a null result
        // is retried on the next layout.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView rv = searchRecyclerView((ViewGroup) child);
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    /**
     * 列表已经到底（不能再向下滚动）
     */
    private boolean isBottom() {
        // canScrollVertically(1) being false means there is no more content below; an empty list
        // or one with no adapter never counts as the bottom, so an empty page does not trigger
        // loading.
        return recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > 0
                && !recyclerView.canScrollVertically(1);
    }

    /**
     * 列表已经在底部时手指继续向上拖，也算加载更多
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // downY minus the lift Y is the upward distance; for example, with a slop of 8, a
                // drag from y 500 to 480 covers 20 and qualifies.
                if (downY - ev.getY() > touchSlop && isBottom()) {
                    loadMore();
                }
                break;
        }
        // The event is always passed on, so normal refresh and scroll handling still run.
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore() {
        // Skipped while loading or refreshing, so a refresh and a load-more are never started
        // together from here.
        if (onLoadListener != null && !isLoading && !isRefreshing()) {
            isLoading = true;
            onLoadListener.onLoadMore();
        }
    }
}
