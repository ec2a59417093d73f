/*
 * Lays out a video detail page as one list. The introduction is at position 0. When related
 * articles exist, a title row is at 1 and the articles follow from 2. The comments come after all
 * of these. getItemCount, getItemViewType and the index conversions all derive from these counts
 * and must agree on the layout. With 3 articles and 10 comments there are 1 + 4 + 10 = 15 items:
 * articles at 2 to 4 and comments at 5 to 14. The introduction always binds the article given to
 * the constructor.
 */
package com.welsadex.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Comment;
import com.welsadex.news.ui.adapter.holder.BaseArticleViewHolder;
import com.welsadex.news.ui.adapter.holder.NewsCommentViewHolder;
import com.welsadex.tools.FontManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.TimeUtils;
import com.welsadex.util.UiUtils;

import java.util.List;

/**
 * 视频详情适配器。
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_INTRODUCTION = 0;
    public static final int TYPE_RELATED_TITLE = 1;
    public static final int TYPE_RELATED_ARTICLE = 2;
    public static final int TYPE_COMMENT = 3;

    private Article article;
    private List<Article> articles;
    private List<Comment> comments;

    public VideoDetailAdapter(Article article) {
        this.article = article;
    }

    /**
     * The removal is announced while the old list is still set, because getArticleSlotCount reads
     * the current list, and the insertion after the swap. Both ranges start at 1, just after the
     * introduction. A null or empty list on either side skips that notice.
     */
    public void setArticles(List<Article> articles) {
        if (!CollectionUtils.isEmpty(this.articles)) {
            notifyItemRangeRemoved(1, getArticleSlotCount());
        }
        this.articles = articles;
        if (!CollectionUtils.isEmpty(this.articles)) {
            notifyItemRangeInserted(1, getArticleSlotCount());
        }
    }

    /**
     * Replaces all comments, including with null or empty, and rebinds the whole list.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * The passed list is the full comment list with the new entries at its end. Only the last
     * appendCount positions are announced. For example, 3 articles and 12 comments with 2 new give
     * 17 items, so positions 15 and 16 are announced.
     */
    public void appendComments(List<Comment> comments, int appendCount) {
        this.comments = comments;
        if (!CollectionUtils.isEmpty(this.comments) && appendCount > 0) {
            notifyItemRangeInserted(getItemCount() - appendCount, appendCount);
        }
    }

    /**
     * Finds the comment with List.indexOf, so it must equal an entry in the list. A missing
     * comment or a null list does nothing. With 3 articles, comment index 0 rebinds position 5.
     */
    public void refreshComment(Comment comment) {
        if (comments == null) {
            return;
        }
        int commentIndex = comments.indexOf(comment);
        if (commentIndex < 0) {
            return;
        }
        notifyItemChanged(getArticleSlotCount() + 1 + commentIndex);
    }

    public Article getArticle(int position) {
        return CollectionUtils.get(articles, position);
    }

    public Comment getComment(int position) {
        return CollectionUtils.get(comments, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_INTRODUCTION) {
            return new IntroductionViewHolder(View.inflate(parent.getContext(), R.layout.item_video_detail_introduction, null));
        } else if (viewType == TYPE_RELATED_TITLE) {
            return new RelatedTitleViewHolder(View.inflate(parent.getContext(), R.layout.item_web_related_title, null));
        } else if (viewType == TYPE_RELATED_ARTICLE) {
            return new BaseArticleViewHolder(View.inflate(parent.getContext(), R.layout.item_base_article, null));
        } else {
            return new NewsCommentViewHolder(View.inflate(parent.getContext(), R.layout.item_web_commend, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IntroductionViewHolder) {
            IntroductionViewHolder introductionHolder = (IntroductionViewHolder) holder;
            introductionHolder.titleText.setText(ObjectUtils.toSafeString(article.getTitle()));
            introductionHolder.sourceText.setText(ObjectUtils.toSafeString(article.getSource()));
            introductionHolder.lookText.setText(article.getLook() + "次播放");
            introductionHolder.timeText.setText(TimeUtils.formatTime(article.getTime()));
        } else if (holder instanceof RelatedTitleViewHolder) {
            // 相关标题没有需要绑定的数据
        } else if (holder instanceof BaseArticleViewHolder) {
            BaseArticleViewHolder relatedArticleHolder = (BaseArticleViewHolder) holder;
            // This local article is the related one and shadows the field the introduction uses.
            Article article = getArticle(toArticleIndex(position));
            relatedArticleHolder.titleText.setText(ObjectUtils.toSafeString(article.getTitle()));
            UiUtils.setTextSize(relatedArticleHolder.titleText, FontManager.getInstance().getFontSize());
            relatedArticleHolder.sourceText.setText(ObjectUtils.toSafeString(article.getSource()));
            relatedArticleHolder.commentText.setText(article.getComment() + "人评论");
            relatedArticleHolder.timeText.setText(TimeUtils.formatTime(article.getTime()));
            // The duration and image blocks are hidden when absent, because a recycled holder may
            // still show those of an earlier row.
            relatedArticleHolder.durationText.setVisibility(article.getDuration() > 0 ? View.VISIBLE : View.GONE);
            if (article.getDuration() > 0) {
                relatedArticleHolder.durationText.setText(TimeUtils.formatDuration(article.getDuration()));
            }
            String image = article.getImage();
            boolean hasImage = !TextUtils.isEmpty(image);
            relatedArticleHolder.imageParent.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            if (hasImage) {
                ImageLoader.load(relatedArticleHolder.image, image);
            }
        } else if (holder instanceof NewsCommentViewHolder) {
            NewsCommentViewHolder commendHolder = (NewsCommentViewHolder) holder;
            Comment comment = getComment(toCommentIndex(position));
            ImageLoader.load(commendHolder.icon, comment.getIcon());
            commendHolder.nameText.setText(ObjectUtils.toSafeString(comment.getName()));
            commendHolder.timeText.setText(TimeUtils.formatTime(comment.getTime()));
            // The liked icon appears only when is_like is 1. A like count of 0 shows the word 赞
            // instead of a number.
            commendHolder.likeView.setBackgroundResource(comment.getIs_like() == 1 ? R.mipmap.news_commend_like_yes : R.mipmap.news_commend_like_no);
            commendHolder.likeCountText.setText(comment.getLike_count() == 0 ? "赞" : String.valueOf(comment.getLike_count()));
            commendHolder.contentText.setText(ObjectUtils.toSafeString(comment.getContent()));
        }
    }

    @Override
    public int getItemCount() {
        return 1 + getArticleSlotCount() + getCommentCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isIntroductionPosition(position)) {
            return TYPE_INTRODUCTION;
        }
        if (isRelatedTitlePosition(position)) {
            return TYPE_RELATED_TITLE;
        }
        if (isRelatedArticlePosition(position)) {
            return TYPE_RELATED_ARTICLE;
        }
        return TYPE_COMMENT;
    }

    private boolean isIntroductionPosition(int position) {
        return position == 0;
    }

    private boolean isRelatedTitlePosition(int position) {
        return hasArticles() && position == 1;
    }

    public boolean isRelatedArticlePosition(int position) {
        // Articles take positions 2 through size + 1, so 3 articles take 2, 3 and 4.
        return hasArticles() && position > 1 && position < (articles.size() + 2);
    }

    public boolean isCommentPosition(int position) {
        // Comments start right after the article slots: at position 1 without articles, and at 5
        // with 3 articles.
        return position >= (1 + getArticleSlotCount());
    }

    private boolean hasArticles() {
        return !CollectionUtils.isEmpty(articles);
    }

    /**
     * 相关标题一行加上相关文章的条数。
     */
    private int getArticleSlotCount() {
        return hasArticles() ? (articles.size() + 1) : 0;
    }

    private int getCommentCount() {
        return CollectionUtils.isEmpty(comments) ? 0 : comments.size();
    }

    /**
     * Assumes the title row sits at 1, so it only fits when related articles exist. Position 2
     * maps to article 0.
     */
    public int toArticleIndex(int position) {
        return position - 2;
    }

    /**
     * With 3 articles, position 5 maps to comment 0. With no articles, position 1 does.
     */
    public int toCommentIndex(int position) {
        return position - 1 - getArticleSlotCount();
    }

    /**
     * 介绍。
     */
    private class IntroductionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView sourceText;
        public TextView lookText;
        public TextView timeText;

        public IntroductionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_video_detail_introduction_title_tv);
            sourceText = (TextView) itemView.findViewById(R.id.item_video_detail_introduction_source_tv);
            lookText = (TextView) itemView.findViewById(R.id.item_video_detail_introduction_look_tv);
            timeText = (TextView) itemView.findViewById(R.id.item_video_detail_introduction_time_tv);
        }

    }

    /**
     * 相关标题。
     */
    private class RelatedTitleViewHolder extends RecyclerView.ViewHolder {

        public RelatedTitleViewHolder(View itemView) {
            super(itemView);
        }

    }

}
