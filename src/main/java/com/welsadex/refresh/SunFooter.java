/*
 * Footer view that shows one line of load status text inside SmartRefreshLayout and otherwise
 * leaves most RefreshFooter callbacks empty. A non-empty loadText outranks everything else: while
 * it is set, both onStateChanged and onFinish show it instead of their own per-state or per-result
 * text. showNoMoreData, isNoMoreData and clearLoadText all work through that one field, so
 * clearing it is what lets state-driven text show again.
 */
package com.welsadex.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.welsadex.util.Logger;

public class SunFooter extends LinearLayout implements RefreshFooter {

    public static final String TAG = SunFooter.class.getName();

    /**
     * isNoMoreData compares loadText to this text with equals, so any other custom text set
     * through setLoadText does not count as no-more-data.
     */
    public static final String NO_MORE_DATA_TEXT = "已经全部加载完毕";


    /**
     * TextUtils.isEmpty treats both null and an empty string as unset, and in that case the state
     * and result texts are shown.
     */
    private String loadText;


    private TextView textView;

    public void setLoadText(String text) {
        this.loadText = text;
    }

    public void showNoMoreData() {
        setLoadText(NO_MORE_DATA_TEXT);
    }

    public boolean isNoMoreData() {
        return NO_MORE_DATA_TEXT.equals(loadText);
    }

    /**
     * This does not change the text on screen. Only the next onStateChanged or onFinish call
     * writes a state-driven text.
     */
    public void clearLoadText() {
        setLoadText(null);
    }


    public SunFooter(Context context) {
        super(context);
        initView(context);
    }

    public SunFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SunFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The footer moves with the content rather than staying fixed or scaling.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        //do nothing
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        // a custom load text overrides the success/failure message
        if (!TextUtils.isEmpty(loadText)) {
            Logger.log(TAG, loadText);
            textView.setText(loadText);
            // A custom text returns the same 500 as the success and failure paths below, so the
            // value handed back to the layout never depends on which branch ran.
            return 500;
        }

        if (success) {
            Logger.log(TAG, "加载完成");
            textView.setText("加载完成");
        } else {
            Logger.log(TAG, "加载失败");
            textView.setText("加载失败");
        }


        return 500;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The flag is ignored here. This class shows no-more-data only through showNoMoreData and
        // loadText.
        return false;
    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int footerHeight, int maxDragHeight) {

    }


    private void initView(Context context) {

        // The layout is inflated with no parent, so its root layout params are not applied.
        // addView below supplies them instead: full width and wrapped height.
        View rootView = View.inflate(context, R.layout.sun_pull_footer, null);

        textView = (TextView) rootView.findViewById(R.id.sun_pull_footer_tv);

        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    }


    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The custom text is checked first. For example, after showNoMoreData a Loading state
        // still shows the no-more-data text.
        if (!TextUtils.isEmpty(loadText)) {
            Logger.log(TAG, loadText);
            textView.setText(loadText);
            return;
        }
        // States not listed here, such as a finished load, leave the current text as it is, which
        // is normally whatever onFinish last wrote.
        switch (newState) {
            case None:
            case PullUpToLoad:
                Logger.log(TAG, "上拉可以加载更多");
                textView.setText("上拉可以加载更多");
                break;
            case Loading:
                Logger.log(TAG, "正在加载更多的数据...");
                textView.setText("正在加载更多的数据...");
                break;
            case ReleaseToLoad:
                Logger.log(TAG, "松开立即加载更多");
                textView.setText("松开立即加载更多");
                break;
            default:
                break;
        }
    }


}
