/*
 * Feeds a RecyclerView that shows one article page: a web view at position 0 that loads the main
 * article's URL, then a title row and one row per related article (only when related articles
 * exist), then one row per comment. Every position check and index conversion is derived from the
 * two lists held at that moment, so getItemViewType, getItemCount and the to...Index methods all
 * follow whatever list the last setter stored. The setters notify the RecyclerView themselves. The
 * video controller built in the constructor is handed the web view with the video container views,
 * and back presses are passed to it until release.
 */
package com.welsadex.news.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Comment;
import com.welsadex.news.ui.adapter.holder.BaseArticleViewHolder;
import com.welsadex.news.ui.adapter.holder.NewsCommentViewHolder;
import com.welsadex.news.ui.video.web.VideoWebController;
import com.welsadex.tools.FontManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.TimeUtils;
import com.welsadex.util.UiUtils;
import com.welsadex.view.webvideo.VideoEnabledWebView;

import java.util.List;

public class WebAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int TYPE_WEB = 0;
    public final static int TYPE_RELATED_TITLE = 1;
    public final static int TYPE_ARTICLE = 2;
    public final static int TYPE_COMMENT = 3;

    /**
     * A null or empty list hides the title row as well as the article rows; null comments count as
     * zero rows.
     */
    private List<Article> articles;
    private List<Comment> comments;
    private Article mainArticle;
    /**
     * These two fields are handed to the video controller when the web row is created, and release
     * sets both to null.
     */
    public View videoContainer;
    public ViewGroup videoParent;
    public VideoWebController videoHelper;

    /**
     * The activity is only passed on to the video controller. mainArticle must be non-null when
     * the web row is created, because its URL is read there.
     */
    public WebAdapter(Activity activity, Article mainArticle, View videoContainer, ViewGroup videoParent) {
        this.mainArticle = mainArticle;
        this.videoContainer = videoContainer;
        this.videoParent = videoParent;
        this.videoHelper = new VideoWebController(activity);
    }

    /**
     * Both ranges (the title row plus the articles) are measured from the list held at that
     * moment. The removal must be notified before the field is replaced, and the insertion after.
     */
    public void setArticles(List<Article> articles) {
        // Measured on the old list, so with 3 old articles positions 1 to 4 are removed.
        if (!CollectionUtils.isEmpty(this.articles)) {
            notifyItemRangeRemoved(1, getTopItemCount());
        }
        this.articles = articles;
        if (!CollectionUtils.isEmpty(this.articles)) {
            notifyItemRangeInserted(1, getTopItemCount());
        }
    }

    /**
     * The list replaces the held one outright, and null is treated as no comments.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * nums is how many comments sit at the end of the new list. The passed list replaces the held
     * one, so it must already contain the earlier comments. For example, with 3 related articles
     * and a list now of 6 comments with nums 2, getItemCount() is 1 + 4 + 6 = 11, so rows 9 and 10
     * are announced as inserted. An empty list, or nums of 0 or less, changes nothing.
     */
    public void appendComments(List<Comment> comments, int nums) {
        if (!CollectionUtils.isEmpty(comments) && nums > 0) {
            this.comments = comments;
            notifyItemRangeInserted(getItemCount() - nums, nums);
        }
    }

    /**
     * The comment is found with indexOf, so equals decides the match; a comment not in the list,
     * or no list at all, does nothing. The row is offset past the web row and the title and
     * article rows.
     */
    public void refreshComment(Comment c) {
        if (this.comments == null) return;
        int commentIndex = this.comments.indexOf(c);
        if (commentIndex < 0) {
            return;
        }
        notifyItemChanged(getTopItemCount() + 1 + commentIndex);
    }

    /**
     * Takes a list index, not an adapter position; convert with toArticleIndex or toCommentIndex
     * first.
     */
    public Article getArticle(int position) {
        return CollectionUtils.get(articles, position);
    }

    public Comment getComment(int position) {
        return CollectionUtils.get(comments, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each web holder gets a new web view. The view is handed to the video controller with the
        // stored container views and a fresh empty View, and then the main article's URL starts
        // loading.
        if (viewType == TYPE_WEB) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            VideoEnabledWebView webView = new VideoEnabledWebView(parent.getContext());
            UiUtils.initWebView(webView);
            webView.setLayoutParams(params);
            videoHelper.setupWebView(webView, this.videoContainer, this.videoParent, new View(parent.getContext()));
            videoHelper.loadUrl(mainArticle.getUrl());
            return new WebViewHolder(webView);
        }else if(viewType == TYPE_RELATED_TITLE){
            // With no root given to inflate, the layout attributes on the item layouts' root
            // elements are not applied.
            return new RelatedTitleViewHolder(View.inflate(parent.getContext(), R.layout.item_web_related_title,null));
        }else if(viewType == TYPE_ARTICLE){
            return new BaseArticleViewHolder(View.inflate(parent.getContext(), R.layout.item_base_article,null));
        } else {
            return new NewsCommentViewHolder(View.inflate(parent.getContext(), R.layout.item_web_commend, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The web view and the related title need no binding
        if (holder instanceof WebViewHolder) {
        } else if (holder instanceof RelatedTitleViewHolder) {

        } else if(holder instanceof BaseArticleViewHolder){
            BaseArticleViewHolder h = (BaseArticleViewHolder) holder;
            // Position 2 maps to article 0.
            Article article = getArticle(toArticleIndex(position));

            h.titleText.setText(ObjectUtils.toSafeString(article.getTitle()));
            UiUtils.applyFontSize(h.titleText, FontManager.getInstance().getFontSize());
            h.sourceText.setText(ObjectUtils.toSafeString(article.getSource()));
            // The count is followed by a fixed text suffix.
            h.commentText.setText(article.getComment() + "人评论");
            h.timeText.setText(TimeUtils.formatTime(article.getTime()));
            String image = article.getImage();
            // A null or empty image URL hides the whole image area and skips loading.
            int visibility = TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE;
            h.imageParent.setVisibility(visibility);
            if(visibility == View.VISIBLE){
                ImageLoader.load(h.image, image);
            }
        } else if (holder instanceof NewsCommentViewHolder) {
            NewsCommentViewHolder h = (NewsCommentViewHolder) holder;
            Comment comment = getComment(toCommentIndex(position));
            ImageLoader.load(h.icon,comment.getIcon());
            h.nameText.setText(ObjectUtils.toSafeString(comment.getName()));
            h.timeText.setText(TimeUtils.formatTime(comment.getTime()));
            // Only an is_like value of 1 shows the liked background; any other value shows the
            // other one.
            h.likeView.setBackgroundResource(comment.getIs_like() == 1 ? R.mipmap.news_commend_like_yes : R.mipmap.news_commend_like_no);
            // Zero likes shows a fixed label in place of the number.
            h.likeCountText.setText(comment.getLike_count() == 0 ? "赞" : String.valueOf(comment.getLike_count()));
            h.contentText.setText(ObjectUtils.toSafeString(comment.getContent()));
        }
    }

    @Override
    public int getItemCount() {
        // The web row is always present, so the count is never below 1; for example, 3 articles
        // and 4 comments give 4 + 1 + 4 = 9.
        return getTopItemCount() + 1 + getCommentCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, and anything that is not the web, title or article row
        // falls through to TYPE_COMMENT.
        if (isWebPosition(position)) {
            return TYPE_WEB;
        } else if(isRelatedTitlePosition(position)){
            return TYPE_RELATED_TITLE;
        } else if(isArticlePosition(position)) {
            return TYPE_ARTICLE;
        }else {
            return TYPE_COMMENT;
        }
    }

    private boolean isWebPosition(int position) {
        return position == 0;
    }

    private boolean hasArticles() {
        return !CollectionUtils.isEmpty(articles);
    }

    private boolean isRelatedTitlePosition(int position) {
        return hasArticles() && position == 1;
    }

    public boolean isArticlePosition(int position) {
        // Articles take positions 2 through articles.size() + 1, for example 2 to 4 for three
        // articles.
        return hasArticles() && position > 1 && position < articles.size() + 2;
    }

    public boolean isCommentPosition(int position) {
        // Unlike the other checks, this one has no upper bound.
        return position >= getTopItemCount() + 1;
    }

    private int getTopItemCount() {
        // The title row plus one row per article, or 0 when there are none.
        return hasArticles() ? articles.size() + 1 : 0;
    }

    private int getCommentCount() {
        return CollectionUtils.isEmpty(comments) ? 0 : comments.size();
    }

    public int toArticleIndex(int position) {
        // There is no range check, so this is only valid for positions that isArticlePosition
        // accepts.
        return position - 2;
    }

    public int toCommentIndex(int position) {
        // Subtracts the web row and the top rows. With 3 articles, position 5 maps to comment 0;
        // with no articles, position 1 does.
        return position - 1 - (hasArticles() ? articles.size() + 1 : 0);
    }

    /**
     * detachActivity is called on the controller and the two container fields are cleared;
     * videoHelper itself stays assigned.
     */
    public void release() {
        videoHelper.detachActivity();
        videoContainer = null;
        videoParent = null;
    }

    public boolean handleBackPressed() {
        // Returns whatever the video controller reports for the back press.
        return videoHelper.handleBackPress();
    }

    /**
     * Keeps the web view built in onCreateViewHolder, and the cast relies on that view being
     * passed in.
     */
    private class WebViewHolder extends RecyclerView.ViewHolder {

        public WebView webView;

        public WebViewHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView;
        }
    }

    /**
     * Holds the inflated title row; nothing is bound to it.
     */
    private class RelatedTitleViewHolder extends RecyclerView.ViewHolder {

        public RelatedTitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
