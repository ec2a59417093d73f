// Stand-in for SmartRefreshLayout's common header/footer interface: written from this app's callers (SunHeader, SunFooter).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Once the height is known. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** Each change of the offset, while dragged or while animated back. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** When the drag is let go past the height. */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    /** When refreshing or loading starts. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** When refreshing or loading ends; answers how many ms to keep showing the result. */
    int onFinish(RefreshLayout layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
