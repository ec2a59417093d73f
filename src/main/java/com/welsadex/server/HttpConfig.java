/*
 * Sets up OkGo's shared request headers at startup and keeps the auth token header in step with
 * the login state. initialize() registers the app context together with the device, platform and
 * version headers. refreshToken() edits that same common header set afterwards, so initialize()
 * has to run first.
 */
package com.welsadex.server;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.FrameApp;
import com.welsadex.util.AppExitHelper;

/**
 * 网络配置
 */
public class HttpConfig {

    //全局的缓存模式
    public static final CacheMode CACHE_MODE = CacheMode.DEFAULT;

    public static void initialize() {

        // 普通请求
        HttpHeaders headers = new HttpHeaders();
        // The token header is added only for a logged-in user; a later login needs refreshToken()
        // to add it.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            headers.put(ApiConfig.HEADER_NAMES[0], UserInfoManager.getInstance().getUserInfo().getToken());
        }
        headers.put(ApiConfig.HEADER_NAMES[3], AppExitHelper.getDeviceId());
        headers.put(ApiConfig.HEADER_NAMES[2], "android");
        headers.put(ApiConfig.HEADER_NAMES[1], AppExitHelper.getAppVersion());
        OkGo.getInstance().init(FrameApp.getInstance()).addCommonHeaders(headers); //公共请求头
    }

    public static void refreshToken() {
        if (UserInfoManager.getInstance().isLoggedIn()) {
            OkGo.getInstance().getCommonHeaders().put(ApiConfig.HEADER_NAMES[0], UserInfoManager.getInstance().getUserInfo().getToken());
        }
        else {
            // On logout the token header is removed, so later requests go out without it.
            OkGo.getInstance().getCommonHeaders().remove(ApiConfig.HEADER_NAMES[0]);
        }
    }
}
