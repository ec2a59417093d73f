// Stand-in for SmartRefreshLayout's common header/footer interface: written from this app's callers (SunHeader, SunFooter).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface h {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Once the height is known. */
    void a(i kernel, int height, int maxDragHeight);

    /** Each change of the offset, while dragged or while animated back. */
    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** When the drag is let go past the height. */
    void a(j layout, int height, int maxDragHeight);

    /** When refreshing or loading starts. */
    void b(j layout, int height, int maxDragHeight);

    /** When refreshing or loading ends; answers how many ms to keep showing the result. */
    int a(j layout, boolean success);

    void a(float percentX, int offsetX, int offsetMax);

    boolean a();

    void a(j layout, RefreshState oldState, RefreshState newState);
}
