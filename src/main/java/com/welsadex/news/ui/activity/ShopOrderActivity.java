/*
 * Order confirmation screen for a mixed coin-and-cash commodity passed in under
 * ShopDetailActivity.EXTRA_COMMODITY. initData fills the price breakdown once from that commodity,
 * while the delivery address follows DeliveryInfoManager's selected entry through refreshDelivery
 * and onChanged. Submitting hands the commodity and the current delivery to ShopOrderModel, whose
 * pay results either close the screen or send the user to the main screen and the orders action.
 * Both observers are removed in onDestroy.
 */
package com.welsadex.news.ui.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.bean.Delivery;
import com.welsadex.news.data.manager.DeliveryInfoManager;
import com.welsadex.news.ui.adapter.holder.DeliveryViewHolder;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.ShopOrderModel;
import com.welsadex.util.FileSizeFormatter;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.UiUtils;

import java.math.BigDecimal;

public class ShopOrderActivity extends BaseAppCompatActivity implements Observer {

    public static final String TAG = ShopOrderActivity.class.getName();
    private View closeView;
    private TextView titleView;
    private View addAddressLayout;
    private ShopOrderModel model;
    private Commodity commodity;
    private View addressDisplayLayout;
    private TextView submitBuyView;
    private DeliveryViewHolder deliveryViewHolder;
    private TextView submitMoneyView;
    private ImageView iconView;
    private TextView nameView;
    private TextView payMoneyView;
    private TextView totalMoneyView;
    private TextView payTipsView;
    private TextView integrateTotalView;
    private TextView coinView;
    private TextView coinMoneyView;
    private TextView deliveryMoneyView;
    /**
     * Last selection read by refreshDelivery, or null when none; submitOrder gets whatever it
     * holds at click time.
     */
    private Delivery delivery;

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_shop_order;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleView = (TextView) findViewById(R.id.chip_title_bar_tv);

        addAddressLayout = findViewById(R.id.shop_order_add_address_rl);
        addressDisplayLayout = findViewById(R.id.shop_order_display_address_rl);
        deliveryViewHolder = new DeliveryViewHolder(addressDisplayLayout);
        submitMoneyView = (TextView) findViewById(R.id.shop_order_submit_money_tv);
        submitBuyView = (TextView) findViewById(R.id.shop_order_submit_buy_tv);

        iconView = (ImageView) findViewById(R.id.shop_order_commodity_icon_tv);
        nameView = (TextView) findViewById(R.id.shop_order_commodity_name_tv);
        payMoneyView = (TextView) findViewById(R.id.shop_order_commodity_pay_money_tv);
        totalMoneyView = (TextView) findViewById(R.id.shop_order_commodity_total_money_tv);
        payTipsView = (TextView) findViewById(R.id.shop_order_commodity_pay_tips_tv);
        integrateTotalView = (TextView) findViewById(R.id.shop_order_integrate_total_money_tv);
        coinView = (TextView) findViewById(R.id.shop_order_integrate_coin_tv);
        coinMoneyView = (TextView) findViewById(R.id.shop_order_integrate_coin_money_tv);
        deliveryMoneyView = (TextView) findViewById(R.id.shop_order_integrate_delivery_money_tv);

