/*
 * Reply of the address-list call. Each row extends ServerDeliveryAddData.DataBean and adds
 * nothing, so rows have the same fields as the record returned when an address is added.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 收货地址列表接口返回的数据
 */
public class ServerDeliveryListData extends ServerBaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends ServerDeliveryAddData.DataBean {
    }
}
