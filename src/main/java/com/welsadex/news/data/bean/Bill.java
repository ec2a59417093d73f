/*
 * Display model for one bill-detail row: a date, a time of day, a description and a signed coin
 * amount.
 */
package com.welsadex.news.data.bean;

/**
 * 粮票明细
 */
public class Bill {
    /**
     * MM-dd
     */
    private String date;
    /**
     * HH:mm
     */
    private String time;
    private String desc;
    /**
     * Signed amount, where a negative value is spending, matching ServerBillDetailData's num.
     */
    private int coin;

    public Bill(String date, String time, String desc, int coin) {
        this.date = date;
        this.time = time;
        this.desc = desc;
        this.coin = coin;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

    public int getCoin() {
        return coin;
    }
}
