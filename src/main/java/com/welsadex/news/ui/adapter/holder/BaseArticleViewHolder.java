/*
 * Looks up the views of an item_base_article row once, so binders such as WebAdapter can set the
 * title, source, comment count, time and image directly through the public fields.
 */
package com.welsadex.news.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsadex.news.R;

public class BaseArticleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView recommendText;
    public TextView sourceText;
    public TextView commentText;
    public TextView timeText;
    /**
     * The container of the image; WebAdapter hides this whole view when an article has no image.
     */
    public View imageParent;
    public ImageView image;
    public TextView durationText;

    public BaseArticleViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.item_base_article_title_tv);
        recommendText = (TextView) itemView.findViewById(R.id.item_base_article_recommend_tv);
        sourceText = (TextView) itemView.findViewById(R.id.item_base_article_source_tv);
        commentText = (TextView) itemView.findViewById(R.id.item_base_article_comment_tv);
        timeText = (TextView) itemView.findViewById(R.id.item_base_article_time_tv);
        imageParent = itemView.findViewById(R.id.item_base_article_image_parent_rl);
        image = (ImageView) itemView.findViewById(R.id.item_base_article_iv);
        durationText = (TextView) itemView.findViewById(R.id.item_base_article_duration_tv);
    }

}
