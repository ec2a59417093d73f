/*
 * Reply of the sign-in reward list. data is a list whose entries each hold only a coin amount;
 * nothing in the bean says which day an entry belongs to, so that can only come from its position
 * in the list.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

import java.util.List;

/**
 * 签到奖励列表接口返回的数据
 */
public class ServerSignListData extends ServerBaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One reward entry: the number of coins granted.
     */
    public static class DataBean {
        private int coin;

        public int getCoin() { return coin; }
        public void setCoin(int coin) { this.coin = coin; }
    }
}
