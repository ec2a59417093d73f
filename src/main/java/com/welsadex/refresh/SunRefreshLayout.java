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
     * Calls g() only while the state is Refreshing. Every other state, Loading included, calls
     * c(1000).
     */
    public SmartRefreshLayout n() {
        if (o()) {
            return g();
        } else {
            return c(1000);
        }
    }

    public boolean o() {
        return getState() == RefreshState.Refreshing;
    }

    /**
     * Calls h() only while Loading, and d(1000) in any other state.
     */
    public SmartRefreshLayout p() {
        if (getState() == RefreshState.Loading) {
            return h();
        } else {
            return d(1000);
        }
    }

    /**
     * Calls t(result) only while Refreshing, and otherwise a(1000, result). Both paths pass result
     * through.
     */
    public SmartRefreshLayout O(boolean result) {
        if (getState() == RefreshState.Refreshing) {
            return t(result);
        } else {
            return a(1000, result);
        }
    }

}
