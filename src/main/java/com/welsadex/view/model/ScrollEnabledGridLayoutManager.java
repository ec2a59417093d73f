/*
 * Grid layout manager whose scrolling can be switched off. While disabled, both direction checks
 * report false, so RecyclerView ignores drags and flings in either axis; enabling again restores
 * GridLayoutManager's orientation-based answer.
 */
package com.welsadex.view.model;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可以关闭滑动的 GridLayoutManager
 */
public class ScrollEnabledGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public ScrollEnabledGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
