package com.welsadex.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SunRefreshLayout extends SmartRefreshLayout {
    public SunRefreshLayout(Context context) {
        super(context);
    }

    public SunRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SunRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Calls finishRefresh() only while the state is Refreshing. Every other state, Loading
     * included, calls finishRefresh(1000).
     */
    public SmartRefreshLayout toggleRefresh() {
        if (isRefreshing()) {
            return finishRefresh();
        } else {
            return finishRefresh(1000);
        }
    }

    public boolean isRefreshing() {
        return getState() == RefreshState.Refreshing;
    }

    /**
     * Calls finishLoadMore() only while Loading, and finishLoadMore(1000) in any other state.
     */
    public SmartRefreshLayout toggleLoadMore() {
        if (getState() == RefreshState.Loading) {
            return finishLoadMore();
        } else {
            return finishLoadMore(1000);
        }
    }

    /**
     * Calls finishRefresh(result) only while Refreshing, and otherwise finishRefresh(1000, result).
     * Both paths pass result through.
     */
    public SmartRefreshLayout toggleRefreshResult(boolean result) {
        if (getState() == RefreshState.Refreshing) {
            return finishRefresh(result);
        } else {
            return finishRefresh(1000, result);
        }
    }

}
