/*
 * A product list page with pull-to-refresh. A refresh gesture, including the automatic one at
 * construction, calls model.loadCommodities; the model then notifies observers with itself, and
 * onChanged hands the list to the adapter and ends the refresh. The page also observes FontManager
 * and redraws the list when the text size changes. A countdown kept by the adapter runs while the
 * page is visible and is stopped or cleared by the visibility and lifecycle callbacks. Tapping the
 * header sends an action to the task center, and tapping a product opens ShopDetailActivity with
 * that Commodity as a Parcelable extra.
 */
package com.welsadex.news.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.ui.activity.ShopDetailActivity;
import com.welsadex.news.ui.adapter.MainShopAdapter;
import com.welsadex.news.ui.model.ShopModel;
import com.welsadex.refresh.SunFooter;
import com.welsadex.refresh.SunRefreshLayout;
import com.welsadex.tools.FontManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.UiUtils;
import com.welsadex.view.TiRecyclerView;

public class ShopPage extends BasePage
        implements OnRefreshListener,Observer,
        TiRecyclerView.OnItemClickListener {
    private ShopModel model;
    private SunRefreshLayout refreshLayout;
    private SunFooter footer;
    private TiRecyclerView recyclerView;
    private MainShopAdapter adapter;

    /**
     * The order matters. setupRecyclerView creates the adapter that later callbacks use.
     * loadShopData creates the model before starting the first load, because the refresh callback
     * calls model.loadCommodities().
     */
    public ShopPage(FragmentActivity activity, View rootView) {
        super(activity, rootView);
        findViews();
        setupRecyclerView();
        loadShopData();
    }


    private void findViews() {
        refreshLayout = (SunRefreshLayout) rootView.findViewById(R.id.main_shop_page_refresh_view);
        footer = (SunFooter) rootView.findViewById(R.id.main_shop_page_refresh_footer);
        recyclerView = (TiRecyclerView) rootView.findViewById(R.id.main_shop_page_recycler_view);
    }


    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainShopAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        //去闪烁
        recyclerView.setItemAnimator(null);

        // Registers this page as the refresh listener; pulls arrive in onRefresh().
        refreshLayout.setOnRefreshListener(this);
        // The font observer is removed again in onLoadFinish.
        FontManager.getInstance().addObserver(this);
    }


    private void loadShopData(){
        model = new ShopModel();
        model.addObserver(this);
        // The footer shows this hint until a non-empty result switches it to no-more-data.
        footer.setLoadText("请下拉刷新");

        //首次加载
        refreshLayout.autoRefresh();
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        if (adapter != null) {
            adapter.stopCountdown();
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Both observers and the countdown are released here, so no update reaches the page after
        // it finishes.
        model.removeObserver(this);
        adapter.clearCountdown();
        //移除字体大小监听
        FontManager.getInstance().removeObserver(this);
    }

    @Override
    public void onChanged(Object data) {
        if(data instanceof ShopModel){
            // Any ShopModel notification replaces the whole list and ends the refresh animation.
            adapter.setCommodities(model.getCommodities());
            refreshLayout.toggleRefresh();
            // An empty result leaves the footer showing its pull-to-refresh hint.
            if(!CollectionUtils.isEmpty(model.getCommodities())){
                footer.showNoMoreData();
            }
        }else if(data == FontManager.UpdateType.CHANGE_SIZE){
            //字体大小改变时刷新列表
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        model.loadCommodities();
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (adapter != null) {
            // The countdown runs only while the page is visible; INVISIBLE and GONE both stop it.
            if (state == View.VISIBLE) {
                adapter.startCountdown();
            } else {
                adapter.stopCountdown();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position,
                            float x, float y) {
        // The header is not a product; a tap on it sends the task center action and stops there.
        if(adapter.isHeaderPosition(position)){
            UiUtils.sendAction(activity, "com.welsadex.news.TO_TASK_CENTER");
            return;
        }

        // Adapter positions include the header, so the position is mapped to a data index first; a
        // null commodity ends the click.
        Commodity commodity = adapter.getCommodity(adapter.toDataPosition(position));
        if (commodity == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putParcelable("Commodity", commodity);
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    @Override
    public void onRetry() {
        // A retry restarts the countdown that hiding or loading stopped.
        super.onRetry();
        if (adapter != null) {
            adapter.startCountdown();
        }
    }

}
