/*
 * Reply of the order, free-claim and pay calls. data returns the new order id, the goods info as a
 * JSON string and, when payment is needed, the WeChat Pay parameters in wxInfo. The WxInfoBean
 * fields are the values a client passes on to the WeChat SDK to open payment. The fastjson
 * annotation shows that fastjson is the mapper that fills these objects.
 */
package com.welsadex.data.source;

import com.alibaba.fastjson.annotation.JSONField;
import com.welsadex.data.bean.ServerBaseData;

/**
 * 下单、免费领取、去支付接口返回的数据
 */
public class ServerShopOrderData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Order result. info is a JSON string rather than a nested object, so it needs a second parse
     * before its fields can be read.
     */
    public static class DataBean {
        /**
         * 订单ID
         */
        private int id;
        /**
         * 商品信息（JSON字符串）
         */
        private String info;
        /**
         * Null until set. A caller must check for null before reading payment fields, for example
         * when an order was a free claim.
         */
        private WxInfoBean wxInfo;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getInfo() { return info; }
        public void setInfo(String info) { this.info = info; }
        public WxInfoBean getWxInfo() { return wxInfo; }
        public void setWxInfo(WxInfoBean wxInfo) { this.wxInfo = wxInfo; }

        /**
         * 微信支付参数
         */
        public static class WxInfoBean {
            private String appId;
            private String partnerId;
            private String prepayId;
            private String nonceStr;
            /**
             * Kept as a string, so the value is passed on exactly as received; no number
             * conversion can change it, and the signature check depends on the exact text.
             */
            private String timeStamp;
            /**
             * "package" is a Java keyword and cannot be a field name. This annotation makes
             * fastjson read and write the JSON key "package" into packageX, and renaming the
             * annotation would leave the field empty.
             */
            @JSONField(name = "package")
            private String packageX;
            /**
             * Signature over the other payment fields. Any change to them, such as reformatting
             * timeStamp, would no longer match it.
             */
            private String sign;

            public String getAppId() { return appId; }
            public void setAppId(String appId) { this.appId = appId; }
            public String getPartnerId() { return partnerId; }
            public void setPartnerId(String partnerId) { this.partnerId = partnerId; }
            public String getPrepayId() { return prepayId; }
            public void setPrepayId(String prepayId) { this.prepayId = prepayId; }
            public String getNonceStr() { return nonceStr; }
            public void setNonceStr(String nonceStr) { this.nonceStr = nonceStr; }
            public String getTimeStamp() { return timeStamp; }
            public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
            public String getPackageX() { return packageX; }
            public void setPackageX(String packageX) { this.packageX = packageX; }
            public String getSign() { return sign; }
            public void setSign(String sign) { this.sign = sign; }
        }
    }
}
