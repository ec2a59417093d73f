/*
 * Default PayCallback that logs each payment outcome under TAG and, for every outcome except
 * processing, shows a toast from this package's string resources.
 */
package com.welsadex.pay;

import com.welsadex.util.Logger;
import com.welsadex.util.ToastUtils;

/**
 * 微信支付结果处理
 */
public class PayResultHandler implements PayCallback {

    public static final String TAG = PayResultHandler.class.getName();

    @Override
    public void onPaySuccess() {
        Logger.logInfo(TAG, "支付成功");
        ToastUtils.showToast(R.string.pay_succeed);
    }

    @Override
    public void onPayError(int aErrorCode, String aMessage) {
        // The code and message only go to the log; the user sees the generic failure text.
        Logger.logInfo(TAG, "aErrorCode = " + aErrorCode + ", aMessage = " + aMessage);
        ToastUtils.showToast(R.string.pay_fail);
    }

    @Override
    public void onPayProcessing() {
        Logger.logInfo(TAG, "支付处理中");
    }

    @Override
    public void onPayCancel() {
        Logger.logInfo(TAG, "支付取消");
        ToastUtils.showToast(R.string.pay_cancel);
    }

}
