// Stand-in for UMeng's PlatformConfig: written from this app's callers.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
