/*
 * Drives WeChat login through UMeng, then either logs in or binds the account on the server.
 * startWxLogin sets loading and asks UMengManager for the user info, with this model as the auth
 * listener. onComplete sends a bind request with the current token when a user is already logged
 * in, and otherwise a login request with the open id, nickname and head icon. The HTTP reply is
 * parsed into UserInfoManager; observers then get this model, and TaskManager gets BIND_WX or
 * LOGIN depending on the request tag.
 */
package com.welsadex.news.ui.model;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.ToastUtils;

import java.util.Map;

/**
 * 登录窗口业务逻辑类
 */
public class LoginModel extends Observable implements UMAuthListener, HttpRequest.RequestListener {
    public static final String LOG_TAG = LoginModel.class.getCanonicalName();
    private Activity activity;

    private int loading;

    /**
     * The two tags tell onSuccess whether a reply belongs to a login or a bind request.
     */
    private String wxLoginTag = "Third-Login-WX";
    private String wxBindTag = "Third-Bind-WX";

    public LoginModel(Activity aActivity) {
        activity = aActivity;
    }

    public void startWxLogin() {
        if (loading != 0) {
            return;
        }
        // Loading stays set across both the UMeng step and the HTTP request; it is cleared only by
        // onError, onCancel, onFailure or a parsed success.
        loading = 1;

        UMengManager.fetchWeixinUserInfo(activity, this);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // only the keys are logged, the values may hold access tokens
        Logger.logInfo(LOG_TAG, "data keys = " + (data == null ? null : data.keySet()));

        // The open id is sent in both branches; nickname and head icon are only needed when
        // creating a login.
        String openId = data.get(UMengManager.USER_INFO_KEYS[0]);
        if (UserInfoManager.getInstance().isLoggedIn()) {
            new ServerRequest(ApiConfig.ShopUrl(25), wxBindTag)
                    .setListener(this)
                    .addParam(ApiConfig.PARAM_NAMES[5], "0")
                    .addParam(ApiConfig.PARAM_NAMES[9], openId)
                    .addParam(ApiConfig.PARAM_NAMES[16], UserInfoManager.getInstance().getUserInfo().getToken())
                    .get();
        } else {
            String nickName = data.get(UMengManager.USER_INFO_KEYS[1]);
            String headIcon = data.get(UMengManager.USER_INFO_KEYS[3]);
            new ServerRequest(ApiConfig.ShopUrl(10), wxLoginTag)
                    .addParam(ApiConfig.PARAM_NAMES[9], openId)
                    .addParam(ApiConfig.PARAM_NAMES[8], nickName)
                    .addParam(ApiConfig.PARAM_NAMES[7], headIcon)
                    .addParam(ApiConfig.PARAM_NAMES[5], "0")
                    .setListener(this)
                    .post();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        loading = 0;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        loading = 0;
    }

    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        // the body carries the user token, so only its length is logged
        Logger.logInfo(LOG_TAG, "-->> aBody length = " + (aBody == null ? 0 : aBody.length()));
        if (UserInfoManager.getInstance().parseUserInfo(aBody)) {
            // Observers are notified with this model itself, not with an update type.
            notifyObservers(this);
            loading = 0;
            if (TextUtils.equals(ObjectUtils.toSafeString(aTag), wxBindTag)) {
                TaskManager.dispatchEvent(TaskManager.Type.BIND_WX);
            } else {
                TaskManager.dispatchEvent(TaskManager.Type.LOGIN);
            }

        } else {
            // A reply that UserInfoManager cannot parse is handled like a network failure, which
            // also clears loading.
            onFailure(aServerRequest, aTag, "unknown error!");
        }
    }

    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        ToastUtils.showToast("登录失败 error = " + aBody);
        loading = 0;
    }

    /**
     * Drops the held Activity; startWxLogin passes this field to UMeng, so no login should start
     * after this call.
     */
    public void releaseActivity() {
        activity = null;
    }
}
