/*
 * A WebView subclass with no behavior of its own; its constructors forward to WebView, and it is
 * the view type paired with VideoEnabledWebChromeClient.
 */
package com.welsadex.view.webvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 配合 {@link VideoEnabledWebChromeClient} 播放网页全屏视频的 WebView
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
