/*
 * Product detail screen that shows a commodity, its HTML description in a WebView, and a buy
 * button whose meaning depends on the commodity's mode. Data arrives either as a full Commodity
 * parcel or as an id only; in both cases ShopDetailModel is asked for the detail, and
 * bindCommodity redraws the views when it reports ID_DETAIL. A commodity with a negative end time
 * and stock above zero is a free coin giveaway bought in place through the model; any other is a
 * mixed coin-and-cash purchase that continues in ShopOrderActivity. A once-a-second countdown runs
 * on the main handler while the screen is resumed.
 */
package com.welsadex.news.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.Observer;
import com.welsadex.frame.ThreadUtils;
import com.welsadex.news.R;
import com.welsadex.news.utils.HtmlUtils;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.ui.adapter.holder.CommodityViewHolder;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.ShopDetailModel;
import com.welsadex.tools.FontManager;
import com.welsadex.util.FileSizeFormatter;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.TimeUtils;
import com.welsadex.util.ToastUtils;
import com.welsadex.util.UiUtils;

import java.math.BigDecimal;

public class ShopDetailActivity extends BaseAppCompatActivity implements Observer {

    public static final String TAG = ShopDetailActivity.class.getName();
    /**
     * Key for a Parcelable Commodity; ShopOrderActivity and CoinBuySuccessActivity are started
     * with the same key.
     */
    public static final String EXTRA_COMMODITY = "Commodity";
    /**
     * Int id read only when the parcel extra is absent; a missing id reads as 0.
     */
    public static final String EXTRA_COMMODITY_ID = "Commodity_ID";

    private View closeView;
    private TextView moneyView;
    private TextView buyView;
    private WebView detailWebView;
    private CommodityViewHolder commodityViewHolder;
    private Commodity commodity;
    /**
     * Built in initData around the same Commodity object that bindCommodity reads, and observed
     * until onDestroy.
     */
    private ShopDetailModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_shop_detail;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initView() {
        commodityViewHolder = new CommodityViewHolder(findViewById(R.id.item_shop_commodity));
        moneyView = (TextView) findViewById(R.id.shop_detail_commodity_money_tv);
        buyView = (TextView) findViewById(R.id.shop_detail_commodity_buy_tv);
        closeView = findViewById(R.id.shop_detail_close_view);

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.shop_detail_web_parent_ll);
        // The WebView is created in code and added before its layout params are read, because a
        // view only has params once it has a parent; it then gets full width and content height.
        detailWebView = new WebView(this);
        viewGroup.addView(detailWebView);
        ViewGroup.LayoutParams lp = detailWebView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        detailWebView.setLayoutParams(lp);
        UiUtils.configureWebView(detailWebView);

        UiUtils.setStatusBarPadding((View) findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        buyView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        commodity = getIntent().getParcelableExtra(EXTRA_COMMODITY);
        Logger.log(TAG, " mCommodity = " + commodity);

        // Without a parcel an id-only Commodity is built, so its title is empty and the detail
        // request must supply the rest.
        if (commodity == null) {
            commodity = new Commodity(getIntent().getIntExtra(EXTRA_COMMODITY_ID, 0));
        }

        model = new ShopDetailModel(commodity);
        model.addObserver(this);
        // An empty title means only the id is known, so the district and buy labels stay hidden
        // until ID_DETAIL; otherwise the passed data is shown at once and refreshed by the same
        // request.
        if (TextUtils.isEmpty(commodity.getTitle())) {
            commodityViewHolder.districtText.setVisibility(View.GONE);
            commodityViewHolder.buyText.setVisibility(View.GONE);
            model.requestDetail();
        } else {
            bindCommodity();
            model.requestDetail();
        }
    }

