/*
 * Shared entry point for WeChat Pay. pay checks the order fields, registers the app with the SDK,
 * verifies that WeChat can pay, then sends a PayReq built from those fields. The callback given to
 * pay is held in one field until onPayResult receives the SDK's result code, maps it to a callback
 * method and drops the callback. Only one payment can be pending, and a second pay call replaces
 * the first one's callback.
 */
package com.welsadex.pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 管理微信支付相关
 */
public class WxPayManager {

    /**
     * Error codes passed as aErrorCode to PayCallback.onPayError.
     */
    public static final int ERROR_WX_NOT_INSTALLED = 1;
    public static final int ERROR_INVALID_PARAMS = 2;
    public static final int ERROR_PAY_FAILED = 3;

    private static WxPayManager instance;

    private IWXAPI api;
    private PayCallback callback;

    private WxPayManager() {

    }

    /**
     * Creates the instance on first use, taking the lock only while instance is still null.
     */
    public static WxPayManager getInstance() {
        if (instance == null) {
            synchronized (WxPayManager.class) {
                if (instance == null) {
                    instance = new WxPayManager();
                }
            }
        }

        return instance;
    }

    /**
     * Creates a new IWXAPI on each call and replaces any earlier one; pay calls this before every
     * request.
     */
    public void registerApp(Context context, String appId) {
        //初始化api
        api = WXAPIFactory.createWXAPI(context, null);
        //同样传递appId进行注册
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 微信支付
     *
     * @param context     上下文
     * @param appId     微信分配的 appId
     * @param partnerId 微信支付分配的商户号
     * @param prepayId  预支付订单
     * @param nonceStr  随机字符串
     * @param timestamp 时间戳
     * @param packge    package 值
     * @param sign      签名
     * @param callback   支付结果回调
     */
    public void pay(Context context, String appId, String partnerId, String prepayId, String nonceStr,
                    String timestamp, String packge, String sign, PayCallback callback) {
        // Fails before the callback is stored, so an earlier pending callback stays in place.
        if (context == null
                || TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId)
                || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(nonceStr)
                || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(packge)
                || TextUtils.isEmpty(sign)) {

            if (callback != null) {
                callback.onPayError(ERROR_INVALID_PARAMS, "参数异常");
            }
            return;
        }

        this.callback = callback;

        // Must run before isWxAvailable, which reads api.
        registerApp(context, appId);

        if (!isWxAvailable()) {
            if (callback != null) {
                callback.onPayError(ERROR_WX_NOT_INSTALLED, "未安装微信或微信版本过低");
            }
            return;
        }

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packge;
        request.nonceStr = nonceStr;
        request.timeStamp = timestamp;
        request.sign = sign;
        //调用微信支付sdk支付方法
        api.sendReq(request);
    }

    /**
     * 微信支付结果回调
     *
     * @param errCode 微信返回的错误码
     * @param errStr  微信返回的错误信息
     */
    public void onPayResult(int errCode, String errStr) {
        // Returns early when no pay call is pending or its result was already delivered.
        if (callback == null) {
            return;
        }

        if (errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onPaySuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
            callback.onPayError(ERROR_PAY_FAILED, errStr);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onPayCancel();
        }

        // Cleared for any code, including codes that match none of the branches, so one response
        // reaches the callback at most once.
        callback = null;
    }

    /**
     * 判断是否安装并且支持微信api
     *
     * @return 已安装且微信版本支持支付时返回 true
     */
    private boolean isWxAvailable() {
        // 570425345 为支持支付的最低微信 API 版本
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }


}
