/*
 * Shows the WeChat-unavailable notice instead of the generic failure toast for
 * ERROR_WX_NOT_INSTALLED; all other errors use the parent handling.
 */
package com.welsadex.pay;

/**
 * 微信支付结果处理
 */
public class WxPayResultHandler extends PayResultHandler {


    @Override
    public void onPayError(int aErrorCode, String aMessage) {
        //判断错误码  1：未安装微信或微信版本过低
        if (WxPayManager.ERROR_WX_NOT_INSTALLED == aErrorCode) {
            WxUnavailableNotifier.notifyWxUnavailable();
        } else {
            super.onPayError(aErrorCode, aMessage);
        }
    }

}