        UiUtils.setStatusBarPadding((View) findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
        addressDisplayLayout.setOnClickListener(this);
        submitBuyView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("确认订单");
        // The commodity is dereferenced right below, so this screen must be started with the
        // parcel extra set.
        commodity = getIntent().getParcelableExtra(ShopDetailActivity.EXTRA_COMMODITY);
        Logger.log(TAG, " mCommodity = " + commodity);
        model = new ShopOrderModel(this);
        model.addObserver(this);

        ImageLoader.loadImage(iconView, commodity.getImage());
        nameView.setText(ObjectUtils.toSafeString(commodity.getTitle()));
        payMoneyView.setText("￥" + commodity.getMix_money());
        // The full price is struck through; setFlags replaces all paint flags, so anti-aliasing is
        // passed again with it.
        totalMoneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        totalMoneyView.setText("￥" + commodity.getMoney());
        // Cash covered by coins is money minus mix_money rounded to two places half up; money 10.5
        // and mix_money 3.25 give 7.25, shown in the tip and as a deduction line.
        float coinMoney = FileSizeFormatter.roundToScale(commodity.getMoney() - commodity.getMix_money(), 2, BigDecimal.ROUND_HALF_UP);
        payTipsView.setText("使用" + commodity.getMix_coin() + "粮票抵扣￥" + coinMoney);
        integrateTotalView.setText("￥" + commodity.getMoney());
        coinView.setText("- " + commodity.getMix_coin());
        coinMoneyView.setText("- ￥" + coinMoney);
        // Delivery is shown as a fixed zero, so the payable amount equals mix_money.
        deliveryMoneyView.setText("- ￥0.00");
        submitMoneyView.setText("￥" + commodity.getMix_money());

        // Shows any address already selected, so the load request below is skipped when one
        // exists.
        refreshDelivery();

        // The screen always subscribes, so an address picked later comes back through SELECT. Only
        // when no address is selected yet is the list loaded; LIST then fills in the address.
        DeliveryInfoManager.getInstance().addObserver(this);
        if (delivery == null) {
            DeliveryInfoManager.getInstance().loadDeliveryInfo();
        }
    }

    /**
     * Reads the manager's current selection, shows exactly one of the add-address and display
     * layouts, and stores the result in delivery for the submit click.
     */
    private void refreshDelivery() {
        delivery = DeliveryInfoManager.getInstance().getSelectedDelivery();
        if (delivery == null) {
            addressDisplayLayout.setVisibility(View.GONE);
            addAddressLayout.setVisibility(View.VISIBLE);
        } else {
            addAddressLayout.setVisibility(View.GONE);
            addressDisplayLayout.setVisibility(View.VISIBLE);
            deliveryViewHolder.nameText.setText("收货人：" + delivery.getName());
            deliveryViewHolder.mobileText.setText(ObjectUtils.toSafeString(delivery.getMobile()));
            deliveryViewHolder.addressText.setText("收货地址：" + delivery.getAddress_area() + " " + delivery.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chip_title_bar_close_view: {
                onBackPressed();
                break;
            }
            case R.id.shop_order_add_address_rl:
            // The empty and the filled address rows open the same selection screen; a choice made
            // there comes back as a SELECT update.
            case R.id.shop_order_display_address_rl: {
                UiUtils.openActivity(this, DeliveryInfoSelectActivity.class);
                break;
            }
            case R.id.shop_order_submit_buy_tv: {
                model.submitOrder(commodity,delivery);
                break;
            }
        }
    }

    @Override
    public void onChanged(Object type) {
        // A list load, a new selection or a deletion all reread the selection, since the selected
        // entry may have changed or gone.
        if (type == DeliveryInfoManager.UpdateType.LIST
                || type == DeliveryInfoManager.UpdateType.SELECT
                || type == DeliveryInfoManager.UpdateType.DELETE) {
            refreshDelivery();
        } else if(type==ShopOrderModel.UpdateType.PAY_SUCCESS_NEXT) {
            finish();
        } else if(type==ShopOrderModel.UpdateType.PAY_FAIL_NEXT){
            // PAY_FAIL_NEXT starts the main screen first and then fires the orders action.
            MainActivity.startMain(this);
            UiUtils.openAction(this,"com.welsadex.news.TO_MY_ORDERS");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.removeObserver(this);
        model.detach();
        // DeliveryInfoManager is reached through getInstance and outlives this screen, so this
        // removal stops its updates from reaching the destroyed activity.
        DeliveryInfoManager.getInstance().removeObserver(this);
    }
}
