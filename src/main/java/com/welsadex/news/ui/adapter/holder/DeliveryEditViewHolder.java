/*
 * Holds the editable fields of a delivery form view. Unlike the RecyclerView holders, it extends
 * nothing and keeps no reference to the view it searched.
 */
package com.welsadex.news.ui.adapter.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsadex.news.R;

public class DeliveryEditViewHolder {
    public EditText nameEdit;
    public EditText mobileEdit;
    /**
     * The address area has a view and a text of its own, separate from the free-text address edit.
     */
    public View addressAreaView;
    public TextView addressAreaText;
    public EditText addressEdit;

    public DeliveryEditViewHolder(View itemView) {
        nameEdit = (EditText) itemView.findViewById(R.id.chip_delivery_info_edit_name_et);
        mobileEdit = (EditText) itemView.findViewById(R.id.chip_delivery_info_edit_mobile_et);
        addressAreaView = itemView.findViewById(R.id.chip_delivery_info_edit_address_area_rl);
        addressAreaText = (TextView) itemView.findViewById(R.id.chip_delivery_info_edit_address_area_tv);
        addressEdit = (EditText) itemView.findViewById(R.id.chip_delivery_info_edit_address_et);
    }
}
