/*
 * Wraps one chip row and recolours its number badge and four segment views into one of three
 * looks. Each style method sets the badge background, the text colour and all four segments, so
 * calling one fully replaces the previous look. The clear methods blank only two segments, and a
 * later style call undoes them. Style methods return the holder, so a call can follow construction
 * directly.
 */
package com.welsadex.news.ui.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welsadex.news.R;

/**
 * This is not a RecyclerView.ViewHolder. The number text is set from coins once, at construction,
 * and no style changes it.
 */
public class ChipSnViewHolder {

    public View itemView;
    public View bottomLeftView;
    public View bottomRightView;
    public View topLeftView;
    public View topRightView;
    public TextView topNumText;

    public ChipSnViewHolder(View itemView,int coins) {
        this.itemView = itemView;
        bottomLeftView = itemView.findViewById(R.id.chip_sn_bottom_left_view);
        bottomRightView = itemView.findViewById(R.id.chip_sn_bottom_right_view);
        topLeftView = itemView.findViewById(R.id.chip_sn_top_left_view);
        topRightView = itemView.findViewById(R.id.chip_sn_top_right_view);
        topNumText = (TextView) itemView.findViewById(R.id.chip_sn_top_num_tv);
        this.topNumText.setText(String.valueOf(coins));
    }

    /**
     * The badge gets a red circle and white text, both top segments take colorRedShallowLittle,
     * and both bottom segments are transparent.
     */
    public ChipSnViewHolder showRedStyle() {
        topNumText.setBackgroundResource(R.drawable.bg_circle_red_shallow_little_r36);
        topNumText.setTextColor(Color.WHITE);
        bottomLeftView.setBackgroundColor(Color.TRANSPARENT);
        bottomRightView.setBackgroundColor(Color.TRANSPARENT);
        topLeftView.setBackgroundColor(itemView.getResources().getColor(R.color.colorRedShallowLittle));
        topRightView.setBackgroundColor(itemView.getResources().getColor(R.color.colorRedShallowLittle));
        return this;
    }

    /**
     * The badge gets a stroked circle with colorRedShallowLittle text. The top left segment gets a
     * stroked drawable, the bottom right takes colorGrayShallow, and the other two are
     * transparent.
     */
    public ChipSnViewHolder showWhiteStrokeStyle() {
        topNumText.setBackgroundResource(R.drawable.bg_circle_white_stroke_red_shallow_little_r36);
        topNumText.setTextColor(itemView.getResources().getColor(R.color.colorRedShallowLittle));
        bottomLeftView.setBackgroundColor(Color.TRANSPARENT);
        topRightView.setBackgroundColor(Color.TRANSPARENT);
        topLeftView.setBackgroundResource(R.drawable.bg_white_top_bottom_stroke_red_shallow_little);
        bottomRightView.setBackgroundColor(itemView.getResources().getColor(R.color.colorGrayShallow));
        return this;
    }

    /**
     * The badge gets a gray circle with colorGray text, the bottom segments take colorGrayShallow,
     * and the top segments are transparent.
     */
    public ChipSnViewHolder showGrayStyle() {
        topNumText.setBackgroundResource(R.drawable.bg_circle_gray_shallow_r36);
        topNumText.setTextColor(itemView.getResources().getColor(R.color.colorGray));
        bottomLeftView.setBackgroundColor(itemView.getResources().getColor(R.color.colorGrayShallow));
        bottomRightView.setBackgroundColor(itemView.getResources().getColor(R.color.colorGrayShallow));
        topLeftView.setBackgroundColor(Color.TRANSPARENT);
        topRightView.setBackgroundColor(Color.TRANSPARENT);
        return this;
    }

    /**
     * Call this after a style method, since every style repaints these two segments.
     */
    public void clearLeftSides(){
        bottomLeftView.setBackgroundColor(Color.TRANSPARENT);
        topLeftView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void clearRightSides(){
        bottomRightView.setBackgroundColor(Color.TRANSPARENT);
        topRightView.setBackgroundColor(Color.TRANSPARENT);
    }

}
