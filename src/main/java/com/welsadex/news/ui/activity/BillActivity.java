/*
 * Shows the user's earnings details in a pull-to-refresh list backed by BillModel. Every refresh,
 * including the automatic one at start, asks the model for details. The model answers through
 * onChanged with SUCCESS or ERROR: SUCCESS fills the adapter from getBillsByDate and ends the
 * refresh, and ERROR marks the refresh as failed. The activity registers as the model's observer
 * in initData and removes itself in onDestroy.
 */
package com.welsadex.news.ui.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.ui.adapter.BillAdapter;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.BillModel;
import com.welsadex.refresh.SunFooter;
import com.welsadex.refresh.SunRefreshLayout;
import com.welsadex.util.UiUtils;
import com.welsadex.view.TiRecyclerView;

public class BillActivity extends BaseAppCompatActivity implements OnRefreshListener, Observer {
    private SunRefreshLayout refreshLayout;
    private SunFooter refreshFooter;
    private TiRecyclerView recyclerView;
    private TextView titleView;
    private View closeView;

    private BillModel model;
    private BillAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_bill;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.initStatusBar(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleView = (TextView) findViewById(R.id.chip_title_bar_tv);
        refreshLayout = (SunRefreshLayout) findViewById(R.id.bill_refresh_view);
        refreshFooter = (SunFooter) findViewById(R.id.bill_refresh_footer);
        recyclerView = (TiRecyclerView) findViewById(R.id.bill_recycler_view);
        UiUtils.initStatusBar(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("收益明细");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BillAdapter();
        recyclerView.setAdapter(adapter);

        // The model must exist and have this observer before autoRefresh below, because the
        // refresh calls requestDetails on it.
        model = new BillModel();
        model.addObserver(this);

        // The footer starts with a pull-to-refresh prompt. The list is loaded in one request with
        // no load-more listener, so after a non-empty load the footer switches to its no-more-data
        // state.
        refreshFooter.setLoadText("请下拉刷新");

        // Starts a refresh, which reaches onRefresh and sends the first request.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        model.requestDetails();
    }

    @Override
    public void onChanged(Object data) {
        // Compares enum constants by identity. Any other update value is ignored.
        if (data == BillModel.UpdateType.SUCCESS) {
            adapter.setBills(model.getBillsByDate());
            refreshLayout.toggleRefresh();
            // An empty result leaves the footer showing its prompt text.
            if (adapter.getItemCount() > 0) {
                refreshFooter.showNoMoreData();
            }
        } else if (data == BillModel.UpdateType.ERROR) {
            // Ends the refresh in its failed state. The adapter is not touched, so the previous
            // list stays on screen.
            refreshLayout.toggleRefreshResult(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops the model from calling onChanged on a destroyed activity.
        model.removeObserver(this);
    }
}
