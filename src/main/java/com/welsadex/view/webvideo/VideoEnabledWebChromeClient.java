/*
 * Shows a web page's video fullscreen. WebView calls onShowCustomView with the video view: the
 * normal content is hidden, the video is added to the container, and the view and its callback are
 * stored. onHideCustomView, called by the page or through onBackPressed, reverses these steps and
 * tells WebView through the callback. A non-null customView marks the fullscreen state, and the
 * optional listener hears each change.
 */
package com.welsadex.view.webvideo;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏：全屏时把视频 View 放进 videoContainer 并隐藏 nonVideoView，退出时还原
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    private final View nonVideoView;
    private final ViewGroup videoContainer;
    private final View loadingView;
    private View customView;
    private CustomViewCallback customViewCallback;
    private FullscreenListener fullscreenListener;

    public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoContainer,
            View loadingView, VideoEnabledWebView webView) {
        this.nonVideoView = nonVideoView;
        this.videoContainer = videoContainer;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // 已经在全屏，拒绝新的全屏请求
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE keeps the normal content's layout space, so nothing
        // underneath is re-laid out while the video plays.
        nonVideoView.setVisibility(View.INVISIBLE);
        videoContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        videoContainer.removeView(customView);
        videoContainer.setVisibility(View.GONE);
        nonVideoView.setVisibility(View.VISIBLE);
        customView = null;
        // The fields are cleared before the callback runs, so a nested call back into
        // onHideCustomView finds customView null and returns early instead of removing the view
        // twice.
        CustomViewCallback callback = customViewCallback;
        customViewCallback = null;
        callback.onCustomViewHidden();
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            // The loading view is made visible each time it is requested; without one, the
            // WebChromeClient default is used.
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * @return 处于全屏时退出全屏并返回 true，否则返回 false
     */
    public boolean onBackPressed() {
        // A true result means the back press was used to leave fullscreen, so the caller should
        // not also finish the screen.
        if (customView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
