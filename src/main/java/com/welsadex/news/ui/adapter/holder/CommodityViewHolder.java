/*
 * Caches the views of one shop commodity row, so a binder can fill its picture, its text fields
 * and a time display split into hour, minute and second texts without repeated lookups.
 */
package com.welsadex.news.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsadex.news.R;

public class CommodityViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView districtText;
    public TextView titleText;
    public TextView moneyText;
    public TextView coinText;
    public TextView numText;
    public TextView buyText;
    /**
     * The time area is held as a plain View, apart from its hour, minute and second texts.
     */
    public View timeLayout;
    public TextView hourText;
    public TextView minuteText;
    public TextView secondText;

    /**
     * findViewById returns null for an id the inflated layout lacks, and each cast assumes the id
     * names a TextView or an ImageView.
     */
    public CommodityViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.item_shop_commodity_iv);
        districtText = (TextView) itemView.findViewById(R.id.item_shop_commodity_district_tv);
        titleText = (TextView) itemView.findViewById(R.id.item_shop_commodity_title_tv);
        moneyText = (TextView) itemView.findViewById(R.id.item_shop_commodity_money_tv);
        coinText = (TextView) itemView.findViewById(R.id.item_shop_commodity_coin_tv);
        numText = (TextView) itemView.findViewById(R.id.item_shop_commodity_num_tv);
        buyText = (TextView) itemView.findViewById(R.id.item_shop_commodity_buy_tv);
        timeLayout = itemView.findViewById(R.id.item_shop_commodity_time_rl);
        hourText = (TextView) itemView.findViewById(R.id.item_shop_commodity_time_hour_tv);
        minuteText = (TextView) itemView.findViewById(R.id.item_shop_commodity_time_minute_tv);
        secondText = (TextView) itemView.findViewById(R.id.item_shop_commodity_time_second_tv);
    }
}
