/*
 * Shows one article and the list beneath it, which holds related articles and comments, plus a
 * bottom bar for writing comments, jumping to them, showing their count and sharing. initData
 * takes the article from the intent, or builds one from its id alone, then creates a WebModel and
 * registers as its observer. The list is built at once when the article already has a url, and
 * otherwise when the model reports ID_DETAIL. Model results arrive through onChanged, which hands
 * them to the WebAdapter, and user actions on the list or the comment dialog go back to the model.
 * Resume and pause report start and stop events to TaskManager, and onDestroy detaches from the
 * model.
 */
package com.welsadex.news.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Comment;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.news.ui.adapter.WebAdapter;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.WebModel;
import com.welsadex.news.ui.view.CommentDialog;
import com.welsadex.news.ui.view.GrayShallowDivider;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.Logger;
import com.welsadex.util.ToastUtils;
import com.welsadex.util.UiUtils;
import com.welsadex.view.TiRecyclerView;

public class WebActivity extends BaseAppCompatActivity implements Observer, CommentDialog.CommentListener, TiRecyclerView.OnItemClickListener, TiRecyclerView.OnScrollStateChangedListener, TiRecyclerView.OnChildClickListener {

    public static final  String    TAG           = WebActivity.class.getName();
    /**
     * Intent keys: a caller passes either a whole Article parcel under EXTRA_ARTICLE or only its
     * id under EXTRA_ARTICLE_ID, and the parcel wins when both are present.
     */
    public static final  String    EXTRA_ARTICLE = "Article";
    public static final  String    EXTRA_ARTICLE_ID = "Article_ID";

