package com.welsadex.news.wxapi;

import com.welsadex.pay.BaseWXPayActivity;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseWXPayActivity {


}
