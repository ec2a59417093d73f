/*
 * Extends RecyclerView to report taps on items and on chosen child views inside items, and to
 * forward scroll-state changes to a listener. An item touch listener feeds every touch to a
 * GestureDetector without intercepting, so items keep their own touch handling; a recognized
 * single tap goes to dispatchTap. dispatchTap finds the item under the tap, tests the registered
 * child ids in list order, and falls back to the item listener. The setters simply replace the
 * listener fields and the id list, and with no listener set a tap is not reported.
 */
package com.welsadex.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 支持条目点击、条目内子 View 点击与滑动状态回调的 RecyclerView。
 * 点击由 GestureDetector 的单击识别，回调里的 x/y 是相对本 RecyclerView 的触摸坐标。
 */
public class TiRecyclerView extends RecyclerView {

    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;
    /**
     * Read only while a child listener is set, so passing null ids together with a non-null
     * listener makes the hit loop throw NullPointerException.
     */
    private List<Integer> childIds = new ArrayList<>();
    private OnScrollStateChangedListener scrollStateListener;

    public TiRecyclerView(Context context) {
        this(context, null);
    }

    public TiRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final GestureDetector detector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // The event coordinates are relative to this RecyclerView, the same space
                        // that findChildViewUnder and the rectangles in dispatchTap use. The
                        // return value is not used, since the detector's result is ignored in
                        // onInterceptTouchEvent.
                        return dispatchTap(e.getX(), e.getY());
                    }
                });
        // 不识别双击，连续的两次单击都算作点击
        detector.setOnDoubleTapListener(null);
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // 只观察触摸，不拦截，条目自己的点击照常进行
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    /**
     * 单击落在某个条目上时：先找已注册的子 View，命中则回调子 View 点击，否则回调条目点击
     */
    private boolean dispatchTap(float x, float y) {
        // A tap on empty space, such as below the last item, finds no child and reports nothing.
        View itemView = findChildViewUnder(x, y);
        if (itemView == null) {
            return false;
        }
        ViewHolder holder = getChildViewHolder(itemView);
        // The position can be RecyclerView.NO_POSITION (-1) while an adapter change is pending
        // layout, so listeners receive it unchecked.
        int position = getChildAdapterPosition(itemView);
        if (childClickListener != null) {
            Rect rect = new Rect();
            for (int id : childIds) {
                View child = itemView.findViewById(id);
                // Only children that are VISIBLE are tested, so INVISIBLE and GONE children fall
                // through to the item click. When registered children overlap, the id that comes
                // first in the list wins.
                if (child != null && child.getVisibility() == VISIBLE) {
                    child.getDrawingRect(rect);
                    // The drawing rect is converted from child-local to RecyclerView coordinates.
                    // For example, a 100x50 child at (20,10) in an item whose top is 200 becomes
                    // (20,210)-(120,260), so a tap at (50,230) hits it.
                    offsetDescendantRectToMyCoords(child, rect);
                    if (rect.contains((int) x, (int) y)) {
                        childClickListener.onItemChildClick(this, holder, child, position, x, y);
                        return true;
                    }
                }
            }
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, holder, position, x, y);
            return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * @param ids 要响应点击的条目内子 View 的 id
     */
    public void setOnItemChildClickListener(OnItemChildClickListener listener, List<Integer> ids) {
        childClickListener = listener;
        // The caller's list is kept by reference, so later changes to it change which ids are
        // tested.
        childIds = ids;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener, int id) {
        // singletonList is immutable, so the id set registered this way cannot be modified
        // afterwards.
        setOnItemChildClickListener(listener, Collections.singletonList(id));
    }

    /** 同 {@link #setOnItemChildClickListener(OnItemChildClickListener, int)} */
    public void setChildClickListener(OnItemChildClickListener listener, int id) {
        setOnItemChildClickListener(listener, id);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(this, state);
        }
    }

    /**
     * @return 已滑到底部（不能再向上滑）时返回 true
     */
    public boolean isScrolledToBottom() {
        // Direction 1 asks whether the content can still move toward its end. A list whose content
        // fits entirely in the view also reports true here.
        return !canScrollVertically(1);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, ViewHolder holder, int position, float x, float y);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView parent, ViewHolder holder, View child, int position,
                float x, float y);
    }

    /**
     * Declares no methods of its own, so an instance can be passed wherever an
     * OnItemChildClickListener is expected.
     */
    public interface OnChildClickListener extends OnItemChildClickListener {
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }
}
