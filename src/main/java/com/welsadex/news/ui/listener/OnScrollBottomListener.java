/*
 * Scroll listener that, when a RecyclerView comes to rest, shows a toast if the visible extent
 * plus the scroll offset reaches the total scroll range, meaning the list sits at its bottom.
 */
package com.welsadex.news.ui.listener;

import android.support.v7.widget.RecyclerView;

import com.welsadex.util.ToastUtils;

public class OnScrollBottomListener extends RecyclerView.OnScrollListener {
    public OnScrollBottomListener() {


    }

    @Override
    public void onScrollStateChanged(RecyclerView rView, int newState) {
        super.onScrollStateChanged(rView, newState);
        // 当不滚动时
        if (newState == RecyclerView.SCROLL_STATE_IDLE // 判断滚动到底部
                && rView.computeVerticalScrollExtent() + rView
                .computeVerticalScrollOffset() >= rView
                .computeVerticalScrollRange()) {

            ToastUtils.showToast("到底部--");
        }
    }

    public interface OnBottomListener {
        void onBottomReached(RecyclerView rView);
    }

}
