/*
 * Holds one delivery address: an id, the receiver, a phone number, the province/city/district text
 * and the street detail. The constructor sets every field once, and the rest of the class only
 * reads them.
 */
package com.welsadex.news.data.bean;

/**
 * 收货地址
 */
public class Delivery {
    private int id;
    /**
     * 收货人
     */
    private String name;
    private String mobile;
    /**
     * 省 市 区
     */
    private String address_area;
    /**
     * 详细地址
     */
    private String address;

    public Delivery(int id, String name, String mobile, String address_area, String address) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.address_area = address_area;
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress_area() {
        return address_area;
    }

    public String getAddress() {
        return address;
    }
}
