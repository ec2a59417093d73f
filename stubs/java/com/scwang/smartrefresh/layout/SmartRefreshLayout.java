// Stand-in for SmartRefreshLayout (pull-to-refresh / load-more container): written from this app's callers.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Lays out a header (a.g) above, the content, and a footer (a.f) below, taken from its XML
 * children. Pulling the content down past the header height refreshes; pulling it up past the
 * footer height, or scrolling a RecyclerView content to its end, loads more.
 */
public class SmartRefreshLayout extends ViewGroup implements j {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private g header;
    private f footer;
    private View content;
    private d refreshListener;
    private b loadMoreListener;
    private RefreshState state = RefreshState.None;
    /** Above 0 the header shows, below 0 the footer. */
    private int spinner;
    private int headerHeight;
    private int footerHeight;
    private ValueAnimator animator;
    /** Handed to the header and footer once their height is known. */
    private final i kernel = new i() {
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout a(d listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout a(b listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    /** Refreshes now; false when something else is going on. */
    public boolean j() {
        if (state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Finishes refreshing, successfully. */
    public SmartRefreshLayout g() {
        return a(0, true);
    }

    /** Finishes refreshing successfully after the delay. */
    public SmartRefreshLayout c(int delayed) {
        return a(delayed, true);
    }

    /** Finishes refreshing with the result. */
    public SmartRefreshLayout t(boolean success) {
        return a(0, success);
    }

    /** Finishes refreshing with the result after the delay. */
    public SmartRefreshLayout a(int delayed, final boolean success) {
        later(new Runnable() {
            @Override
            public void run() {
                finish(header, RefreshState.Refreshing, RefreshState.RefreshFinish, success);
            }
        }, delayed);
        return this;
    }

    /** Finishes loading, successfully. */
    public SmartRefreshLayout h() {
        return finishLoadMore(0, true);
    }

    /** Finishes loading successfully after the delay. */
    public SmartRefreshLayout d(int delayed) {
        return finishLoadMore(delayed, true);
    }

    /** Finishes loading with the result. */
    public SmartRefreshLayout u(boolean success) {
        return finishLoadMore(0, success);
    }

    private SmartRefreshLayout finishLoadMore(int delayed, final boolean success) {
        later(new Runnable() {
            @Override
            public void run() {
                finish(footer, RefreshState.Loading, RefreshState.LoadFinish, success);
            }
        }, delayed);
        return this;
    }

    /** From busy: shows the result for as long as the header or footer asks, then goes back to None. */
    private void finish(h part, RefreshState busy, RefreshState finished, boolean success) {
        if (state != busy) {
            return;
        }
        setState(finished);
        int showMs = part == null ? 0 : part.a(this, success);
        later(new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
                animateSpinner(0);
            }
        }, showMs);
    }

    private void later(Runnable task, int delayMs) {
        if (delayMs <= 0) {
            task.run();
        } else {
            handler.postDelayed(task, delayMs);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (headerHeight > 0) {
            animateSpinner(headerHeight);
        }
        if (header != null) {
            header.a(this, headerHeight, maxDrag(headerHeight));
            header.b(this, headerHeight, maxDrag(headerHeight));
        }
        if (refreshListener != null) {
            refreshListener.b(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight);
        footer.a(this, footerHeight, maxDrag(footerHeight));
        footer.b(this, footerHeight, maxDrag(footerHeight));
        loadMoreListener.a(this);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.a(this, oldState, newState);
        }
        if (footer != null) {
            footer.a(this, oldState, newState);
        }
    }

    private static int maxDrag(int height) {
        return height * 5 / 2;
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).setTranslationY(offset);
        }
        if (offset >= 0 && header != null) {
            header.a(isDragging, offset / (float) Math.max(headerHeight, 1), offset, headerHeight, maxDrag(headerHeight));
        }
        if (offset <= 0 && footer != null) {
            footer.a(isDragging, -offset / (float) Math.max(footerHeight, 1), -offset, footerHeight, maxDrag(footerHeight));
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        final ValueAnimator spin = ValueAnimator.ofInt(spinner, to).setDuration(ANIMATION_MS);
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == spin) {
                    animator = null;
                }
            }
        });
        animator = spin;
        spin.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child instanceof g) {
                header = (g) child;
            } else if (child instanceof f) {
                footer = (f) child;
            } else {
                content = child;
            }
        }
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && state == RefreshState.None && !dragging && canLoadMore()
                            && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private boolean canLoadMore() {
        return footer != null && loadMoreListener != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child == content) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, unspecified);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (header != null) {
            View view = header.getView();
            view.layout(0, -view.getMeasuredHeight(), width, 0);
            if (headerHeight != view.getMeasuredHeight()) {
                headerHeight = view.getMeasuredHeight();
                header.a(kernel, headerHeight, maxDrag(headerHeight));
            }
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height, width, height + view.getMeasuredHeight());
            if (footerHeight != view.getMeasuredHeight()) {
                footerHeight = view.getMeasuredHeight();
                footer.a(kernel, footerHeight, maxDrag(footerHeight));
            }
        }
        // A refresh started before the first layout shows its header now.
        if (animator == null && state == RefreshState.Refreshing && spinner != headerHeight) {
            moveSpinner(headerHeight, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            beginDrag(event.getY());
        }
        return dragging;
    }

    /** Starts a drag when the content is at its top (pulling down) or at its end (pulling up). */
    private void beginDrag(float y) {
        float dy = y - downY;
        if (state != RefreshState.None || content == null || Math.abs(dy) <= touchSlop) {
            return;
        }
        if ((dy > 0 && header != null && !content.canScrollVertically(-1))
                || (dy < 0 && footer != null && !content.canScrollVertically(1))) {
            dragging = true;
            pullingDown = dy > 0;
            downY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    beginDrag(event.getY());
                    return true;
                }
                int offset = (int) ((event.getY() - downY) * DRAG_RATE);
                if (pullingDown) {
                    offset = Math.max(0, Math.min(offset, maxDrag(headerHeight)));
                    setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    offset = Math.min(0, Math.max(offset, -maxDrag(footerHeight)));
                    setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                moveSpinner(offset, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad && canLoadMore()) {
                        startLoadMore();
                    } else {
                        setState(RefreshState.None);
                        animateSpinner(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