    private TiRecyclerView        recyclerView;
    private Article               article;
    /**
     * Stays null until initRecyclerView runs, which is why scrollToLatestComment, onBackPressed
     * and onDestroy check it first.
     */
    private WebAdapter            webAdapter;
    private View                  closeView;
    private View                  writeCommentView;
    private View                  commentIconView;
    private TextView              commentCountView;
    private View                  shareView;
    private CommentDialog         commentDialog;
    private WebModel              webModel;

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_web;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBarTransparent(this);
        UiUtils.adjustStatusBar(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        recyclerView = (TiRecyclerView) findViewById(R.id.web_recycler_view);
        writeCommentView = findViewById(R.id.chip_cs_write_comment_tv);
        commentIconView = findViewById(R.id.chip_cs_comment_icon_view);
        commentCountView = (TextView) findViewById(R.id.chip_cs_comment_count_tv);
        shareView = findViewById(R.id.chip_cs_share_view);
        UiUtils.adjustStatusBar(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        commentIconView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        article = getIntent().getParcelableExtra(EXTRA_ARTICLE);
        Logger.debug(TAG, " mArticle = " + article);
        // With no parcel the article is built from the id alone, which defaults to 0 when that
        // extra is missing too.
        if (article == null) {
            article = new Article(getIntent().getIntExtra(EXTRA_ARTICLE_ID, 0));
        }
        webModel = new WebModel(article);
        webModel.addObserver(this);

        // Shows the count carried by the incoming article before any comments are loaded.
        updateCommentCount();

        webModel.loadRelated();
        // Without a url the list waits for the ID_DETAIL update in onChanged, which calls
        // initRecyclerView then.
        if (!TextUtils.isEmpty(article.getUrl())) {
            initRecyclerView();
        }
    }

    /**
     * Gives the adapter the article and the two page containers it works with, and registers only
     * the like view inside rows for child clicks. The first comment load starts only after the
     * adapter exists, because onChanged writes comment results into it.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GrayShallowDivider(this, LinearLayoutManager.VERTICAL));
        webAdapter = new WebAdapter(this, article, findViewById(R.id.web_non_video_layout_ll), (ViewGroup) findViewById(R.id.web_video_layout_rl));
        recyclerView.setAdapter(webAdapter);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setChildClickListener(this, R.id.item_web_commend_like_ll);

        webModel.loadComments();
        recyclerView.setOnScrollStateChangedListener(this);
    }

    private void updateCommentCount() {
        // Hides the badge when the count is 0 or less. For example, 12 shows "12" and 0 hides the
        // view.
        commentCountView.setVisibility(article.getComment() > 0 ? View.VISIBLE : View.GONE);
        if (article.getComment() > 0) {
            commentCountView.setText(String.valueOf(article.getComment()));
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Uses the TiRecyclerView field rather than the parameter because isScrolledToBottom is
        // defined there. Coming to rest at the bottom requests comments again from the model.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.recyclerView.isScrolledToBottom()) {
            webModel.loadComments();
        }
    }

    @Override
    public void onChanged(Object data) {
        // Each update from WebModel refreshes one part. ID_DETAIL builds the list, a Comment
        // object refreshes that single comment, and RELATED and COMMENT replace whole lists.
        // ADD_COMMENT passes the full comment list and the change size to appendComments.
        if (data == WebModel.UpdateType.ID_DETAIL) {
            initRecyclerView();
        } else if (data instanceof Comment) {
            webAdapter.refreshComment((Comment) data);
        } else if (data == WebModel.UpdateType.RELATED) {
            webAdapter.setArticles(webModel.getRelatedList());
        } else if (data == WebModel.UpdateType.COMMENT) {
            webAdapter.setComments(webModel.getCommentList());
            updateCommentCount();
        } else if (data == WebModel.UpdateType.ADD_COMMENT) {
            webAdapter.appendComments(webModel.getCommentList(), webModel.getCommentChangeSize());
            updateCommentCount();
        } else if (data == WebModel.UpdateType.PUBLISH_COMMENT) {
            scrollToLatestComment();
        }
    }

    /**
     * Scrolls to the adapter's last row. It runs both after PUBLISH_COMMENT and when the comment
     * icon is tapped.
     */
    private void scrollToLatestComment() {
        if (webAdapter != null) {
            recyclerView.smoothScrollToPosition(webAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            case R.id.chip_cs_write_comment_tv:
                // The dialog is created on first use and then reused, and a tap while it is
                // already showing does nothing.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(this);
                }
                if (!commentDialog.isShowing()) {
                    commentDialog.showWithListener(this);
                }
                break;
            case R.id.chip_cs_comment_icon_view:
                scrollToLatestComment();
                break;
            case R.id.chip_cs_share_view:
                shareArticle();
                break;
            default:
                break;
        }
    }

    private void shareArticle() {
        // Nothing is shared when the article has no share url.
        if (TextUtils.isEmpty(article.getShare_url())) {
            return;
        }
        UMengManager.shareWebPage(this, article.getShare_url(), article.getTitle(), article.getImage(), article.getDesc(), new UMengManager.DefaultUMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Only the two WeChat targets report task events, each its own type, while the
                // toast shows for every platform that reports a result.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    TaskManager.dispatchEvent(TaskManager.Type.SHARE_NEWS_ARTICLE_WX);
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    TaskManager.dispatchEvent(TaskManager.Type.SHARE_NEWS_ARTICLE_FRIENDS);
                }

                ToastUtils.showToast("分享成功");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMengManager after the normal handling.
        UMengManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onTextConfirmed(String comment) {
        // Blank input is dropped. When the model later reports PUBLISH_COMMENT, onChanged scrolls
        // to the end.
        if(!TextUtils.isEmpty(comment)) {
            webModel.publishComment(comment);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position, float x, float y) {
        // Only related-article rows open anything. The adapter position is converted to an index
        // in its article list, and the chosen article opens in a new WebActivity while this one
        // finishes, so chained articles do not pile up on the back stack.
        if (webAdapter.isArticlePosition(position)) {
            Article article = webAdapter.getArticle(webAdapter.toArticleIndex(position));
            if (article == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_ARTICLE, article);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onItemChildClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View v, int position, float x, float y) {
        // Like taps act only on comment rows, and the position is mapped to a comment index before
        // that comment goes to the model.
        if (v.getId() == R.id.item_web_commend_like_ll) {
            if (webAdapter.isCommentPosition(position)) {
                Comment lComment = webAdapter.getComment(webAdapter.toCommentIndex(position));
                Logger.debug(TAG, "click lComment = " + lComment);
                webModel.likeComment(lComment);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The article id is set as the current item before START_NEWS_ARTICLE is dispatched.
        // onPause dispatches the matching STOP event, so each visible stretch is reported as a
        // pair.
        TaskManager.setCurrentItemId(TaskManager.Type.START_NEWS_ARTICLE, String.valueOf(article.getId()));
        TaskManager.dispatchEvent(TaskManager.Type.START_NEWS_ARTICLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_ARTICLE);
    }

    @Override
    public void onBackPressed() {
        // The adapter gets the first chance at a back press, and when it consumes the press the
        // activity stays open.
        if (webAdapter != null && webAdapter.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the model from calling onChanged on this destroyed activity. After
        // that an open dialog is dismissed and the adapter is released.
        webModel.removeObserver(this);
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        if (webAdapter != null) {
            webAdapter.release();
        }
    }
}
