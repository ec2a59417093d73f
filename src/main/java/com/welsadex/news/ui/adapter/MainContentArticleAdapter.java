/*
 * Shows a list of articles as rows from one layout, each with title, source, comment count, time,
 * an optional recommended tag and an optional image. The list is held by reference and read at
 * bind time through getArticle, and the title font size is taken from FontManager on every bind.
 */
package com.welsadex.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.ui.adapter.holder.BaseArticleViewHolder;
import com.welsadex.tools.FontManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.TimeUtils;
import com.welsadex.util.UiUtils;

import java.util.List;

public class MainContentArticleAdapter extends RecyclerView.Adapter {

    private List<Article>   articles;

    public MainContentArticleAdapter(List<Article> articles) {
        this.articles = articles;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter before the rows change.
     */
    public void setArticles(List<Article> articles) {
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
    public BaseArticleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new BaseArticleViewHolder(View.inflate(parent.getContext(), R.layout.item_base_article,
                null));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseArticleViewHolder) holder, position);
    }

    public void bindViewHolder(BaseArticleViewHolder holder, int position) {
        Article article = getArticle(position);
        // 推荐
        holder.recommendText.setVisibility(article.getRecommended() == 1 ? View.VISIBLE : View.GONE);
        holder.titleText.setText(ObjectUtils.toSafeString(article.getTitle()));
        // Applied on every bind, so a changed font setting reaches each row as it is rebound.
        UiUtils.applyFontSize(holder.titleText, FontManager.getInstance().getFontSize());
        holder.sourceText.setText(ObjectUtils.toSafeString(article.getSource()));
        holder.commentText.setText(article.getComment() + "人评论");
        holder.timeText.setText(TimeUtils.formatTime(article.getTime()));
        String imageUrl = article.getImage();
        // An empty or null image url hides the whole image container and skips loading.
        int visibility = TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE;
        holder.imageParent.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            ImageLoader.display(holder.image, imageUrl);
        }
    }
}
