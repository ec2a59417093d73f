/*
 * Shows a shop list with one fixed header row at position 0 and one commodity row per entry after
 * it, so adapter position p binds commodity p - 1. Rows with a positive wait time show a live
 * countdown. Binding records their adapter positions in waitingPositions, and the first recorded
 * position starts a one-second tick on the main handler. Each tick rebinds those rows so the
 * countdown is recomputed. Rows whose countdown reached zero drop out, and the tick stops once
 * none remain.
 */
package com.welsadex.news.ui.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsadex.frame.ThreadUtils;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.ui.adapter.holder.CommodityViewHolder;
import com.welsadex.tools.FontManager;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.FileSizeFormatter;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.TimeUtils;
import com.welsadex.util.UiUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商场适配器。
 */
public class MainShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_COMMODITY = 1;

    private List<Commodity> commodities;

    /**
     * A null or empty list is ignored and the previous commodities stay shown. Saved countdown
     * positions are cleared because they point at rows of the old list; with none left, the next
     * tick does not post itself again.
     */
    public void setCommodities(List<Commodity> commodities) {
        if (CollectionUtils.isEmpty(commodities)) {
            return;
        }
        waitingPositions.clear();
        this.commodities = commodities;
        notifyDataSetChanged();
    }

    public Commodity getCommodity(int position) {
        return CollectionUtils.get(commodities, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(View.inflate(parent.getContext(), R.layout.item_shop_header, null));
        } else {
            return new CommodityViewHolder(View.inflate(parent.getContext(), R.layout.item_shop_commodity, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            return;
        }
        if (holder instanceof CommodityViewHolder) {
            CommodityViewHolder commodityHolder = (CommodityViewHolder) holder;
            Commodity commodity = getCommodity(toDataPosition(position));
            ImageLoader.load(commodityHolder.image, commodity.getImage());
            boolean isCityLimited = !TextUtils.isEmpty(commodity.getDistrict());
            commodityHolder.districtText.setVisibility(isCityLimited ? View.VISIBLE : View.GONE);
            if (isCityLimited) {
                commodityHolder.districtText.setText("仅限" + commodity.getDistrict() + "地区");
            }
            commodityHolder.titleText.setText(ObjectUtils.toSafeString(commodity.getTitle()));
            UiUtils.setTextSize(commodityHolder.titleText, FontManager.getInstance().getFontSize());
            commodityHolder.moneyText.setText("￥" + commodity.getMoney());
            long countdown = 0;
            // A negative end time with stock left marks a free grab: the price is struck through
            // and only a free grab can get a countdown. Both branches set the paint flags because
            // a recycled holder keeps the flag of the row it last showed.
            if (commodity.getEnd_time() < 0 && commodity.getStock() > 0) {
                commodityHolder.moneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                commodityHolder.coinText.setText(commodity.getCoin() + "粮票免费抢");
                commodityHolder.numText.setText("剩余赠品:" + commodity.getStock());
                commodityHolder.buyText.setText("马上抢");
                countdown = commodity.calculateWaitTime();
            } else {
                commodityHolder.moneyText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                // The cash deduction is money minus mix_money, rounded half-up to two places.
                commodityHolder.coinText.setText(commodity.getMix_coin() + "粮票抵扣￥" + FileSizeFormatter.roundToScale(commodity.getMoney() - commodity.getMix_money(), 2, BigDecimal.ROUND_HALF_UP));
                commodityHolder.numText.setText("销量:" + commodity.getSales() + "笔");
                commodityHolder.buyText.setText("购买");
            }
            commodityHolder.timeLayout.setVisibility(countdown > 0 ? View.VISIBLE : View.GONE);
            if (countdown > 0) {
                // The countdown is cast to int and split by TimeUtils.splitHms, whose entries 0, 1
                // and 2 fill the hour, minute and second fields.
                int[] countdownSetArray = TimeUtils.splitHms((int) countdown);
                commodityHolder.hourText.setText(TimeUtils.padZero(countdownSetArray[0]));
                commodityHolder.minuteText.setText(TimeUtils.padZero(countdownSetArray[1]));
                commodityHolder.secondText.setText(TimeUtils.padZero(countdownSetArray[2]));
                // Each position is recorded once, and the tick is started only when the first one
                // is added, so it is not restarted on every bind.
                if (!waitingPositions.contains(position)) {
                    waitingPositions.add(position);
                    if (waitingPositions.size() == 1) {
                        startCountdown();
                    }
                }
            } else {
                // The cast to Integer makes List.remove drop the matching value rather than the
                // element at that index.
                waitingPositions.remove((Integer) position);
            }
            if (waitingPositions.size() == 0) {
                stopCountdown();
            }
        }
    }

    /**
     * Drops any pending copy of itself, asks for a rebind of every waiting row, and posts itself
     * again one second later only while rows remain. Those rebinds update the shown time and
     * remove finished rows.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.MAIN_HANDLER.removeCallbacks(refreshRunnable);
            if (waitingPositions.size() > 0) {
                for (int position : waitingPositions) {
                    notifyItemChanged(position);
                }
                ThreadUtils.MAIN_HANDLER.postDelayed(refreshRunnable, 1000);
            }
        }
    };

    /**
     * Holds adapter positions, not data positions, because they are passed straight to
     * notifyItemChanged.
     */
    private List<Integer> waitingPositions = new ArrayList<>();

    /**
     * Removing earlier callbacks first keeps at most one tick pending. Nothing is posted while no
     * row is waiting.
     */
    public void startCountdown() {
        ThreadUtils.MAIN_HANDLER.removeCallbacks(refreshRunnable);
        if (waitingPositions.size() > 0) {
            ThreadUtils.MAIN_HANDLER.postDelayed(refreshRunnable, 1000);
        }
    }

    public void stopCountdown() {
        ThreadUtils.MAIN_HANDLER.removeCallbacks(refreshRunnable);
    }

    /**
     * Unlike stopCountdown, it also forgets the waiting rows, so startCountdown posts nothing
     * until rows are bound again.
     */
    public void clearCountdown() {
        waitingPositions.clear();
        ThreadUtils.MAIN_HANDLER.removeCallbacks(refreshRunnable);
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, which is shown even when there are no commodities.
        return getCommodityCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_COMMODITY;
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public int toDataPosition(int position) {
        return position - 1;
    }

    private boolean hasCommodities() {
        return !CollectionUtils.isEmpty(commodities);
    }

    private int getCommodityCount() {
        return hasCommodities() ? commodities.size() : 0;
    }

    /**
     * 头。
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            UiUtils.fitStatusBarHeight(itemView.findViewById(R.id.status_bar_bg_view));
        }

    }

}
