/*
 * Caches the name, mobile and address text views of a delivery info row for use in a RecyclerView,
 * as the read-only counterpart of the delivery edit holder.
 */
package com.welsadex.news.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsadex.news.R;

public class DeliveryViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView mobileText;
    public TextView addressText;

    public DeliveryViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.chip_delivery_info_name_tv);
        mobileText = (TextView) itemView.findViewById(R.id.chip_delivery_info_mobile_tv);
        addressText = (TextView) itemView.findViewById(R.id.chip_delivery_info_address_tv);
    }
}
