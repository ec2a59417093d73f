/*
 * Serves as one shared entry point for payments, created on first use. pay passes every WeChat
 * order field and the callback unchanged to WxPayManager.pay.
 */
package com.welsadex.pay;

import android.content.Context;

/**
 * 支付入口，微信支付交给 WxPayManager，结果经它保存的回调返回
 */
public class PayManager {

    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(Context context, String appId, String partnerId, String prepayId, String nonceStr,
                    String timeStamp, String packageValue, String sign, PayCallback callback) {
        WxPayManager.getInstance().pay(context, appId, partnerId, prepayId, nonceStr, timeStamp, packageValue,
                sign, callback);
    }
}
