/*
 * Reply of the goods-detail call. Its DataBean extends ServerShopData.DataBean, so it has every
 * list field plus a purchase limit, the user's own count and a detail body.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

/**
 * 商品详情接口返回的数据
 */
public class ServerShopDetailData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends ServerShopData.DataBean {
        /**
         * Purchase limit per user. Together with myCount it lets a caller work out how many more
         * can be bought, for example 3 minus 1 leaves 2.
         */
        private int limitCount;
        private int myCount;
        /**
         * Detail content as a single string; this bean does not parse it.
         */
        private String detail;

        public int getLimitCount() { return limitCount; }
        public void setLimitCount(int limitCount) { this.limitCount = limitCount; }
        public int getMyCount() { return myCount; }
        public void setMyCount(int myCount) { this.myCount = myCount; }
        public String getDetail() { return detail; }
        public void setDetail(String detail) { this.detail = detail; }
    }
}
