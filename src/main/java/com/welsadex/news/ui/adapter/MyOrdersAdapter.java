/*
 * Lists the user's orders, one row per order with the commodity image, title and price and a
 * status button whose label and background depend on the order. bindOrder and handleOrderClick
 * test the order's fields in the same sequence, so the label a row shows matches what a click on
 * it does. setOrders replaces the whole list. appendOrders takes the full list after more orders
 * were added and announces only its new tail.
 */
package com.welsadex.news.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.bean.Order;
import com.welsadex.news.ui.activity.CoinBuySuccessActivity;
import com.welsadex.news.ui.view.PromptDialog;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;

import java.util.List;

/**
 * 我的订单适配器。
 */
public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Order> orders;

    /**
     * A null list is ignored and the previous orders stay shown; an empty one empties the list.
     */
    public void setOrders(List<Order> orders) {
        if(orders == null) {
            return;
        }
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * The passed list must already hold the new orders at its end, and appendCount is how many are
     * new. When it equals the size, every item is new and the whole list is refreshed. Otherwise,
     * for example with 25 orders and 5 new, positions 20 to 24 are announced as inserted. Null or
     * empty lists and counts of zero or less are ignored.
     */
    public void appendOrders(List<Order> orders,int appendCount) {
        if(CollectionUtils.isEmpty(orders) || appendCount<=0) {
            return;
        }
        this.orders = orders;
        if(appendCount == this.orders.size()) {
            notifyDataSetChanged();
            return;
        }
        notifyItemRangeInserted(getItemCount()-appendCount,appendCount);
    }

    public Order getOrder(int position) {
       return CollectionUtils.get(orders,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((ViewHolder)holder,position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView commodityImage;
        public TextView nameText,coinText,moneyText, payButton;

        public ViewHolder(View itemView) {
            super(itemView);
            commodityImage = (ImageView) itemView.findViewById(R.id.item_my_orders_commodity_iv);
            nameText = (TextView) itemView.findViewById(R.id.item_my_orders_commodity_name_tv);
            coinText = (TextView) itemView.findViewById(R.id.item_my_orders_commodity_coin_tv);
            moneyText = (TextView) itemView.findViewById(R.id.item_my_orders_commodity_money_tv);
            payButton = (TextView) itemView.findViewById(R.id.item_my_orders_commodity_pay_tv);
        }
    }

    /**
     * Inflated without a parent. viewType is ignored because every row uses the same layout.
     */
    public ViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(parent.getContext(),R.layout.item_my_order,null));
    }

    public void bindOrder(ViewHolder holder, int position) {
        Order order = getOrder(position);
        Commodity commodity = order.getCommodity();
        ImageLoader.load(holder.commodityImage,commodity.getImage());
        holder.nameText.setText(ObjectUtils.toSafeString(commodity.getTitle()));
        // Shows the coin amount followed by 粮票, with +￥ and the cash amount appended only when
        // that amount is above zero.
        holder.coinText.setText(order.getCoin() + "粮票" + (order.getMoney() > 0 ? "+￥" + order.getMoney() : ""));
        holder.moneyText.setText("￥" + commodity.getMoney());
        // The first match decides the button, in this order: a consumption code, then states 2, 3
        // and 4, then an address of 0, then state 1, and otherwise the order awaits payment. Red
        // backgrounds mark the code, add-address and unpaid cases.
        if(!TextUtils.isEmpty(order.getCode())) {
            holder.payButton.setBackgroundResource(R.drawable.bg_circle_red_shallow_little_r12);
            holder.payButton.setText("查看消费码");
        } else if(2 == order.getState()) {
            holder.payButton.setBackgroundResource(R.drawable.bg_circle_gray_shallow_r12);
            holder.payButton.setText("已发货");
        } else if(3 == order.getState()) {
            holder.payButton.setBackgroundResource(R.drawable.bg_circle_gray_shallow_r12);
            holder.payButton.setText("已关闭");
        } else if(4 == order.getState()) {
            holder.payButton.setBackgroundResource(R.drawable.bg_circle_gray_shallow_r12);
            holder.payButton.setText("已删除");
        } else if(order.getAddress() == 0) {
            holder.payButton.setBackgroundResource(R.drawable.bg_circle_red_shallow_little_r12);
            holder.payButton.setText("添加地址");
        } else if(1 == order.getState()) {
            holder.payButton.setBackgroundResource(R.drawable.bg_circle_gray_shallow_r12);
            holder.payButton.setText("已支付");
        } else {
            holder.payButton.setBackgroundResource(R.drawable.bg_circle_red_shallow_little_r12);
            holder.payButton.setText("待支付");
        }
    }

    /**
     * Returns the order only in the awaiting-payment case. Every other case is handled here or
     * ignored and returns null, as does a position with no order.
     */
    public Order handleOrderClick(Activity activity,int position) {
        Order order = getOrder(position);
        if(order == null) {
            return null;
        }
        if(!TextUtils.isEmpty(order.getCode())) {
            new PromptDialog(activity,"确定").showWithTitleAndCallback("消费码",order.getCode(),null);
            return null;
        }
        if(2 == order.getState() || 3 == order.getState() || 4 == order.getState()) {
            return null;
        }
        // With no address, opens CoinBuySuccessActivity with the commodity as a parcelable under
        // "Commodity". Request code 0 routes the result back to the given activity.
        if(order.getAddress() == 0) {
            Bundle bundle =new Bundle();
            bundle.putParcelable("Commodity", order.getCommodity());
            Intent intent = new Intent(activity, CoinBuySuccessActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 0);
            return null;
        }
        if(1 == order.getState()) {
            return null;
        }
        return order;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

}
