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

    public static class DataBean {
        private String title;
        private String cover;
        private double price;
        private int coin;
        private int buyCoin;
        private double discountPrice;
        private int stock;
        private Integer buyCount;
        private String district;
        private long startTime;
        private long endTime;
        private int limitCount;
        private int myCount;
        private String detail;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getCover() { return cover; }
        public void setCover(String cover) { this.cover = cover; }
        public double getPrice() { return price; }
        public void setPrice(double price) { this.price = price; }
        public int getCoin() { return coin; }
        public void setCoin(int coin) { this.coin = coin; }
        public int getBuyCoin() { return buyCoin; }
        public void setBuyCoin(int buyCoin) { this.buyCoin = buyCoin; }
        public double getDiscountPrice() { return discountPrice; }
        public void setDiscountPrice(double discountPrice) { this.discountPrice = discountPrice; }
        public int getStock() { return stock; }
        public void setStock(int stock) { this.stock = stock; }
        public Integer getBuyCount() { return buyCount; }
        public void setBuyCount(Integer buyCount) { this.buyCount = buyCount; }
        public String getDistrict() { return district; }
        public void setDistrict(String district) { this.district = district; }
        public long getStartTime() { return startTime; }
        public void setStartTime(long startTime) { this.startTime = startTime; }
        public long getEndTime() { return endTime; }
        public void setEndTime(long endTime) { this.endTime = endTime; }
        public int getLimitCount() { return limitCount; }
        public void setLimitCount(int limitCount) { this.limitCount = limitCount; }
        public int getMyCount() { return myCount; }
        public void setMyCount(int myCount) { this.myCount = myCount; }
        public String getDetail() { return detail; }
        public void setDetail(String detail) { this.detail = detail; }
    }
}
