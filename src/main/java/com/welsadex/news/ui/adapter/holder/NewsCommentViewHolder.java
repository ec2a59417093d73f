/*
 * Caches the views of one news comment row. WebAdapter's binder loads the icon, sets the name,
 * time and content, and swaps the like view's background while writing the count to the separate
 * like text.
 */
package com.welsadex.news.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsadex.news.R;

public class NewsCommentViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView nameText;
    public TextView timeText;
    /**
     * A plain View, since only its background resource is changed to show the liked state.
     */
    public View likeView;
    public TextView likeCountText;
    public TextView contentText;

    public NewsCommentViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.item_news_commend_icon_iv);
        nameText = (TextView) itemView.findViewById(R.id.item_news_commend_name_tv);
        timeText = (TextView) itemView.findViewById(R.id.item_news_commend_time_tv);
        likeView = itemView.findViewById(R.id.item_news_commend_like_view);
        likeCountText = (TextView) itemView.findViewById(R.id.item_news_commend_like_tv);
        contentText = (TextView) itemView.findViewById(R.id.item_news_commend_content_tv);
    }

}