    /**
     * Runs on first load and again on each ID_DETAIL, so every view it touches is set on both
     * branches rather than left over from an earlier bind.
     */
    private void bindCommodity() {
        ImageLoader.loadImage(commodityViewHolder.image, commodity.getImage());

        boolean noDistrict = TextUtils.isEmpty(commodity.getDistrict());
        commodityViewHolder.districtText.setVisibility(noDistrict ? View.GONE : View.VISIBLE);
        if (!noDistrict) {
            String districtText = "仅限" + commodity.getDistrict() + "地区";
            commodityViewHolder.districtText.setText(districtText);
        }
        commodityViewHolder.titleText.setText(ObjectUtils.toSafeString(commodity.getTitle()));
        UiUtils.setTextSize(commodityViewHolder.titleText, FontManager.getInstance().getFontSize());

        commodityViewHolder.moneyText.setText("￥" + commodity.getMoney());
        String html = HtmlUtils.fitImages(commodity.getDetail_html());
        UiUtils.loadHtml(detailWebView, html);
        // Free mode: the cash price is struck through and the coin cost and remaining stock are
        // shown; buy_state 1 marks a user who has already joined.
        if (commodity.getEnd_time() < 0 && commodity.getStock() > 0) {
            commodityViewHolder.moneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            commodityViewHolder.coinText.setText(commodity.getCoin() + "粮票免费抢");
            commodityViewHolder.numText.setText("剩余赠品:" + commodity.getStock());
            moneyView.setText(commodity.getCoin() + "粮票");
            buyView.setText(commodity.getBuy_state() == 1 ? "已参加" : "免费领取");
        } else {
            // setFlags replaces all paint flags. This clears any strike-through left by an earlier
            // bind and keeps anti-aliasing.
            commodityViewHolder.moneyText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            // The cash covered by coins is money minus mix_money rounded to two places half up;
            // money 10.5 and mix_money 3.25 give 7.25.
            commodityViewHolder.coinText.setText(commodity.getMix_coin() + "粮票抵扣￥" + FileSizeFormatter.roundToScale(commodity.getMoney() - commodity.getMix_money(), 2, BigDecimal.ROUND_HALF_UP));
            commodityViewHolder.numText.setText("销量:" + commodity.getSales() + "笔");
            moneyView.setText(commodity.getMix_coin() + "粮票 + ￥" + commodity.getMix_money());
            buyView.setText("立即购买");
        }
        commodityViewHolder.buyText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_detail_close_view: {
                onBackPressed();
                break;
            }
            case R.id.shop_detail_commodity_buy_tv: {
                // An empty title means the detail has not arrived, so the click is ignored.
                if (TextUtils.isEmpty(commodity.getTitle())) {
                    return;
                }
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    ToastUtils.showToast("请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Same mode test as bindCommodity, so the button acts on the mode it shows. Free
                // mode checks in order: already joined, not yet started, too few coins, then the
                // purchase request.
                if (commodity.getEnd_time() < 0 && commodity.getStock() > 0) {
                    if (commodity.getBuy_state() == 1) {
                        ToastUtils.showToast("已参加");
                        return;
                    }
                    long waitTime = commodity.calculateWaitTime();
                    if (waitTime > 0) {
                        ToastUtils.showToast("活动即将开始");
                        return;
                    }
                    if (UserInfoManager.getInstance().getUserInfo().getCoin() < commodity.getCoin()) {
                        ToastUtils.showToast("您的粮票不够了！");
                        return;
                    }
                    model.buyCommodity();
                } else {
                    // Mixed mode only checks the coin part here; the cash part and the address are
                    // handled on the order screen, which receives this commodity.
                    if (UserInfoManager.getInstance().getUserInfo().getCoin() < commodity.getMix_coin()) {
                        ToastUtils.showToast("您的粮票不够了！");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(ShopDetailActivity.EXTRA_COMMODITY, commodity);
                    Intent intent = new Intent(this, ShopOrderActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * One runnable instance, so stopCountdown removes exactly the callback that updateCountdown
     * posts.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    @Override
    public void onChanged(Object type) {
        // COIN_BUY_SUCCESS passes the model's bought commodity on and finishes this screen, so
        // Back does not return to it.
        if (type == ShopDetailModel.UpdateType.ID_DETAIL) {
            bindCommodity();
        } else if (type == ShopDetailModel.UpdateType.COIN_BUY_SUCCESS) {
            //做一件事情后跳转下一个页面
            Bundle bundle = new Bundle();
            bundle.putParcelable(ShopDetailActivity.EXTRA_COMMODITY, model.getBoughtCommodity());
            Intent intent = new Intent(this, CoinBuySuccessActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown from the current wait time, since onPause removed the pending
        // tick.
        updateCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCountdown();
    }

    private void stopCountdown() {
        ThreadUtils.MAIN_HANDLER.removeCallbacks(countdownRunnable);
    }

    private void updateCountdown() {
        // Removing any pending tick first keeps at most one queued, whether called from onResume
        // or from the runnable itself.
        stopCountdown();
        long waitTime = commodity.calculateWaitTime();

        commodityViewHolder.timeLayout.setVisibility(waitTime > 0 ? View.VISIBLE : View.GONE);
        // While time remains, the fields are filled and another tick is posted 1000 ms later; once
        // the wait is zero or less the timer row is hidden and no tick is posted, which ends the
        // loop.
        if (waitTime > 0) {
            // The wait is treated as seconds. The three parts of splitHms fill the hour, minute
            // and second fields in that order.
            int waitSeconds = (int) waitTime;
            final int[] times = TimeUtils.splitHms(waitSeconds);
            commodityViewHolder.hourText.setText(TimeUtils.formatUnit(times[0]));
            commodityViewHolder.minuteText.setText(TimeUtils.formatUnit(times[1]));
            commodityViewHolder.secondText.setText(TimeUtils.formatUnit(times[2]));
            ThreadUtils.MAIN_HANDLER.postDelayed(countdownRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops the model subscription so neither reaches this activity
        // after it is destroyed.
        stopCountdown();
        model.removeObserver(this);
    }
}
