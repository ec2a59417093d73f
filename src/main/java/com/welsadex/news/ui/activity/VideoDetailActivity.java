/*
 * Plays one video article and lists its related articles and comments below the player. initData
 * takes the Article from the intent, or builds one from an id, and wraps it in a VideoDetailModel.
 * When the article already has a url, the list is set up at once; otherwise setupRecyclerView
 * waits for the ID_DETAIL update, and all later data arrives through onChanged. A single
 * VideoPlayView moves between an inline container and a full-screen container as the orientation
 * changes. It is released on pause, on window detach and on destroy, and ensurePlayView creates it
 * again when the window attaches.
 */
package com.welsadex.news.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Comment;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.news.ui.adapter.VideoDetailAdapter;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.VideoDetailModel;
import com.welsadex.news.ui.video.VideoPlayView;
import com.welsadex.news.ui.view.CommentDialog;
import com.welsadex.news.ui.view.GrayShallowDivider;
import com.welsadex.news.ui.view.SunRelativeLayout;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.Logger;
import com.welsadex.util.ToastUtils;
import com.welsadex.util.UiUtils;
import com.welsadex.view.TiRecyclerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoDetailActivity extends BaseAppCompatActivity implements Observer, VideoPlayView
    .CompletionListener, SunRelativeLayout.LayoutListener, CommentDialog.CommentListener,
    TiRecyclerView.OnItemClickListener,
    TiRecyclerView.OnChildClickListener, TiRecyclerView.OnScrollStateChangedListener {


  public static final String TAG = VideoDetailActivity.class.getName();

  /**
   * Key for a Parcelable Article; when it is absent, ARTICLE_ID_EXTRA (default 0) is used to build
   * a bare Article.
   */
  public static final String ARTICLE_EXTRA = "Article";
  public static final String ARTICLE_ID_EXTRA = "Article_ID";
  /**
   * A long playback position to resume from; it is read only when the article already has a url.
   */
  public static final String POSITION_EXTRA = "POSITION";

  private View writeCommentView;
  private View commentIconView;
  private TextView commentCountView;
  private View shareView;
  private View closeView;

  private TiRecyclerView recyclerView;
  private VideoDetailAdapter adapter;
  private VideoDetailModel model;
  private Article article;
  private CommentDialog commentDialog;

  private ImageView coverImage;

  /**
   * videoContainer holds the player in portrait and fullScreenContainer holds it in any other
   * orientation. The player is removed from both before it is added to either, since a view can
   * have only one parent.
   */
  private FrameLayout videoContainer;
  private FrameLayout fullScreenContainer;

  /**
   * releasePlayer sets this to null and ensurePlayView creates it again, so some methods check it
   * for null before use.
   */
  private VideoPlayView videoPlayView;
  private SunRelativeLayout rootLayout;

  /**
   * The last orientation handled by onConfigChanged; it stays null until the first change, so that
   * first change is always applied.
   */
  private Integer orientation = null;

  @Override
  protected void initBeforeView() {
    UiUtils.prepareWindow(this);
    UiUtils.setupWindow(this);
  }

  @Override
  protected void initView() {
    rootLayout = (SunRelativeLayout) findViewById(R.id.video_detail_root_sun_rl);
    coverImage = (ImageView) findViewById(R.id.video_detail_video_iv);

    videoContainer = (FrameLayout) findViewById(R.id.video_detail_video_play_fl);
    fullScreenContainer = (FrameLayout) findViewById(R.id.video_detail_video_full_screen_fl);
    videoPlayView = new VideoPlayView(VideoDetailActivity.this);

    recyclerView = (TiRecyclerView) findViewById(R.id.video_detail_recycler_view);
    writeCommentView = findViewById(R.id.chip_cs_write_comment_tv);
    commentIconView = findViewById(R.id.chip_cs_comment_icon_view);
    commentCountView = (TextView) findViewById(R.id.chip_cs_comment_count_tv);
    shareView = findViewById(R.id.chip_cs_share_view);
    closeView = findViewById(R.id.video_detail_close_view);
    UiUtils.fitStatusBarView(findViewById(R.id.status_bar_bg_view));
  }

  /**
   * Creates a player only after releasePlayer has cleared the field, so an existing player is
   * never replaced.
   */
  private void ensurePlayView() {
    if (videoPlayView == null) {
      videoPlayView = new VideoPlayView(VideoDetailActivity.this);
      // The same set-up as initListener gives the first player.
      videoPlayView.setCompletionListener(this);
      videoPlayView.setGestureType(1);
    }
  }

  @Override
  protected void initListener() {
    writeCommentView.setOnClickListener(this);
    commentIconView.setOnClickListener(this);
    shareView.setOnClickListener(this);
    closeView.setOnClickListener(this);
    coverImage.setOnClickListener(this);

    rootLayout.addListener(this);

    videoPlayView.setCompletionListener(this);
    videoPlayView.setGestureType(1);
  }

  @Override
  protected void initData() {
    article = getIntent().getParcelableExtra(ARTICLE_EXTRA);
    Logger.d(TAG, " mArticle = " + article);
    if (article == null) {
      // Opening by id builds a bare Article; a missing id extra gives id 0.
      int lArticleId = getIntent().getIntExtra(ARTICLE_ID_EXTRA, 0);
      article = new Article(lArticleId);
    }

    model = new VideoDetailModel(article);
    model.addObserver(this);

    updateCommentCount();
    model.loadRelated();

    // Without a url the list waits for loadRelated. Its ID_DETAIL update calls setupRecyclerView
    // instead.
    if (!TextUtils.isEmpty(article.getUrl())) {
      setupRecyclerView();
      // The resume position is applied only on this path and only when it is above 0; the
      // ID_DETAIL path does not read it.
      long lPlayPosition = getIntent().getLongExtra(POSITION_EXTRA, 0);
      Logger.d(TAG, "lPlayPosition = " + lPlayPosition);
      if (lPlayPosition > 0) {
        videoPlayView.setNewPosition(lPlayPosition);
      }
    }
  }

  /**
   * Called from initData or from the ID_DETAIL update. The first comment page is requested once
   * the adapter exists, and the closing onClick(coverImage) starts playback as if the user had
   * tapped the cover.
   */
  private void setupRecyclerView() {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(manager);
    recyclerView.addItemDecoration(new GrayShallowDivider(this, LinearLayoutManager.VERTICAL));
    adapter = new VideoDetailAdapter(article);
    recyclerView.setAdapter(adapter);
    recyclerView.setOnItemClickListener(this);
    recyclerView.setOnItemChildClickListener(this, R.id.item_web_commend_like_ll);
    model.loadComments();
    recyclerView.setOnScrollStateChangedListener(this);
    ImageLoader.load(coverImage, article.getImage());
    onClick(coverImage);
  }

  private void updateCommentCount() {
    // A count of 0 or less hides the view; otherwise the number is shown, so 12 comments shows
    // "12".
    commentCountView.setVisibility(article.getComment() > 0 ? View.VISIBLE : View.GONE);
    if (article.getComment() > 0) {
      commentCountView.setText(String.valueOf(article.getComment()));
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    // Stopping at the bottom of the list asks for the next comment page, which arrives as
    // ADD_COMMENT.
    if (newState == RecyclerView.SCROLL_STATE_IDLE && this.recyclerView.isScrolledToBottom()) {
      model.loadComments();
    }
  }

  @Override
  public void onChanged(Object data) {
    if (data == VideoDetailModel.UpdateType.ID_DETAIL) {
      setupRecyclerView();
    } else if (data instanceof Comment) {
      adapter.refreshComment((Comment) data);
    } else if (data == VideoDetailModel.UpdateType.LOOK) {
      adapter.notifyItemChanged(0);
    } else if (data == VideoDetailModel.UpdateType.RELATED) {
      adapter.setArticles(model.getRelatedList());
    } else if (data == VideoDetailModel.UpdateType.COMMENT) {
      adapter.setComments(model.getCommentList());
      updateCommentCount();
    } else if (data == VideoDetailModel.UpdateType.ADD_COMMENT) {
      // Only the newly added comments, counted by getCommentChangeSize, are appended.
      adapter.appendComments(model.getCommentList(), model.getCommentChangeSize());
      updateCommentCount();
    } else if (data == VideoDetailModel.UpdateType.PUBLISH_COMMENT) {
      scrollToLatestComment();
    }
  }

  private void scrollToLatestComment() {
    // Before setupRecyclerView has created the adapter, this does nothing; otherwise it scrolls to
    // the last adapter row.
    if (adapter != null) {
      recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.chip_cs_comment_icon_view:
        scrollToLatestComment();
        break;
      case R.id.video_detail_close_view:
        onBackPressed();
        break;
      case R.id.chip_cs_share_view:
        share();
        break;
      case R.id.video_detail_video_iv:
        // The cover starts playback only when there is a url. The cover is hidden, the player is
        // detached from both containers and placed inline, and its controller is shown.
        if (!TextUtils.isEmpty(article.getUrl())) {
          coverImage.setVisibility(View.GONE);
          fullScreenContainer.removeAllViews();
          videoContainer.removeAllViews();
          videoContainer.addView(videoPlayView);
          videoPlayView.play(article);
          videoPlayView.setShowMediaController(true);
          videoPlayView.showController();
        }
        break;
      case R.id.chip_cs_write_comment_tv:
        // The dialog is created on first use and then reused, and it is not shown a second time
        // while it is already on screen.
        if (commentDialog == null) {
          commentDialog = new CommentDialog(this);
        }

        if (!commentDialog.isShowing()) {
          commentDialog.showWithListener(this);
        }
        break;
    }
  }

  private void share() {
    // Nothing is shared without a share url. A WeChat chat share and a WeChat moments share raise
    // different task events, and every reported result shows the success toast.
    if (TextUtils.isEmpty(article.getShare_url())) {
      return;
    }
    UMengManager.shareVideo(this, article.getShare_url(), article.getTitle(),
        article.getImage(), article.getDesc(), new UMengManager.DefaultUMShareListener() {
          @Override
          public void onResult(SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
              TaskManager.dispatchEvent(TaskManager.Type.SHARE_NEWS_VIDEO_WX);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
              TaskManager.dispatchEvent(TaskManager.Type.SHARE_NEWS_VIDEO_FRIENDS);
            }
            ToastUtils.show("分享成功");
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMengManager.handleActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.acitity_video_detail;
  }

  @Override
  public void onTextConfirmed(String text) {
    // Empty text is dropped; a published comment arrives as PUBLISH_COMMENT, which scrolls to the
    // end of the list.
    if (!TextUtils.isEmpty(text)) {
      model.publishComment(text);
    }
  }

  @Override
  public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position,
      float rawX, float rawY) {
    // Only related-article rows react, and the adapter position is converted to an index in the
    // article list. Because finish follows startActivity, the new detail screen replaces this one
    // and back does not return here.
    if (adapter.isRelatedArticlePosition(position)) {
      Article article = adapter.getArticle(adapter.toArticleIndex(position));
      if (article == null) {
        return;
      }

      Bundle bundle = new Bundle();
      bundle.putParcelable(VideoDetailActivity.ARTICLE_EXTRA, article);
      Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
      intent.putExtras(bundle);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onItemChildClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
      View childView, int position, float rawX, float rawY) {
    if (childView.getId() != R.id.item_web_commend_like_ll) {
      return;
    }
    // Likes apply only to comment rows, and the position is converted to a comment index before
    // the lookup.
    if (adapter.isCommentPosition(position)) {
      Comment lComment = adapter.getComment(adapter.toCommentIndex(position));
      Logger.d(TAG, "click lComment = " + lComment);
      model.likeComment(lComment);
    }
  }

  @Override
  public void onDismissed() {

  }

  @Override
  public void onConfigChanged(SunRelativeLayout layout, Configuration newConfig) {
    int lOrientation = newConfig.orientation;
    // Repeated callbacks with the same orientation are ignored. The orientation is stored even
    // when there is no player, so a later identical callback is still skipped.
    if (orientation != null && lOrientation == orientation) {
      return;
    }

    orientation = lOrientation;

    if (videoPlayView == null) {
      return;
    }

    // portrait keeps the player inline, any other orientation moves it to the full screen container
    fullScreenContainer.removeAllViews();
    videoContainer.removeAllViews();
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      videoContainer.addView(videoPlayView);
      // Back in portrait, a player status of 5 calls onVideoCompletion, which releases the player
      // and shows the cover again.
      boolean finished = videoPlayView.getVideoStatus() == 5;
      if (finished) {
        onVideoCompletion(null);
      }
    } else {
      fullScreenContainer.addView(videoPlayView);
    }
    videoPlayView.onOrientationChanged(newConfig);
  }

  @Override
  public void onWindowAttached(SunRelativeLayout layout) {
    ensurePlayView();
  }

  @Override
  public void onWindowDetached(SunRelativeLayout layout) {
    // Leaving the window stops and frees the player and clears the field; ensurePlayView rebuilds
    // it on the next attach.
    releasePlayer();
  }

  public void releasePlayer() {
    // videoContainer is null until initView has run, and in that case the method returns before
    // touching any view.
    if (videoContainer == null) {
      return;
    }
    fullScreenContainer.removeAllViews();
    videoContainer.removeAllViews();

    if (videoPlayView != null) {
      videoPlayView.stop();
      videoPlayView.release();
      videoPlayView.cancelOrientationUpdate();
      videoPlayView = null;
    }
  }

  @Override
  public void onVideoCompletion(IMediaPlayer player) {
    // Releases the player but keeps the object, so a later cover tap can play again with the same
    // view.
    videoPlayView.release();
    videoContainer.removeAllViews();
    fullScreenContainer.removeAllViews();

    coverImage.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Back in landscape requests portrait and consumes the key, so the first back press leaves
    // full screen instead of closing the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pausing stops and releases the player but keeps the object; the cover is shown again, so
    // playback restarts only when the cover is tapped.
    if (videoPlayView != null) {
      videoPlayView.stop();
      videoPlayView.release();
    }
    fullScreenContainer.removeAllViews();
    videoContainer.removeAllViews();

    coverImage.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    model.removeObserver(this);
    // An open comment dialog is dismissed before its reference is dropped, and releasePlayer then
    // frees the player.
    if (commentDialog != null) {
      if (commentDialog.isShowing()) {
        commentDialog.dismiss();
      }
      commentDialog = null;
    }
    releasePlayer();
  }

}
