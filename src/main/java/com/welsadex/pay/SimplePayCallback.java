/*
 * Subclasses override onSuccess, onFailure or onCancel and can call super to keep the default
 * hint. Overriding onPaySuccess and the like directly bypasses this routing.
 */
package com.welsadex.pay;

/**
 * 支付结果回调：成功、错误、取消分别转给 onSuccess、onFailure、onCancel，
 * 它们默认显示 WxPayResultHandler 的提示
 */
public class SimplePayCallback extends WxPayResultHandler {

    @Override
    public void onPaySuccess() {
        onSuccess();
    }

    @Override
    public void onPayError(int aErrorCode, String aMessage) {
        onFailure(aErrorCode, aMessage);
    }

    @Override
    public void onPayCancel() {
        onCancel();
    }

    public void onSuccess() {
        super.onPaySuccess();
    }

    public void onFailure(int code, String message) {
        super.onPayError(code, message);
    }

    public void onCancel() {
        super.onPayCancel();
    }
}
