/*
 * Draws RecyclerView item dividers in the given orientation, using the app's gray divider drawable
 * in place of the default one.
 */
package com.welsadex.news.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.welsadex.news.R;

public class GrayShallowDivider extends DividerItemDecoration {

    public GrayShallowDivider(Context context, int orientation) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, R.drawable
                .divider_item_decoration_gray_shallow_shap));
    }

}
