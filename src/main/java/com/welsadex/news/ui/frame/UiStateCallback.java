/*
 * Callbacks a screen gets for state changes, retry requests, and loading start and finish.
 */
package com.welsadex.news.ui.frame;

/**
 * 用户界面状态回调
 */
public interface UiStateCallback {
    void onStateChanged(int aState);

    void onRetry();

    void onLoadStart();

    void onLoadFinish();
}
