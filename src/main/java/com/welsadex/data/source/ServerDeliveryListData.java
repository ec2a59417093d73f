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

    public static class DataBean {
        private int id;
        private String receiver;
        private String mobile;
        private String district;
        private String address;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getReceiver() { return receiver; }
        public void setReceiver(String receiver) { this.receiver = receiver; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getDistrict() { return district; }
        public void setDistrict(String district) { this.district = district; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }
}
