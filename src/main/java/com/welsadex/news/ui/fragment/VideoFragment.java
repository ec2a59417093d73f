/*
 * Shows one video category as a pull-to-refresh list in which a single player, shared through
 * MainActivity, plays inside one row at a time. Loading follows the same path as the article list:
 * two NewsStruct requests go to ArticleListLoader and their results come back through onChanged.
 * playingPosition is the adapter position of the row that holds the player, or -1 when no row
 * does. A click on the play overlay puts the player into that row. As rows scroll off and back on
 * screen, the attach and detach callbacks take the player out to the small screen or put it back
 * into its row. The controller calls back through VideoHost, and syncPlayer and stopPlayback let
 * outside code react to tab changes.
 */
package com.welsadex.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Classify;
import com.welsadex.news.data.manager.ArticleListLoader;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.news.data.struct.NewsStruct;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.VideoDetailActivity;
import com.welsadex.news.ui.adapter.MainContentVideoAdapter;
import com.welsadex.news.ui.video.VideoPlayController;
import com.welsadex.news.ui.view.GrayShallowDivider;
import com.welsadex.refresh.SunFooter;
import com.welsadex.refresh.SunRefreshLayout;
import com.welsadex.tools.FontManager;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.NetworkUtils;
import com.welsadex.util.ToastUtils;
import com.welsadex.view.TiRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 *
 */
