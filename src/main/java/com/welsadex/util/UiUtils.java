/*
 * Static Android UI helpers: they make the status bar transparent with content laid out beneath
 * it, size a placeholder view to the status bar height, start activities or route an action back
 * to MainActivity, set text sizes, set up and load WebViews, and show or hide the soft keyboard.
 * Most public methods are aliases that forward to a single implementing method, so a change in
 * behavior belongs in that method and reaches every alias. Content drawn under the transparent bar
 * can be pushed down by a view sized with fitStatusBarHeight.
 */
package com.welsadex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welsadex.news.ui.activity.MainActivity;

/**
 * 界面相关的工具类：状态栏、页面跳转、字体大小、WebView 与软键盘
 */
public class UiUtils {

    /**
     * 透明状态栏，内容布局延伸到状态栏下面（在 setContentView 之前调用）
     */
    public static void setTransparentStatusBar(Activity activity) {
        // Below API 21 the method does nothing and the status bar keeps its default look, because
        // setStatusBarColor and the system-bar-background flag exist only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flag changes come before the
            // color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar while the bar stays
            // visible; LAYOUT_STABLE keeps the insets the layout sees steady when system bars show
            // or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** 同 {@link #setTransparentStatusBar(Activity)} */
    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** 同 {@link #setTransparentStatusBar(Activity)} */
    public static void setStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** 同 {@link #setTransparentStatusBar(Activity)} */
    public static void setStatusBarTransparent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** 同 {@link #setTransparentStatusBar(Activity)} */
    public static void adjustStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** 同 {@link #setTransparentStatusBar(Activity)} */
    public static void setupWindow(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** 同 {@link #setTransparentStatusBar(Activity)} */
    public static void prepareWindow(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** 退出视频全屏后恢复透明状态栏，同 {@link #setTransparentStatusBar(Activity)} */
    public static void restoreWindow(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /**
     * 同 {@link #setTransparentStatusBar(Activity)}；flag 不被读取（调用处看不出它的含义）
     */
    public static void setStatusBarMode(Activity activity, boolean flag) {
        setTransparentStatusBar(activity);
    }

    /**
     * 把状态栏占位 View 的高度设为状态栏高度
     */
    public static void fitStatusBarHeight(View view) {
        // The view must already carry layout params, from inflation or from being added to a
        // parent; otherwise getLayoutParams returns null and the next line throws
        // NullPointerException.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = ScreenUtil.getInstance().getStatusBarHeight();
        // The params are assigned back because setLayoutParams requests a new layout; changing the
        // height field alone would not re-measure the view.
        view.setLayoutParams(lp);
    }

    /** 同 {@link #fitStatusBarHeight(View)} */
    public static void initStatusBar(View view) {
        fitStatusBarHeight(view);
    }

    /** 同 {@link #fitStatusBarHeight(View)} */
    public static void setStatusBarBackground(View view) {
        fitStatusBarHeight(view);
    }

    /** 同 {@link #fitStatusBarHeight(View)} */
    public static void setStatusBarPadding(View view) {
        fitStatusBarHeight(view);
    }

    /** 同 {@link #fitStatusBarHeight(View)} */
    public static void adjustStatusBar(View view) {
        fitStatusBarHeight(view);
    }

    /** 同 {@link #fitStatusBarHeight(View)} */
    public static void fitStatusBar(View view) {
        fitStatusBarHeight(view);
    }

    /** 同 {@link #fitStatusBarHeight(View)} */
    public static void fitStatusBarView(View view) {
        fitStatusBarHeight(view);
    }

    /**
     * 同 {@link #fitStatusBarHeight(View)}；flag 不被读取（调用处看不出它的含义）
     */
    public static void setStatusBarMode(View view, boolean flag) {
        fitStatusBarHeight(view);
    }

    /**
     * 打开指定的 Activity
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        // The target class must be declared in the manifest, otherwise startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(activity, cls));
    }

    /** 同 {@link #startActivity(Activity, Class)} */
    public static void openActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls);
    }

    /**
     * 带着 action 回到 MainActivity，由它在 onCreate/onNewIntent 里处理
     */
    public static void sendAction(Activity activity, String action) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction(action);
        // With CLEAR_TOP plus SINGLE_TOP, if MainActivity is already in the task, the activities
        // above it are finished and the existing instance gets the intent in onNewIntent instead
        // of being recreated. If it is not in the task, a new instance sees the action in
        // onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** 同 {@link #sendAction(Activity, String)} */
    public static void openAction(Activity activity, String action) {
        sendAction(activity, action);
    }

    /** 同 {@link #sendAction(Activity, String)} */
    public static void startActivity(Activity activity, String action) {
        sendAction(activity, action);
    }

    /**
     * 设置字体大小，单位 sp
     */
    public static void setTextSize(TextView textView, int sizeSp) {
        // Sizes in sp follow the user's font scale. For example, sizeSp 16 with scaledDensity 2.0
        // gives a 32 px text size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /** 同 {@link #setTextSize(TextView, int)} */
    public static void applyFontSize(TextView textView, int sizeSp) {
        setTextSize(textView, sizeSp);
    }

    /**
     * 设置 WebView 的文字大小
     */
    public static void setTextZoom(WebSettings settings, WebSettings.TextSize size) {
        // Takes one of the fixed WebSettings.TextSize steps rather than a percentage.
        settings.setTextSize(size);
    }

    /**
     * 打开 JavaScript 与 DOM Storage，链接在本 WebView 内打开
     */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Both JavaScript and DOM storage are switched on so that pages relying on scripts and
        // localStorage run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes link navigations load inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /** 同 {@link #configureWebView(WebView)} */
    public static void initWebView(WebView webView) {
        configureWebView(webView);
    }

    /**
     * 加载 HTML 字符串
     */
    public static void loadHtml(WebView webView, String html) {
        // A null base URL means relative links and resources in the HTML have no site to resolve
        // against. The explicit utf-8 encoding keeps non-ASCII text, such as Chinese, readable.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity, View view) {
        // Only the view's window token is used, so any view attached to the window whose keyboard
        // should close will do.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让 View 获得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        // showSoftInput acts on the view that has input focus, so focus is requested first; a view
        // that cannot take focus may get no keyboard.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 软键盘弹出时对话框随之缩小，输入框不被遮住
     */
    public static void adjustInputMode(Dialog dialog) {
        // ADJUST_RESIZE shrinks the dialog window to the space left above the keyboard, instead of
        // letting the keyboard cover it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
