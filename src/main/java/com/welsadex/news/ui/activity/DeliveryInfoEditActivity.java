/*
 * A form screen for adding a delivery address with name, mobile, an area chosen from
 * AddressPicker, and a street address. Submit reads the four fields as strings and passes them to
 * DeliveryInfoEditModel, which answers through onChanged. Only its SUCCESS update closes the
 * screen, so any other outcome leaves the form open. The picker's choice is written into the area
 * text, and onDestroy detaches the picker listener and removes the observer.
 */
package com.welsadex.news.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.ui.adapter.holder.DeliveryEditViewHolder;
import com.welsadex.news.ui.frame.BaseAppCompatActivity;
import com.welsadex.news.ui.model.DeliveryInfoEditModel;
import com.welsadex.picker.AddressPicker;
import com.welsadex.util.UiUtils;

public class DeliveryInfoEditActivity extends BaseAppCompatActivity implements View.OnClickListener, Observer, AddressPicker.OnAddressSelectedListener {
    public static final String CLASS_NAME = DeliveryInfoEditActivity.class.getName();

    private View closeView;
    private TextView titleView;

    private AddressPicker addressPicker;
    private DeliveryInfoEditModel editModel;
    private DeliveryEditViewHolder addressHolder;

    private TextView submitView;

    @Override
    protected int getLayoutId() {
        return R.layout.acitity_delivery_info_edit;
    }

    @Override
    protected void initBeforeView() {
        UiUtils.initStatusBar(this);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.chip_title_bar_close_view);
        titleView = (TextView) findViewById(R.id.chip_title_bar_tv);
        // The form views are wrapped by DeliveryEditViewHolder, the same holder
        // CoinBuySuccessActivity uses for its address form.
        addressHolder = new DeliveryEditViewHolder(findViewById(R.id.chip_delivery_info_edit_layout));
        submitView = (TextView) findViewById(R.id.delivery_info_edit_submit_tv);
        UiUtils.initStatusBar(findViewById(R.id.status_bar_bg_view));
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        addressHolder.addressAreaView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("添加收货地址");
        addressPicker = new AddressPicker();
        addressPicker.setOnAddressSelectedListener(this);

        editModel = new DeliveryInfoEditModel();
        editModel.addObserver(this);
    }

    @Override
    public void onChanged(Object data) {
        // Any update other than SUCCESS is ignored here.
        if (data == DeliveryInfoEditModel.UpdateType.SUCCESS) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chip_title_bar_close_view:
                onBackPressed();
                break;
            case R.id.chip_delivery_info_edit_address_area_rl: {
                // hide keyboard before showing the picker
                UiUtils.hideKeyboard(this, addressHolder.addressAreaText);
                addressPicker.showPicker(this);
                break;
            }
            case R.id.delivery_info_edit_submit_tv: {
                // The fields are passed exactly as typed, with no trimming or checks here; for
                // example, an untouched area row is sent as its current text.
                String name = addressHolder.nameEdit.getText().toString();
                String phone = addressHolder.mobileEdit.getText().toString();
                String areaString = addressHolder.addressAreaText.getText().toString();
                String address = addressHolder.addressEdit.getText().toString();
                editModel.addDeliveryInfo(name, phone, areaString, address);
                break;
            }
        }
    }

    @Override
    public void onAddressSelected(AddressPicker picker, String province, String city, String district) {
        // The three parts are joined with spaces, so P, C and D give "P C D". Submit sends this
        // text as areaString.
        addressHolder.addressAreaText.setText(province + " " + city + " " + district);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the picker and removing the observer stop callbacks from reaching a destroyed
        // activity.
        addressPicker.setOnAddressSelectedListener(null);
        editModel.removeObserver(this);
    }
}
