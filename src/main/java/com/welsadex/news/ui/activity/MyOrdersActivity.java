/*
 * Lists the user's orders in a paged pull-to-refresh list and lets an order be paid from it.
 * Pull-to-refresh asks MyOrdersModel for the first page and load-more asks for the next page. The
 * model answers through onChanged with TOP to replace the list, BOTTOM to append the page just
 * loaded, or BOTTOM_FINISH to mark the end. Tapping an item asks the adapter for an order to pay,
 * and ShopOrderModel pays it. Its PAY_SUCCESS_NEXT update, or a bind-success result from another
 * activity, reloads the list from the top through autoRefresh.
 */
package com.welsadex.news.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Order;
import com.welsadex.news.ui.adapter.MyOrdersAdapter;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.MyOrdersModel;
import com.welsadex.news.ui.model.ShopOrderModel;
import com.welsadex.news.ui.view.GrayShallowDivider;
import com.welsadex.refresh.SunFooter;
import com.welsadex.refresh.SunRefreshLayout;
import com.welsadex.util.UiUtils;
import com.welsadex.view.TiRecyclerView;

public class MyOrdersActivity extends BaseAppCompatActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, Observer, TiRecyclerView.OnItemClickListener {

    private View closeView;
    private TextView titleText;
    private SunRefreshLayout refreshLayout;
    private SunFooter refreshFooter;
    private TiRecyclerView recyclerView;

    private MyOrdersAdapter ordersAdapter; // 数据适配器
    private MyOrdersModel ordersModel;
    private ShopOrderModel shopOrderModel;

    @Override
    protected void initBeforeView() {
        UiUtils.setStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_my_orders;
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleText = (TextView) findViewById(R.id.chip_title_bar_tv);
        refreshLayout = (SunRefreshLayout) findViewById(R.id.my_orders_refresh_view);
        refreshFooter = (SunFooter) findViewById(R.id.my_orders_refresh_footer);
        recyclerView = (TiRecyclerView) findViewById(R.id.my_orders_recycler_view);

        UiUtils.setStatusBarBackground(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        titleText.setText("我的订单");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GrayShallowDivider(this, LinearLayoutManager.VERTICAL));

        // 商品订单相关
        shopOrderModel = new ShopOrderModel(this);
        shopOrderModel.addObserver(this);

        ordersAdapter = new MyOrdersAdapter();
        recyclerView.setAdapter(ordersAdapter);
        recyclerView.setOnItemClickListener(this);

        ordersModel = new MyOrdersModel();
        ordersModel.addObserver(this);
        // This comes last, so the adapter and both models already exist and are observed when
        // autoRefresh is called.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Only starts the request, and the refresh spinner stays until the model answers with TOP.
        ordersModel.refreshOrders();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // Once the footer shows no more data, no request is made and only finishLoadMore is called.
        // This is the same call made after a page is appended.
        if (refreshFooter.isNoMoreData()) {
            refreshLayout.finishLoadMore();
        } else {
            // The load-more state ends in onChanged when the BOTTOM update arrives.
            ordersModel.loadNextPage();

        }
    }

    @Override
    public void onChanged(Object o) {
        if (o == MyOrdersModel.UpdateType.TOP) {
            // A refresh starts again from the first page, so the footer text is cleared before the
            // list is replaced.
            refreshFooter.clearLoadText();
            ordersAdapter.setOrders(ordersModel.getOrders());
            refreshLayout.toggleRefresh();
        } else if (o == MyOrdersModel.UpdateType.BOTTOM) {
            // The adapter gets both the model's whole order list and the size of the page just
            // loaded.
            ordersAdapter.appendOrders(ordersModel.getOrders(), ordersModel.getLastPageSize());
            refreshLayout.finishLoadMore();
        } else if (o == MyOrdersModel.UpdateType.BOTTOM_FINISH) {
            // Only the footer is marked here, and finishLoadMore is not called in this branch;
            // later load-more attempts then take the no-request path in onLoadMore.
            refreshFooter.showNoMoreData();
        } else if (o == ShopOrderModel.UpdateType.PAY_SUCCESS_NEXT) {
            // autoRefresh goes through onRefresh, so a successful payment reloads the list from
            // the first page.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder itemHolder, int position, float x, float y) {
        // The adapter decides from the tapped position; a null result means no payment is started.
        Order order = ordersAdapter.handleOrderClick(this, position);
        if (order != null) {
            shopOrderModel.payOrder(order);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a RESULT_BIND_SUCCESS result reloads the list
        // whatever request started it.
        if (resultCode == CoinBuySuccessActivity.RESULT_BIND_SUCCESS) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ordersModel.removeObserver(this);

        shopOrderModel.removeObserver(this);
        // Called after removeObserver, so this activity gets no further updates from the model.
        shopOrderModel.detach();
    }

}
