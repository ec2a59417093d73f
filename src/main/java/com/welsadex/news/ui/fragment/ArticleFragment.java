/*
 * Shows one article category as a pull-to-refresh list. onCreateView builds the view tree once and
 * returns the same tree on later calls, and initViews wires the adapter, creates two request
 * objects and starts the first refresh. A pull-down or a load-more hands its own NewsStruct to the
 * shared ArticleListLoader, which reports back through onChanged. That callback updates the
 * adapter, the footer and the loading and no-network views, then resets the request so it can be
 * used again. setArguments must run before onCreateView because it picks the category that
 * initViews needs, and release unregisters from the font manager and frees both requests.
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Classify;
import com.welsadex.news.data.manager.ArticleListLoader;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.data.struct.NewsStruct;
import com.welsadex.news.ui.activity.WebActivity;
import com.welsadex.news.ui.adapter.MainContentArticleAdapter;
import com.welsadex.news.ui.view.GrayShallowDivider;
import com.welsadex.refresh.SunFooter;
import com.welsadex.refresh.SunRefreshLayout;
import com.welsadex.tools.FontManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.Logger;
import com.welsadex.util.NetworkUtils;
import com.welsadex.view.TiRecyclerView;

/**
 * 文章列表
 *
 */
public class ArticleFragment extends Fragment implements Observer, View.OnClickListener, OnLoadMoreListener, OnRefreshListener,
        TiRecyclerView.OnItemClickListener {

    public static final String TAG = "com.welsadex.news.ui.fragment.ArticleFragment";

    /**
     * Bundle key read by setArguments as a position in the selected article categories list.
     */
    public static final String INDEX_KEY = "index_key";

    private View rootView;
    private Classify classify;
    private SunRefreshLayout refreshLayout;
    private SunFooter footer;
    private TiRecyclerView recyclerView;
    private MainContentArticleAdapter adapter;
    /**
     * Wall-clock milliseconds of the last refresh start or refresh result; it stays zero until the
     * first refresh, which keeps refreshIfStale from doing anything.
     */
    private long lastRefreshTime;

    private View loadingView;
    private View noNetView;
    private NewsStruct refreshRequest;    // 下拉刷新
    private NewsStruct loadMoreRequest;   // 加载更多

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView mView = " + rootView + ", mClassify = " + classify);
        // The tree is inflated and initViews runs only once, so when the view is created again the
        // list keeps the rows it already loaded.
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

        // The cached root may still belong to the container of an earlier view, and a view that
        // has a parent cannot be added to another one, so it is detached first.
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            rootParent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        // Without a classify no requests are created and the layout callbacks are never
        // registered, so onRefresh and onLoadMore cannot run with null requests. The page then only
        // shows the loading view.
        if (classify == null) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noNetView.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GrayShallowDivider(getActivity(), LinearLayoutManager.VERTICAL));

        // The adapter starts with no articles; onChanged supplies the list when the first refresh
        // returns.
        adapter = new MainContentArticleAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);

        // onChanged treats action type 0 as a refresh result and any other type as a load-more
        // result; the load-more request is the one built with type 1.
        refreshRequest = new NewsStruct(classify.getId(), this);
        loadMoreRequest = new NewsStruct(classify.getId(), 1, this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.autoRefresh();    // 自动刷新

        // Registered so that a font size change rebinds every row; release removes this observer.
        FontManager.getInstance().addObserver(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // A request that is still loading is not reset and is passed to the loader again;
        // otherwise reset clears its last result before reuse.
        if (refreshRequest.getState() != NewsStruct.STATE_LOADING) {
            refreshRequest.reset();
        }

        // The full-page loading view appears only while the list is empty; once rows exist, only
        // the pull header shows progress.
        loadingView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        // The observer is set again on each refresh because onStop clears it.
        refreshRequest.setObserver(this);
        ArticleListLoader.getInstance().load(refreshRequest);

        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        // The no-network view works as a retry button and is ignored while a refresh is already
        // running.
        if ((v == noNetView) && (!refreshLayout.isRefreshing())) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // Once the footer shows that there is no more data, load-more only closes its animation
        // and sends no request.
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
                // In state 2 the whole list is replaced and the footer's no-more-data text is
                // cleared so paging can resume; in state 4 only the footer changes.
                if (projectRequest.getState() == 2) {
                    footer.clearLoadText();
                    adapter.setArticles(projectRequest.getArticleList());
                    adapter.notifyDataSetChanged();

                    lastRefreshTime = System.currentTimeMillis();
                    // scroll to top
                    recyclerView.smoothScrollToPosition(0);
                } else if (projectRequest.getState() == 4) {
                    footer.showNoMoreData();
                }

                // The header closes with a result based on state 2; after that the no-network view
                // shows whenever the list is still empty, whatever the state was.
                refreshLayout.toggleRefreshResult(projectRequest.getState() == 2);
                loadingView.setVisibility(View.GONE);
                noNetView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                // Reset after handling so the next onRefresh starts from a clean request.
                projectRequest.reset();
            } else {
                if (projectRequest.getState() == 2) {
                    // The adapter gets the request's whole list, and only its last
                    // getChangeCount() rows are reported as inserted.
                    adapter.setArticles(projectRequest.getArticleList());
                    // The inserted range ends at the last item. For example, 30 items with a change
                    // count of 10 notifies positions 20 to 29.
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

    /**
     * 点击条目跳到新闻详情
     */
    @Override
    public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, float mx, float my) {
        Article article = adapter.getArticle(position);
        // If the adapter returns no article for the clicked position, no page is opened.
        if (article == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The article travels to WebActivity as a Parcelable under the key "Article".
        bundle.putParcelable("Article", article);

        Intent mIntent = new Intent(getActivity(), WebActivity.class);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // A missing INDEX_KEY reads as 0, the first category; if the lookup yields null, initViews
        // returns early and no requests are ever made.
        int index = args.getInt(INDEX_KEY);
        classify = CollectionUtils.get(ClassifyManager.getInstance().getSelectedArticleClassifies(), index);
    }

    @Override
    public void onStop() {
        super.onStop();

        // For a request that is not idle, the observer is cleared so its result no longer reaches
        // onChanged, and the layout's matching refresh or load-more state is toggled.
        if (refreshRequest != null && refreshRequest.getState() != NewsStruct.STATE_IDLE) {
            refreshRequest.setObserver(null);
            refreshLayout.toggleRefresh();
        }

        if (loadMoreRequest != null && loadMoreRequest.getState() != NewsStruct.STATE_IDLE) {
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

    /**
     * 释放资源
     */
    public void release() {
        // The null checks cover a fragment whose views were never built or that had no category.
        if (refreshRequest != null) {
            refreshRequest.release();
        }
        if (loadMoreRequest != null) {
            loadMoreRequest.release();
        }

        FontManager.getInstance().removeObserver(this);
    }
}
