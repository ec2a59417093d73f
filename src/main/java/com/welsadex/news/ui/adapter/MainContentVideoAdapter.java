/*
 * Shows a list of video articles from one layout, each row with a cover image, title, optional
 * duration, source, time and comment count. The list is held by reference and read through
 * getArticle at bind time, the FontManager font size is applied on each bind, and setArticles does
 * not notify. MainVideoViewHolder also exposes the play content and play info containers, which
 * bindViewHolder leaves untouched.
 */
package com.welsadex.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.tools.FontManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.TimeUtils;
import com.welsadex.util.UiUtils;

import java.util.List;

public class MainContentVideoAdapter extends RecyclerView.Adapter{

    private List<Article>   articles;

    public MainContentVideoAdapter(List<Article> articles) {
        this.articles = articles;
    }

    public void setArticles(List<Article> articles) {
        // Swaps the reference only, so a notify call must follow before rows change.
        this.articles = articles;
    }

    public Article getArticle(int position) {
        return CollectionUtils.getItem(articles, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    public MainVideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new MainVideoViewHolder(View.inflate(parent.getContext(), R.layout.item_main_video, null));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MainVideoViewHolder) holder, position);
    }

    public void bindViewHolder(MainVideoViewHolder holder, int position) {
        Article article = getArticle(position);

        // The cover is requested for every row, whatever the image value is.
        ImageLoader.display(holder.coverView, article.getImage());

        holder.titleView.setText(ObjectUtils.toSafeString(article.getTitle()));
        UiUtils.applyFontSize(holder.titleView, FontManager.getInstance().getFontSize());
        // Duration is shown only when positive and is formatted by TimeUtils; a value of 0 or less
        // hides the view.
        holder.durationView.setVisibility(article.getDuration() > 0 ? View.VISIBLE : View.GONE);
        if (article.getDuration() > 0) {
            holder.durationView.setText(TimeUtils.formatDuration(article.getDuration()));
        }
        holder.sourceView.setText(ObjectUtils.toSafeString(article.getSource()));
        holder.timeView.setText(TimeUtils.formatTime(article.getTime()));
        // Only the number is shown here, with no suffix text.
        holder.commentView.setText(String.valueOf(article.getComment()));
    }

    /**
     * Public so other code can reach the play containers. Each view is looked up once, when the
     * row view is created.
     */
    public class MainVideoViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout playContentLayout;
        public RelativeLayout playInfoLayout;
        public ImageView coverView;

        public TextView titleView;
        public TextView durationView;
        public TextView sourceView;
        public TextView timeView;
        public TextView commentView;

        public MainVideoViewHolder(View itemView) {
            super(itemView);
            playContentLayout = (FrameLayout) itemView.findViewById(R.id.item_main_video_play_content_fl);
            playInfoLayout = (RelativeLayout) itemView.findViewById(R.id.item_main_video_play_info_fl);
            coverView = (ImageView) itemView.findViewById(R.id.item_main_video_iv);
            titleView = (TextView) itemView.findViewById(R.id.item_main_video_title_tv);
            durationView = (TextView) itemView.findViewById(R.id.item_main_video_duration_tv);
            sourceView = (TextView) itemView.findViewById(R.id.item_main_video_source_tv);
            timeView = (TextView) itemView.findViewById(R.id.item_main_video_time_tv);
            commentView = (TextView) itemView.findViewById(R.id.item_main_video_comment_tv);
        }
    }
}
