/*
 * Reply of the add-address call: data echoes the saved address together with the id it was given.
 * DataBean is also the parent of the row type in ServerDeliveryListData, so a field added here
 * shows up in list rows as well.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

/**
 * 添加收货地址接口返回的数据
 */
public class ServerDeliveryAddData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One address record: receiver, phone, region and street line.
     */
    public static class DataBean {
        /**
         * Id of the saved address, which later calls can use to refer to it.
         */
        private int id;
        private String receiver;
        private String mobile;
        /**
         * Region kept separate from the street address, so each part can be shown or edited on its
         * own.
         */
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
