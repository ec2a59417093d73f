/*
 * Holds one order as read-only data: the coupons spent, the money still to pay, a numeric state, a
 * redemption code, the address id and the commodity bought. The constructor fixes every value, and
 * nothing here changes the state or checks that the numbers agree.
 */
package com.welsadex.news.data.bean;

/**
 * 订单数据
 */
public class Order {
    private int id;
    /**
     * 使用的粮票
     */
    private int coin;
    /**
     * 需支付的金额
     */
    private double money;
    /**
     * 0-待支付，1-已支付，2-已发货，3-已关闭，4-已删除
     */
    private int state;
    /**
     * 消费码
     */
    private String code;
    /**
     * 地址ID，0为未填写地址
     */
    private int address;
    private Commodity commodity;

    /**
     * Takes all fields in one call without checking any argument, so a null code or commodity is
     * kept as given.
     */
    public Order(int id, int coin, double money, int state, String code, int address, Commodity commodity) {
        this.id = id;
        this.coin = coin;
        this.money = money;
        this.state = state;
        this.code = code;
        this.address = address;
        this.commodity = commodity;
    }

    public int getId() {
        return id;
    }

    public int getCoin() {
        return coin;
    }

    public double getMoney() {
        return money;
    }

    public int getState() {
        return state;
    }

    public String getCode() {
        return code;
    }

    public int getAddress() {
        return address;
    }

    public Commodity getCommodity() {
        return commodity;
    }
}
