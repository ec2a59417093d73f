/*
 * Shows a commodity's image and attaches a delivery address to it through CoinBuySuccessModel. The
 * commodity comes from the intent, and the screen shows either the address currently selected in
 * DeliveryInfoManager or an empty address form. Confirm either submits the form as a new address
 * through DeliveryInfoEditModel or binds the shown address. A bind success returns
 * RESULT_BIND_SUCCESS and finishes. The activity observes both models and the shared manager,
 * refreshes the address view on LIST, SELECT and DELETE updates, and removes every observer in
 * onDestroy.
 */
package com.welsadex.news.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.bean.Delivery;
import com.welsadex.news.data.manager.DeliveryInfoManager;
import com.welsadex.news.ui.adapter.holder.DeliveryEditViewHolder;
import com.welsadex.news.ui.adapter.holder.DeliveryViewHolder;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.CoinBuySuccessModel;
import com.welsadex.news.ui.model.DeliveryInfoEditModel;
import com.welsadex.picker.AddressPicker;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.UiUtils;

public class CoinBuySuccessActivity extends BaseAppCompatActivity implements Observer, AddressPicker.OnAddressSelectedListener {
    public static final String CLASS_NAME = CoinBuySuccessActivity.class.getName();

    /**
     * The result code given to the caller once an address has been bound.
     */
    public static final int RESULT_BIND_SUCCESS = 200;

    private View closeView;
    private ImageView orderImage;

    private View addAddressView;
    private View displayAddressView;
    /**
     * Wraps the read-only address card. addressHolder below wraps the editable form;
     * refreshDelivery shows only one of the two at a time.
     */
    private DeliveryViewHolder displayHolder;
    private DeliveryEditViewHolder addressHolder;

    private View confirmView;

    private AddressPicker addressPicker;
    /**
     * Used only while no address is selected, to create one from the form fields.
     */
    private DeliveryInfoEditModel editModel;

    private Commodity commodity;
    private CoinBuySuccessModel model;
    /**
     * The selected address. Null means the form is showing and confirm creates an address instead
     * of binding one.
     */
    private Delivery delivery;

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_coin_buy_success;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.initStatusBar(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.coin_buy_success_close_view);
        orderImage = (ImageView) findViewById(R.id.coin_buy_success_order_iv);

        addAddressView = findViewById(R.id.coin_buy_success_add_address_rl);
        addressHolder = new DeliveryEditViewHolder(addAddressView);

        displayAddressView = findViewById(R.id.coin_buy_success_display_address_rl);
        displayHolder = new DeliveryViewHolder(displayAddressView);

        confirmView = findViewById(R.id.coin_buy_success_confirm_tv);
        UiUtils.initStatusBar(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        displayAddressView.setOnClickListener(this);
        addressHolder.addressAreaView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must put a Commodity parcelable under "Commodity". The next lines and the
        // model use it right away.
        commodity = getIntent().getParcelableExtra("Commodity");
        Logger.debug(CLASS_NAME, " mCommodity = " + commodity);
        ImageLoader.display(orderImage, commodity.getImage());

        model = new CoinBuySuccessModel(commodity);
        model.addObserver(this);

        addressPicker = new AddressPicker();
        addressPicker.setOnAddressSelectedListener(this);

        editModel = new DeliveryInfoEditModel();
        editModel.addObserver(this);

        // The view is filled before the manager is observed. With no selection yet, a load is
        // requested, and its later manager updates reach onChanged and refresh the view again.
        refreshDelivery();
        DeliveryInfoManager.getInstance().addObserver(this);
        if (delivery == null) {
            DeliveryInfoManager.getInstance().loadDeliveryInfo();
        }
    }

    /**
     * Reads the manager's selection again on every call and switches visibility between the form
     * and the card.
     */
    private void refreshDelivery() {
        delivery = DeliveryInfoManager.getInstance().getSelectedDelivery();
        if (delivery == null) {
            displayAddressView.setVisibility(View.GONE);
            addAddressView.setVisibility(View.VISIBLE);
        } else {
            addAddressView.setVisibility(View.GONE);
            displayAddressView.setVisibility(View.VISIBLE);
            displayHolder.nameText.setText("收货人：" + delivery.getName());
            displayHolder.mobileText.setText(ObjectUtils.toSafeString(delivery.getMobile()));
            // The area and the street are joined by one space after the label; for example, area
            // "A B C" with street "X" gives "A B C X".
            displayHolder.addressText.setText("收货地址：" + delivery.getAddress_area() + " " + delivery.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coin_buy_success_close_view:
                onBackPressed();
                break;
            case R.id.coin_buy_success_display_address_rl:
                // Opens the address selection screen. Any selection made there comes back through
                // the manager's SELECT update, which refreshes this card.
                UiUtils.startActivity(this, DeliveryInfoSelectActivity.class);
                break;
            // This id belongs to the area row inside the form holder's layout, not to this
            // screen's own views.
            case R.id.chip_delivery_info_edit_address_area_rl: {
                // hide keyboard before showing the picker
                UiUtils.hideKeyboard(this, addressHolder.addressAreaText);
                addressPicker.showPicker(this);
                break;
            }
            case R.id.coin_buy_success_confirm_tv: {
                // With no address, the form fields are sent as a new address. onChanged does not
                // match DeliveryInfoEditModel's updates, so the view changes only when the manager
                // reports one.
                if (delivery == null) {
                    UiUtils.hideKeyboard(this, addressHolder.addressAreaText);
                    String name = addressHolder.nameEdit.getText().toString();
                    String phone = addressHolder.mobileEdit.getText().toString();
                    String areaString = addressHolder.addressAreaText.getText().toString();
                    String address = addressHolder.addressEdit.getText().toString();
                    editModel.addDeliveryInfo(name, phone, areaString, address);
                } else {
                    model.bindDelivery(delivery);
                }
                break;
            }
        }
    }

    @Override
    public void onChanged(Object data) {
        if ((data == DeliveryInfoManager.UpdateType.LIST)
                || (data == DeliveryInfoManager.UpdateType.SELECT)
                || (data == DeliveryInfoManager.UpdateType.DELETE)) {
            refreshDelivery();
        } else if (data == CoinBuySuccessModel.UpdateType.BIND_SUCCESS) {
            // The result is set before finish so that the caller receives the bind-success code.
            setResult(RESULT_BIND_SUCCESS);
            finish();
        }
    }

    @Override
    public void onAddressSelected(AddressPicker picker, String province, String city, String district) {
        // The three parts are joined with spaces; for example, P, C and D give "P C D". This text
        // is later submitted as areaString.
        addressHolder.addressAreaText.setText(province + " " + city + " " + district);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.removeObserver(this);
        // The picker listener is detached and all three observers are removed. The manager is a
        // singleton that outlives this activity and would otherwise keep calling onChanged.
        addressPicker.setOnAddressSelectedListener(null);
        editModel.removeObserver(this);
        DeliveryInfoManager.getInstance().removeObserver(this);
    }
}
