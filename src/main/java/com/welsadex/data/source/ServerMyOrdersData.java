/*
 * Reply of the my-orders call. data holds a page of orders (content) and the total page count
 * (totalPages). Each order stores its goods as a JSON string in info; per the comment on
 * ServerShopData, that string is parsed with ServerShopData.DataBean. A caller therefore gets the
 * goods through a second parse, not through nested objects.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 我的订单接口返回的数据
 */
public class ServerMyOrdersData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Number of pages the server reports. A caller can compare the last page it loaded against
         * this value to decide whether to ask for more.
         */
        private int totalPages;
        private List<ContentBean> content;

        public int getTotalPages() { return totalPages; }
        public void setTotalPages(int totalPages) { this.totalPages = totalPages; }
        public List<ContentBean> getContent() { return content; }
        public void setContent(List<ContentBean> content) { this.content = content; }

        public static class ContentBean {
            private int id;
            /**
             * Coin cost of the order, stored apart from the money total in totalFee.
             */
            private int coin;
            /**
             * A double, so amounts such as 9.9 keep their fraction; being binary floating point,
             * sums of many values can drift slightly.
             */
            private double totalFee;
            private int status;
            /**
             * Order code as a string. It is unrelated to the int code in ServerBaseData, because
             * ContentBean does not extend that class.
             */
            private String code;
            /**
             * Refers to an address by int id, the same type as ServerDeliveryAddData.DataBean.id.
             */
            private int addressId;
            /**
             * 商品信息（JSON字符串）
             */
            private String info;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public int getCoin() { return coin; }
            public void setCoin(int coin) { this.coin = coin; }
            public double getTotalFee() { return totalFee; }
            public void setTotalFee(double totalFee) { this.totalFee = totalFee; }
            public int getStatus() { return status; }
            public void setStatus(int status) { this.status = status; }
            public String getCode() { return code; }
            public void setCode(String code) { this.code = code; }
            public int getAddressId() { return addressId; }
            public void setAddressId(int addressId) { this.addressId = addressId; }
            public String getInfo() { return info; }
            public void setInfo(String info) { this.info = info; }
        }
    }
}
