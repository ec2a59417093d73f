/*
 * Models one province with its cities, each city holding a list of area names as plain strings.
 * All fields start null and are filled through the setters. getPickerViewText returns the province
 * name for the picker.
 */
package com.welsadex.picker.bean;

import java.util.List;

/**
 * 省份数据（assets/address_area.json 中的一项）
 */
public class AddressAreaBean {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /**
     * 选择器中显示的文字
     */
    public String getPickerViewText() {
        return name;
    }

    /**
     * One city of the province, with its area names.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public List<String> getArea() { return area; }
        public void setArea(List<String> area) { this.area = area; }
    }
}
