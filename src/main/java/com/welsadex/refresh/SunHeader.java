/*
 * Header view for SmartRefreshLayout that rotates its icon background and shows a status text.
 * While the user drags, onMoving sets the angle directly from the offset. During a refresh, an
 * animator started in onStartAnimator spins the same view, and onFinish stops it and writes the
 * result text. onStateChanged updates the text for the drag and refresh states. Every constructor
 * runs initView first, so both views are looked up before any callback arrives.
 */
package com.welsadex.refresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.welsadex.util.Logger;

/**
 * Header whose icon background turns with the drag offset. It also spins through an animator that
 * onStartAnimator starts and onFinish cancels.
 */
public class SunHeader extends LinearLayout implements RefreshHeader {

    public static final String TAG = SunHeader.class.getName();


    /**
     * Both view fields are assigned once in initView and written by the callbacks below.
     */
    private TextView textView;
    private View iconBgView;

    /**
     * This stays null until the first onStartAnimator call, and each later call replaces it with a
     * new animator.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * It is created lazily once and then shared by every animator this header builds.
     */
    private LinearInterpolator interpolator;


    public SunHeader(Context context) {
        super(context);
        initView(context);
    }

    public SunHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SunHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        //do nothing
    }


    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

        Logger.log(TAG, "开始动画");
        // The old animator is cancelled first so that two animators never drive the rotation of
        // the same view at the same time.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }

        // spin the icon background endlessly from its current angle
        rotateAnimator = ObjectAnimator.ofFloat(iconBgView, "rotation", iconBgView.getRotation(), iconBgView.getRotation() + 360);
        // Each repeat takes 1000 ms for a full 360-degree turn. With the linear interpolator, that
        // is a steady 0.36 degrees per millisecond.
        rotateAnimator.setDuration(1000);
        // INFINITE runs until cancel(). In this class only the next onStartAnimator call or onFinish
        // stops it.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.start();

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        Logger.log(TAG, "停止动画");
        // Null until onStartAnimator has run once. Cancelling leaves the view at its current angle, and
        // the next spin continues from there.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (success) {
            Logger.log(TAG, "刷新完成");
            textView.setText("刷新完成");
        } else {
            Logger.log(TAG, "刷新失败");
            textView.setText("刷新失败");
        }
        // The same 500 is returned for both success and failure.
        return 500;
    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

        // one full turn per header height of drag
        float lRotation = offset * 360 / (headerHeight != 0 ? headerHeight : 1);
        Logger.log(TAG, "isDragging = " + isDragging + ", percent = " + percent + ", offset = " + offset
                + ", height = " + headerHeight + ", maxDragHeight = " + maxDragHeight + ", lRotation = " + lRotation);

        // lRotation is computed in int arithmetic and only then widened to float, so fractional
        // degrees are dropped. For example, offset 50 with height 200 gives 18000 / 200 = 90, and
        // offset 1 gives 360 / 200 = 1. If the spin animator is still running, it also sets the
        // rotation of this view.
        iconBgView.setRotation(lRotation);

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }


    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

        // None and PullDownToRefresh share a text. Other states leave the text unchanged, and it
        // is normally replaced by onFinish.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                Logger.log(TAG, "继续下拉开始刷新");
                textView.setText("下拉开始刷新");
                break;
            case Refreshing:
                Logger.log(TAG, "正在刷新");
                textView.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                Logger.log(TAG, "释放立即刷新");
                textView.setText("松开加载");
                break;
            default:
                break;
        }
    }


    private void initView(Context context) {

        View rootView = View.inflate(context, R.layout.sun_pull_header, null);

        // Only the background view is kept, because it is the view that both onMoving and the
        // animator rotate.
        iconBgView = rootView.findViewById(R.id.sun_pull_header_icon_bg_view);
        textView = (TextView) rootView.findViewById(R.id.sun_pull_header_tv);

        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    }

}
