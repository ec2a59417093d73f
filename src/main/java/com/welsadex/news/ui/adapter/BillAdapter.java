/*
 * Flattens a map of bill groups into one scrolling list. Each non-empty group contributes its key
 * as a header row followed by its Bill rows, and a trailing null becomes a bottom row.
 * getItemViewType picks each row's type from the runtime class of the stored object: a String is a
 * header, a Bill is a detail, and anything else, in practice the null, is the bottom. Groups
 * appear in the map's own iteration order.
 */
package com.welsadex.news.ui.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Bill;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int     TYPE_HEADER = 0;
    public static final int     TYPE_DETAIL = 1;
    public static final int     TYPE_BOTTOM = 2;
    /**
     * Mixed list of String headers, Bill rows and one null terminator, filled only by setBills.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * A null map keeps the current rows. For example, {"A": [b1, b2], "B": []} gives ["A", b1, b2,
     * null], four rows typed 0, 1, 1, 2, and a map whose groups are all empty still leaves the
     * single bottom row.
     */
    public void setBills(Map<String, List<Bill>> billsMap) {
        if (billsMap == null) {
            return;
        }
        items.clear();

        for (Map.Entry<String, List<Bill>> stringListEntry : billsMap.entrySet()) {
            if (CollectionUtils.isEmpty(stringListEntry.getValue())) {
                continue;
            }
            items.add(stringListEntry.getKey());
            items.addAll(stringListEntry.getValue());
        }
        items.add(null);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(View.inflate(parent.getContext(), R.layout.item_bill_header, null));
        } else if (viewType == TYPE_DETAIL) {
            return new DetailViewHolder(View.inflate(parent.getContext(), R.layout.item_bill_detail, null));
        } else {
            return new BottomViewHolder(View.inflate(parent.getContext(), R.layout.item_bill_bottom, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).dateView.setText(ObjectUtils.toSafeString(items.get(position)));
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder lHolder = (DetailViewHolder) holder;
            Bill bill = (Bill) items.get(position);
            Resources lRes = lHolder.itemView.getResources();
            // 扣积分以红色标记
            int color = lRes.getColor(bill.getCoin() < 0 ? R.color.colorRedShallowLittle : R.color.colorGray6);
            // Negative amounts turn time, description and amount red. Otherwise time and amount
            // use one gray and the description uses a second gray.
            lHolder.timeView.setTextColor(color);
            lHolder.descView.setTextColor(bill.getCoin() < 0 ? color : lRes.getColor(R.color.colorGray9));
            lHolder.coinView.setTextColor(color);
            lHolder.timeView.setText(ObjectUtils.toSafeString(bill.getTime()));
            lHolder.descView.setText(ObjectUtils.toSafeString(bill.getDesc()));
            // Positive amounts get an explicit plus, negatives keep the minus from the number and
            // zero has no sign, each followed by the unit text. For example, 5 gives "+5" and -3
            // gives "-3".
            lHolder.coinView.setText((bill.getCoin() > 0 ? "+" : "") + bill.getCoin() + "粮票");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.getItem(items, position) instanceof String) {
            return TYPE_HEADER;
        } else if (CollectionUtils.getItem(items, position) instanceof Bill) {
            return TYPE_DETAIL;
        }

        return TYPE_BOTTOM;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.item_bill_header_date_tv);
        }
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView descView;
        public TextView coinView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.item_bill_detail_time_tv);
            descView = (TextView) itemView.findViewById(R.id.item_bill_detail_desc_tv);
            coinView = (TextView) itemView.findViewById(R.id.item_bill_detail_coin_tv);
        }
    }

    private class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
