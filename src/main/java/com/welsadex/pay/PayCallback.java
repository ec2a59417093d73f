package com.welsadex.pay;

/**
 * 微信支付结果回调
 */

public interface PayCallback {
    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付错误
     * @param aErrorCode 错误码
     * @param aMessage 错误信息
     */
    void onPayError(int aErrorCode, String aMessage);

    /**
     * 支付取消
     */
    void onPayCancel();

    /**
     * 支付处理中
     */
    void onPayProcessing();
}
