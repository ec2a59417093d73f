/*
 * Base for the main screen's pages: holds the hosting activity and the page's root view, and
 * implements UiStateCallback with empty hooks, except onStateChanged, which passes the given
 * visibility state straight to the root view.
 */
package com.welsadex.news.ui.page;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welsadex.news.ui.frame.UiStateCallback;

public class BasePage
        implements UiStateCallback {
    protected FragmentActivity activity;
    protected View rootView;

    public BasePage(FragmentActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onStateChanged(int state) {
        rootView.setVisibility(state);
    }


    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }
}
