package com.welsadex.news.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 授权登录后 微信回调
 */
public class WXEntryActivity extends WXCallbackActivity {


}
