/*
 * Reply of the user-info call. data is one profile: uid and session token, display fields, phone,
 * WeChat binding state, coin balance and coin history, sign-in state and streak, and order count.
 * All the fields sit flat in one DataBean, so a single reply can refresh the whole profile.
 */
package com.welsadex.data.source;

import com.welsadex.data.bean.ServerBaseData;

/**
 * 用户信息接口返回的数据
 */
public class ServerUserInfoData extends ServerBaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int uid;
        /**
         * Session token carried in the profile, so this reply can also supply the value needed for
         * later authenticated calls.
         */
        private String token;
        private String nickname;
        private String avatar;
        /**
         * A status already formatted as text for display, rather than a code that needs mapping.
         */
        private String statusStr;
        private String mobile;
        /**
         * The getter is named isIsBindWx to match this field name. Renaming either one changes the
         * bean property name that a mapper looks for.
         */
        private boolean isBindWx;
        /**
         * coin is the current balance and coinHistory a separate total; both are ints.
         */
        private int coin;
        private int coinHistory;
        /**
         * Int flag, with no values defined in this class.
         */
        private int isSigned;
        /**
         * Count of signed days; this class does not say whether the count is consecutive.
         */
        private int signedDays;
        private int orderCount;

        public int getUid() { return uid; }
        public void setUid(int uid) { this.uid = uid; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getStatusStr() { return statusStr; }
        public void setStatusStr(String statusStr) { this.statusStr = statusStr; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public boolean isIsBindWx() { return isBindWx; }
        public void setIsBindWx(boolean isBindWx) { this.isBindWx = isBindWx; }
        public int getCoin() { return coin; }
        public void setCoin(int coin) { this.coin = coin; }
        public int getCoinHistory() { return coinHistory; }
        public void setCoinHistory(int coinHistory) { this.coinHistory = coinHistory; }
        public int getIsSigned() { return isSigned; }
        public void setIsSigned(int isSigned) { this.isSigned = isSigned; }
        public int getSignedDays() { return signedDays; }
        public void setSignedDays(int signedDays) { this.signedDays = signedDays; }
        public int getOrderCount() { return orderCount; }
        public void setOrderCount(int orderCount) { this.orderCount = orderCount; }
    }
}
