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

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Lays out a header (RefreshHeader) above, the content, and a footer (RefreshFooter) below, taken
 * from its XML children. Pulling the content down past the header height refreshes; pulling it up
 * past the footer height, or scrolling a RecyclerView content to its end, loads more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    /** Above 0 the header shows, below 0 the footer. */
    private int spinner;
    private int headerHeight;
    private int footerHeight;
    private ValueAnimator animator;
    /** Handed to the header and footer once their height is known. */
    private final RefreshKernel kernel = new RefreshKernel() {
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
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    /** Refreshes now; false when something else is going on. */
    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Finishes refreshing, successfully. */
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    /** Finishes refreshing successfully after the delay. */
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    /** Finishes refreshing with the result. */
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    /** Finishes refreshing with the result after the delay. */
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        later(new Runnable() {
            @Override
            public void run() {
                finish(header, RefreshState.Refreshing, RefreshState.RefreshFinish, success);
            }
        }, delayed);
        return this;
    }

    /** Finishes loading, successfully. */
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true);
    }

    /** Finishes loading successfully after the delay. */
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true);
    }

    /** Finishes loading with the result. */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success);
    }

    /**
     * Nothing in this stub calls the footer's setNoMoreData, while the library passes the
     * no-more-data look to the footer through calls such as finishLoadMoreWithNoMoreData.
     */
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
    private void finish(RefreshInternal part, RefreshState busy, RefreshState finished, boolean success) {
        if (state != busy) {
            return;
        }
        setState(finished);
        int showMs = part == null ? 0 : part.onFinish(this, success);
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
            header.onReleased(this, headerHeight, maxDrag(headerHeight));
            header.onStartAnimator(this, headerHeight, maxDrag(headerHeight));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight);
        footer.onReleased(this, footerHeight, maxDrag(footerHeight));
        footer.onStartAnimator(this, footerHeight, maxDrag(footerHeight));
        loadMoreListener.onLoadMore(this);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private static int maxDrag(int height) {
        return height * 5 / 2;
    }

    /**
     * In this stub every child moves by the offset whatever getSpinnerStyle answers, while the
     * library moves a header or footer with the content only when its style is Translate and
     * keeps, for example, FixedBehind ones in place.
     */
    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).setTranslationY(offset);
        }
        if (offset >= 0 && header != null) {
            header.onMoving(isDragging, offset / (float) Math.max(headerHeight, 1), offset, headerHeight, maxDrag(headerHeight));
        }
        if (offset <= 0 && footer != null) {
            footer.onMoving(isDragging, -offset / (float) Math.max(footerHeight, 1), -offset, footerHeight, maxDrag(footerHeight));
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
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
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
                // The kernel handed over has no methods in this stub, so a header or footer cannot
                // move or redraw the layout through it as the library's kernel allows.
                header.onInitialized(kernel, headerHeight, maxDrag(headerHeight));
            }
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height, width, height + view.getMeasuredHeight());
            if (footerHeight != view.getMeasuredHeight()) {
                footerHeight = view.getMeasuredHeight();
                footer.onInitialized(kernel, footerHeight, maxDrag(footerHeight));
            }
        }
        // A refresh started before the first layout shows its header now.
        if (animator == null && state == RefreshState.Refreshing && spinner != headerHeight) {
            moveSpinner(headerHeight, false);
        }
    }

    /**
     * In this stub drags start only through touch interception, while the library also takes pulls
     * from nested scrolling children and calls onHorizontalDrag on headers and footers that
     * support it, which never happens here.
     */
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
