/*
 * Hosts a web page in a VideoEnabledWebView whose video can switch to full screen, and ties the
 * screen orientation to that state. setupWebView must run first, because it stores the view and
 * builds the chrome client that loadUrl and handleBackPress rely on. Entering full screen frees
 * the orientation. Leaving it locks portrait and restores the window through UiUtils. After
 * detachActivity, full-screen changes leave the orientation alone.
 */
package com.welsadex.news.ui.video.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsadex.util.UiUtils;
import com.welsadex.view.webvideo.VideoEnabledWebChromeClient;
import com.welsadex.view.webvideo.VideoEnabledWebView;

public class VideoWebController {

    /**
     * Set to null by detachActivity, so the fullscreen listener checks it before touching the
     * orientation.
     */
    private Activity activity;
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient chromeClient;

    public VideoWebController(Activity activity) {
        this.activity = activity;
    }

    public void setupWebView(VideoEnabledWebView webView, View nonVideoView, ViewGroup
            videoContainer, View loadingView) {
        this.webView = webView;
        chromeClient = new VideoEnabledWebChromeClient(nonVideoView, videoContainer,
                loadingView, this.webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        chromeClient.setFullscreenListener(new VideoEnabledWebChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                if (activity == null) {
                    return;
                }
                if (isFullscreen) {
                    activity.setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    activity.setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_PORTRAIT);
                    UiUtils.restoreWindow(activity);
                }
            }
        });
        this.webView.setWebChromeClient(chromeClient);

        this.webView.setWebViewClient(new UrlWebViewClient());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * The chrome client gets the first chance to consume the press, then the page history is
     * stepped back. False means neither applied and the caller should run its own back handling.
     */
    public boolean handleBackPress() {
        if (!chromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
        return true;
    }

    public void detachActivity() {
        activity = null;
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same WebView, and returning true tells WebView that the URL
            // has been handled.
            view.loadUrl(url);
            return true;
        }
    }

}
