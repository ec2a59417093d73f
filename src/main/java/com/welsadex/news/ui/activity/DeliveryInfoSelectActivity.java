/*
 * Shows the user's delivery addresses from the shared DeliveryInfoManager and follows its updates.
 * The list is filled from the manager's cache at once, then redrawn whenever the manager reports a
 * list load or a deletion. Picking a row stores its index in the manager and closes the page. The
 * delete button asks the manager to remove that row, and the list changes only when the manager
 * reports back.
 */
package com.welsadex.news.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.manager.DeliveryInfoManager;
import com.welsadex.news.ui.adapter.DeliveryInfoSelectAdapter;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.util.UiUtils;
import com.welsadex.view.TiRecyclerView;

/**
 * 收货地址列表：点一项选中并返回（DeliveryInfoManager 发出 SELECT），点“删除”删掉该项，
 * 底部按钮打开 DeliveryInfoEditActivity 添加新地址
 */
public class DeliveryInfoSelectActivity extends BaseAppCompatActivity implements Observer,
        TiRecyclerView.OnItemClickListener, TiRecyclerView.OnItemChildClickListener {

    private View closeView;
    private TextView titleView;
    private View addView;
    private TiRecyclerView recyclerView;
    private DeliveryInfoSelectAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_delivery_info_select;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleView = (TextView) findViewById(R.id.chip_title_bar_tv);
        addView = findViewById(R.id.delivery_info_select_add_tv);
        recyclerView = (TiRecyclerView) findViewById(R.id.delivery_info_select_recycler_view);
        UiUtils.fitStatusBarHeight(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        addView.setOnClickListener(this);
        recyclerView.setOnItemClickListener(this);
        // Only the delete text view inside each row raises child clicks; taps elsewhere in a row
        // go to onItemClick.
        recyclerView.setOnItemChildClickListener(this, R.id.item_delivery_info_select_delete_tv);
    }

    @Override
    protected void initData() {
        titleView.setText("选择收货地址");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeliveryInfoSelectAdapter();
        recyclerView.setAdapter(adapter);
        // Shows the cached addresses right away, so the page isn't empty while the reload below
        // runs.
        adapter.setDeliveries(DeliveryInfoManager.getInstance().getDeliveries());
        // The observer is added before loadDeliveryInfo, so a LIST update raised by the load still
        // reaches this page.
        DeliveryInfoManager.getInstance().addObserver(this);
        DeliveryInfoManager.getInstance().loadDeliveryInfo();
    }

    @Override
    public void onChanged(Object data) {
        // Other update types, such as the SELECT raised by setSelectedIndex, leave the list alone.
        if (data == DeliveryInfoManager.UpdateType.LIST || data == DeliveryInfoManager.UpdateType.DELETE) {
            adapter.setDeliveries(DeliveryInfoManager.getInstance().getDeliveries());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            case R.id.delivery_info_select_add_tv:
                UiUtils.startActivity(this, DeliveryInfoEditActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position, float x, float y) {
        // The row position is used as an index into the manager's list. This holds because the
        // adapter is filled from that same list.
        DeliveryInfoManager.getInstance().setSelectedIndex(position);
        finish();
    }

    @Override
    public void onItemChildClick(RecyclerView parent, RecyclerView.ViewHolder holder, View child, int position,
                                 float x, float y) {
        // The row stays on screen until the manager sends DELETE and onChanged reloads the list.
        DeliveryInfoManager.getInstance().deleteDelivery(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the singleton manager stops calling into a destroyed page.
        DeliveryInfoManager.getInstance().removeObserver(this);
    }
}
