/*
 * Lets a grid give some items a whole row. When a GridLayoutManager is set, it gets a span lookup
 * that sizes each item by its adapter view type.
 */
package com.welsadex.news.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.welsadex.view.TiRecyclerView;

public class ClassifyEditRecyclerView extends TiRecyclerView {

    public ClassifyEditRecyclerView(Context context) {
        super(context);
    }

    public ClassifyEditRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyEditRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            ((GridLayoutManager) layout).setSpanSizeLookup(new ClassifySpanSizeLookup());
        }
    }

    private class ClassifySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * With a span count of 4, type 0 items take 1 span each, so four share a row, while a type
         * 2 item takes all 4. The cast holds because this lookup is only installed on grid
         * managers. With no adapter, every item takes one span.
         */
        @Override
        public int getSpanSize(int position) {
            // Items with a non-zero view type fill the whole row
            if (getAdapter() != null
                    && getAdapter().getItemViewType(position) != 0) {
                return ((GridLayoutManager) getLayoutManager()).getSpanCount();
            }
            return 1;
        }
    }

}