public class VideoFragment extends Fragment implements Observer, VideoPlayController.VideoHost,
        TiRecyclerView.OnItemChildClickListener, View.OnClickListener, OnLoadMoreListener, OnRefreshListener,
        RecyclerView.OnChildAttachStateChangeListener {

    public static final String TAG = "com.welsadex.news.ui.fragment.VideoFragment";

    /**
     * Bundle key holding a position in the video categories list.
     */
    public static final String INDEX_KEY = "index_key";

    private View rootView;
    private SunRefreshLayout refreshLayout;
    private SunFooter footer;
    /**
     * Player controller taken from the activity; matchesClassify tells whether its current video
     * belongs to this category.
     */
    private VideoPlayController playerManager;
    private TiRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MainContentVideoAdapter adapter;
    private long lastRefreshTime;

    private View loadingView;
    private View noNetView;
    private NewsStruct refreshRequest;
    private NewsStruct loadMoreRequest;
    private Classify classify;
    /**
     * Adapter position of the row holding the player, or -1; most player actions here check it
     * together with matchesClassify.
     */
    private int playingPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView mView = " + rootView + ", name = " + classify.getName());
        // Views, adapter and requests are built only on the first call, so rows loaded earlier
        // survive when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_base_news_page_content, null);
            refreshLayout = rootView.findViewById(R.id.main_base_news_page_content_refresh_view);
            footer = rootView.findViewById(R.id.main_base_news_page_refresh_footer);
            recyclerView = rootView.findViewById(R.id.main_base_news_page_content_rv);
            loadingView = rootView.findViewById(R.id.main_base_news_page_loading_view);
            noNetView = rootView.findViewById(R.id.main_base_news_page_no_net_ll);

            loadingView.setVisibility(View.VISIBLE);
            noNetView.setVisibility(View.GONE);

            initViews();
        }

        // A view that still has a parent cannot be added to a new container, so the cached root is
        // detached first.
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            rootParent.removeView(rootView);
        }

        // The controller is fetched and this fragment is registered on every view creation; the
        // host activity must be a MainActivity or the cast fails.
        playerManager = ((MainActivity) getActivity()).getSunController();
        playerManager.addCallback(this);

        return rootView;
    }

    private void initViews() {
        loadingView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noNetView.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GrayShallowDivider(getActivity(), LinearLayoutManager.VERTICAL));

        // The adapter starts with no rows; onChanged supplies them when the first refresh returns.
        adapter = new MainContentVideoAdapter(null);
        recyclerView.setAdapter(adapter);
        // RecyclerView item delegate
        List<Integer> childrenId = new ArrayList<>();
        // Only clicks on these three child views reach onItemChildClick: share, the bottom bar
        // that opens the detail page, and the play overlay.
        childrenId.add(R.id.item_main_video_share_view);
        childrenId.add(R.id.item_main_video_bottom_ll);
        childrenId.add(R.id.item_main_video_play_info_fl);
        recyclerView.setOnItemChildClickListener(this, childrenId);

        // These callbacks let the player leave a row that scrolls off screen and return to it when
        // the row comes back.
        recyclerView.addOnChildAttachStateChangeListener(this);

        // Both requests are tagged "Video"; onChanged tells them apart by action type, 0 for
        // refresh and 1 for load-more.
        refreshRequest = new NewsStruct("Video", classify.getId(), 0, this);
        loadMoreRequest = new NewsStruct("Video", classify.getId(), 1, this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.autoRefresh();

        FontManager.getInstance().addObserver(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        if (refreshRequest.getState() != NewsStruct.STATE_LOADING) {
            refreshRequest.reset();
        }

        // The full-page loading view appears only while the list is empty.
        loadingView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        // Set again on each refresh because onStop clears the observer.
        refreshRequest.setObserver(this);
        ArticleListLoader.getInstance().load(refreshRequest);

        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        // The no-network view acts as a retry button, ignored while a refresh is already running.
        if ((v == noNetView) && (!refreshLayout.isRefreshing())) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // With the footer in its no-more-data state, load-more only closes its animation.
        if (footer.isNoMoreData()) {
            refreshLayout.finishLoadMore();
            return;
        }

        if (loadMoreRequest.getState() != NewsStruct.STATE_LOADING) {
            loadMoreRequest.reset();
        }

        loadMoreRequest.setObserver(this);
        ArticleListLoader.getInstance().load(loadMoreRequest);
    }

    @Override
    public void onChanged(final Object data) {
        if (data instanceof NewsStruct) {
            NewsStruct projectRequest = (NewsStruct) data;
            if (projectRequest.getActionType() == 0) { // 刷新
                if (projectRequest.getState() == 2) {
                    // A refresh replaces every row, so the old playingPosition would point at a
                    // different video; if the player is showing this category it is released and
                    // the position cleared before the new list goes in.
                    if (playerManager.matchesClassify(classify.getId())) {
                        playingPosition = -1;
                        playerManager.releaseVideo();
                    }
                    footer.clearLoadText();
                    adapter.setArticles(projectRequest.getArticleList());
                    adapter.notifyDataSetChanged();

                    lastRefreshTime = System.currentTimeMillis();
                    // scroll to top
                    recyclerView.smoothScrollToPosition(0);
                } else if (projectRequest.getState() == 4) {
                    footer.showNoMoreData();
                }

                // The header closes with a result based on state 2, and the no-network view shows
                // whenever the list is still empty.
                refreshLayout.toggleRefreshResult(projectRequest.getState() == 2);
                loadingView.setVisibility(View.GONE);
                noNetView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                projectRequest.reset();
            } else {
                if (projectRequest.getState() == 2) {
                    // Only the last getChangeCount() rows count as new: with 20 rows and a change
                    // count of 10, positions 10 to 19 are reported as inserted.
                    adapter.setArticles(projectRequest.getArticleList());
                    adapter.notifyItemRangeInserted(
                            adapter.getItemCount() - projectRequest.getChangeCount(), projectRequest.getChangeCount());
                } else if (projectRequest.getState() == 4) {
                    footer.showNoMoreData();
                }
                refreshLayout.finishLoadMore(projectRequest.getState() == 2);
                projectRequest.reset();
            }
        } else if (data == FontManager.UpdateType.CHANGE_SIZE) {
            // A font size change alters row layout, so every row is bound again.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChildClick(RecyclerView parent, RecyclerView.ViewHolder viewHolder, View childView, int position, float mx, float my) {
        // Sharing needs the row's article; without one the click is dropped.
        if (childView.getId() == R.id.item_main_video_share_view) { // 分享按钮
            Article article = adapter.getArticle(position);
            if (article == null) {
                return;
            }
            UMengManager.shareVideo(getActivity(), article.getShare_url(),
                    article.getTitle(), article.getImage(), article.getDesc(),
                    new UMengManager.DefaultUMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Only the two share targets checked here dispatch a task event; every
                            // result shows the success toast.
                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                TaskManager.dispatchEvent(TaskManager.Type.SHARE_NEWS_VIDEO_WX);
                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                TaskManager.dispatchEvent(TaskManager.Type.SHARE_NEWS_VIDEO_FRIENDS);
                            }
                            ToastUtils.show("分享成功");
                        }
                    });
        } else if (childView.getId() == R.id.item_main_video_bottom_ll) {
            // 跳转到视频详情页面
            Article article = adapter.getArticle(position);
            if (article == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("Article", article);
            // If this row's play container holds the player, the current playback position also
            // goes to the detail page under "POSITION".
            if (viewHolder instanceof MainContentVideoAdapter.MainVideoViewHolder) {
                MainContentVideoAdapter.MainVideoViewHolder holder = (MainContentVideoAdapter.MainVideoViewHolder) viewHolder;
                if (holder.playContentLayout.getChildCount() > 0) {
                    bundle.putLong("POSITION", playerManager.getPlayPosition());
                }
            }

            Intent mIntent = new Intent(getActivity(), VideoDetailActivity.class);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        } else if (childView.getId() == R.id.item_main_video_play_info_fl) {
            // start play
            MainContentVideoAdapter.MainVideoViewHolder holder = (MainContentVideoAdapter.MainVideoViewHolder) viewHolder;
            // The overlay is hidden before the player is placed in this row.
            holder.playInfoLayout.setVisibility(View.GONE);

            // If the player belongs to another category or another row, it is detached from its
            // old container, that row's overlay is shown again and the video is released; a click
            // on the row that is already playing skips this and only reattaches.
            if (!playerManager.matchesClassify(classify.getId())
                    || playingPosition != position) {
                // 恢复上一个播放条目的信息视图并释放播放器
                ViewParent rootParent = playerManager.detachVideoView();
                if (rootParent != null) {
                    // detachVideoView returns the container the player left; one level up from
                    // that container is the view that holds the row's overlay.
                    rootParent = rootParent.getParent();
                    if (rootParent instanceof View) {
                        View infoLayout = ((View) rootParent).findViewById(R.id.item_main_video_play_info_fl);
                        if (infoLayout != null) {
                            infoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                playerManager.releaseVideo();
            }

            // playingPosition is updated before the player is attached to this row and started on
            // its article.
            playingPosition = position;
            // 再把播放器放到当前播放位置的一个item中
            playerManager.attachToContainer(holder.playContentLayout);
            playerManager.playArticle(adapter.getArticle(playingPosition));
        }
    }

    @Override
    public void onVideoStopped() {
        // The row that held the player is rebound so the adapter redraws it, then no row holds the
        // player.
        if (adapter != null && playingPosition >= 0) {
            adapter.notifyItemChanged(playingPosition);
        }
        playingPosition = -1;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Rows are recycled, so every row entering the window starts with its overlay visible,
        // whatever position it showed before.
        RelativeLayout infoLayout = view.findViewById(R.id.item_main_video_play_info_fl);
        infoLayout.setVisibility(View.VISIBLE);

        // A row gets the player back only when the player belongs to this category and this
        // category is the selected video tab.
        if (!playerManager.matchesClassify(classify.getId())) {
            return;
        }

        int currentIndex = ClassifyManager.getInstance().getSelectedVideoIndex();
        Classify classify = CollectionUtils.get(ClassifyManager.getInstance().getVideoClassifies(), currentIndex);
        // Compared by reference with the Classify object of the selected tab; the local variable
        // shadows the field, hence this.classify.
        if (classify != this.classify) {
            return;
        }

        int childPosition = recyclerView.getChildAdapterPosition(view);
        // When the playing row comes back into view, its container is emptied and the player is
        // attached there again with the overlay hidden.
        if (playingPosition == childPosition) {
            FrameLayout playContentLayout = view.findViewById(R.id.item_main_video_play_content_fl);
            playContentLayout.removeAllViews();
            infoLayout.setVisibility(View.GONE);
            playerManager.attachToContainer(playContentLayout);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        FrameLayout contentLayout = view.findViewById(R.id.item_main_video_play_content_fl);
        // A row that leaves the window while holding the player gives it up: if isActive reports
        // true the player moves to the small screen, otherwise it is released.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
            if (playerManager.isActive()) {
                playerManager.moveToSmallScreen();
            } else {
                playerManager.releaseVideo();
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        int index = args.getInt(INDEX_KEY);
        // A missing INDEX_KEY reads as 0, the first video category.
        classify = ClassifyManager.getInstance().getVideoClassifies().get(index);
    }

    @Override
    public void onStop() {
        super.onStop();

        // For a request that is not idle, the observer is cleared so its result no longer reaches
        // onChanged, and the matching layout state is toggled.
        if (refreshRequest.getState() != NewsStruct.STATE_IDLE) {
            refreshRequest.setObserver(null);
            refreshLayout.toggleRefresh();
        }

        if (loadMoreRequest.getState() != NewsStruct.STATE_IDLE) {
            loadMoreRequest.setObserver(null);
            refreshLayout.toggleLoadMore();
        }
    }

    public void refreshIfStale() {
        // Does nothing until both the category and the views exist.
        if (classify == null || refreshLayout == null) {
            return;
        }

        // 5分钟自动刷新
        if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime > 300000L && !NetworkUtils.isNetworkUnavailable()) {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.autoRefresh();
            }
        }
    }

    public void release() {
        if (refreshRequest != null) {
            refreshRequest.release();
        }
        if (loadMoreRequest != null) {
            loadMoreRequest.release();
        }
        // Removes the callback that onCreateView registered.
        if (playerManager != null) {
            playerManager.removeCallback(this);
        }

        FontManager.getInstance().removeObserver(this);
    }

    @Override
    public FrameLayout getVideoContainer() {
        // A container is returned only when the player belongs to this category and this category
        // is the selected tab; otherwise the controller gets null.
        if (!playerManager.matchesClassify(classify.getId())) {
            return null;
        }

        int curTabIndex = ClassifyManager.getInstance().getSelectedVideoIndex();
        Classify curTab = CollectionUtils.get(ClassifyManager.getInstance().getVideoClassifies(), curTabIndex);
        if (curTab != classify) {
            return null;
        }

        FrameLayout playContentLayout = null;
        // The playing row must lie within the range the layout manager reports as visible, and it
        // must have a bound holder; otherwise null is returned.
        if (playingPosition <= layoutManager.findLastVisibleItemPosition()
                && playingPosition >= layoutManager.findFirstVisibleItemPosition()) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playingPosition);
            if (holder != null) {
                View view = holder.itemView;
                playContentLayout = view.findViewById(R.id.item_main_video_play_content_fl);
            }
        }
        return playContentLayout;
    }

    @Override
    public void attachVideo(FrameLayout container) {
        // The overlay beside the container is shown again and playingPosition is cleared, so no
        // row of this list holds the player afterwards.
        if (container != null) {
            ViewParent rootParent = container.getParent();
            if (rootParent instanceof View) {
                View infoLayout = ((View) rootParent).findViewById(R.id.item_main_video_play_info_fl);
                if (infoLayout != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        playingPosition = -1;
    }

    public void syncPlayer() {
        // Runs only while a row of this list holds the player's current video.
        if (playerManager == null || classify == null || playingPosition < 0
                || !playerManager.matchesClassify(classify.getId())) {
            return;
        }

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playingPosition);
        // Only a row currently bound to a holder can be synced; otherwise nothing changes.
        if (holder instanceof MainContentVideoAdapter.MainVideoViewHolder) {
            MainContentVideoAdapter.MainVideoViewHolder videoViewHolder = (MainContentVideoAdapter.MainVideoViewHolder) holder;

            int curTabIndex = ClassifyManager.getInstance().getSelectedVideoIndex();
            Classify curTab = CollectionUtils.get(ClassifyManager.getInstance().getVideoClassifies(), curTabIndex);
            // If this category is the selected tab and the player is in the small screen, it moves
            // back into the row with the overlay hidden; if another tab is selected and the row
            // still holds the player, the player is taken out and sent to the small screen.
            if (curTab == classify) {
                if (playerManager.isSmallScreenShown()) {
                    videoViewHolder.playInfoLayout.setVisibility(View.GONE);
                    playerManager.attachToContainer(videoViewHolder.playContentLayout);
                }
            } else {
                // 离开视频分类了
                if (videoViewHolder.playContentLayout.getChildCount() > 0) {
                    videoViewHolder.playContentLayout.removeAllViews();
                    videoViewHolder.playInfoLayout.setVisibility(View.VISIBLE);
                    playerManager.moveToSmallScreen();
                }
            }
        }
    }

    public void pausePlayback() {
        // Pausing goes through stopPlayback, so it also releases the video.
        stopPlayback();
    }

    public void stopPlayback() {
        if (playerManager == null || classify == null || playingPosition < 0
                || !playerManager.matchesClassify(classify.getId())) {
            return;
        }

        // The video is released only if the player view was attached somewhere; after that, the
        // overlay beside its old container is shown again.
        ViewParent rootParent = playerManager.detachVideoView();
        if (rootParent != null) {
            playerManager.releaseVideo();
            rootParent = rootParent.getParent();
            if (rootParent instanceof View) {
                View infoLayout = ((View) rootParent).findViewById(R.id.item_main_video_play_info_fl);
                if (infoLayout != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
