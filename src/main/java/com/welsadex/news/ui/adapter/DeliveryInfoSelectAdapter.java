/*
 * Lists delivery addresses as rows from a single layout, one row per Delivery in the given order.
 * setDeliveries replaces the data and refreshes, and bindViewHolder fills the name, phone and
 * address texts for a position.
 */
package com.welsadex.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Delivery;
import com.welsadex.news.ui.adapter.holder.DeliveryViewHolder;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryInfoSelectAdapter extends RecyclerView.Adapter {
    private List<Delivery> deliveries = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return inflateViewHolder(group, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindViewHolder((DeliveryViewHolder) holder, i);
    }

    /**
     * A null argument clears the rows, and does nothing when they are already empty. A non-null
     * list is stored by reference, not copied, so later edits to it by the caller show up on the
     * next bind.
     */
    public void setDeliveries(List<Delivery> deliveries) {
        if (deliveries == null && CollectionUtils.isEmpty(this.deliveries)) {
            return;
        }

        if (deliveries == null) {
            this.deliveries.clear();
        } else {
            this.deliveries = deliveries;
        }
        notifyDataSetChanged();
    }

    public DeliveryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new DeliveryViewHolder(View.inflate(parent.getContext(), R.layout.item_delivery_info_select, null));
    }

    public void bindViewHolder(DeliveryViewHolder holder, int position) {
        Delivery delivery = deliveries.get(position);
        holder.nameText.setText("收货人：" + delivery.getName());
        holder.mobileText.setText(ObjectUtils.toSafeString(delivery.getMobile()));
        // Joins the area and the detailed address with one space after a fixed label.
        holder.addressText.setText("收货地址：" + delivery.getAddress_area() + " " + delivery.getAddress());
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }
}
