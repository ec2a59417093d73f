/*
 * Receives the intent WeChat sends back after a payment, lets the IWXAPI held by WxPayManager
 * parse it, and closes at once. Parsed payment responses reach onResp, which passes the error code
 * and message to WxPayManager.onPayResult.
 */
package com.welsadex.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调页：把微信返回的支付结果交给 WxPayManager.onPayResult，自身不显示
 */
public class BaseWXPayActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The api is null when the process was restarted since the payment started.
        IWXAPI api = WxPayManager.getInstance().getApi();
        if (api != null) {
            api.handleIntent(intent, this);
        }
        // Finishes whether or not the api existed, so the page never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; other response types are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPayManager.getInstance().onPayResult(resp.errCode, resp.errStr);
        }
    }
}
