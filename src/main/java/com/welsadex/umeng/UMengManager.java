/*
 * Wraps the Umeng analytics, push and share SDKs in static helpers. initSdk sets everything up: it
 * configures the SDK, stores the push agent in static state and registers a user-info observer
 * that ties the push alias to the logged-in user's id. The share helpers build web or video media
 * from optional fields and open a panel limited to WeChat chat and Moments. Activity results go to
 * the share API through handleActivityResult. The lifecycle helpers pass app start, resume and
 * pause on to push and analytics.
 */
package com.welsadex.umeng;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.FrameApp;
import com.welsadex.frame.Observer;
import com.welsadex.util.Logger;

import java.util.Map;

public class UMengManager {
    public static final String LOG_TAG = UMengManager.class.getName();

    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String ANALYTICS_SECRET = "YOUR_UMENG_ANALYTICS_SECRET";

    /**
     * The host activity can match this code in its permission-result callback to recognise the
     * answer to requestPermissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 123;

    // 友盟推送别名使用的类型
    public static final String ALIAS_TYPE = "uid";
    public static final String[] USER_INFO_KEYS = {
            "uid",
            "name", "gender", "iconurl",
            "unionid", "openid", "access_token", "accessToken", "refreshToken", "expiration", "expires_in",
            "screen_name", "profile_image_url",
            "language", "country", "province", "city"
    };

    // 保存当前的别名，方便解绑
    public static String currentAlias;
    // 友盟推送接口实例
    private static PushAgent pushAgent;
    /**
     * One callback serves both binding and unbinding. It only logs the outcome, so a failed alias
     * call is not retried.
     */
    private static UTrack.ICallBack aliasCallback = new UTrack.ICallBack() {
        @Override
        public void onMessage(boolean success, String message) {
            Logger.log(LOG_TAG, "success = " + success + ", message = " + message);
        }
    };

    /**
     * Each call registers another push callback and another user-info observer, so calling it more
     * than once duplicates alias updates.
     */
    public static void initSdk() {
        UMConfigure.init(FrameApp.getInstance(), UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        MobclickAgent.setScenarioType(FrameApp.getInstance(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSecret(FrameApp.getInstance(), ANALYTICS_SECRET);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        pushAgent = PushAgent.getInstance(FrameApp.getInstance());
        // The default callback ignores both success and failure, so the device token is not kept
        // anywhere.
        pushAgent.register(new DefaultUmengRegisterCallback());
        pushAgent.setNotificationClickHandler(new DefaultNotificationClickHandler());

        // 注册信息变动监听函数，当用户登录后绑定别名，登出后解绑别名
        PushAliasUpdater pushAliasUpdater = new PushAliasUpdater();
        // This first sync must run after pushAgent is assigned. Otherwise the updater returns
        // early, and a user already logged in at startup would get no alias until user info next
        // changed.
        pushAliasUpdater.onChanged(UserInfoManager.getInstance());
        // Registered after the initial sync, so later logins and logouts rebind the alias.
        UserInfoManager.getInstance().addObserver(pushAliasUpdater);
        // 关闭友盟debug日志
        UMConfigure.setLogEnabled(false);
    }

    public static void requestPermissions(Activity activity) {
        // Runtime permission requests exist only from Android 6.0 (API 23). On older versions
        // nothing is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS
            }, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The url is always used. A null or empty title, thumbnail or description is simply left
     * unset. The panel offers only WeChat and WeChat Moments, and shareListener receives the
     * outcome.
     */
    public static void shareWebPage(Activity activity, String sharedUrl, String title, String thumbnailUrl, String description, UMShareListener shareListener) {
        UMWeb umWeb = new UMWeb(sharedUrl);
        if (!TextUtils.isEmpty(title)) {
            umWeb.setTitle(title);
        }
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            umWeb.setThumb(new UMImage(activity, thumbnailUrl));
        }
        if (!TextUtils.isEmpty(description)) {
            umWeb.setDescription(description);
        }

        new ShareAction(activity).withMedia(umWeb).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open();
    }

    /**
     * Follows the same flow as shareWebPage, but wraps the url as video media instead of a web
     * page.
     */
    public static void shareVideo(Activity activity, String sharedUrl, String title, String thumbnailUrl, String description, UMShareListener shareListener) {
        UMVideo umVideo = new UMVideo(sharedUrl);
        if (!TextUtils.isEmpty(title)) {
            umVideo.setTitle(title);
        }
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            umVideo.setThumb(new UMImage(activity, thumbnailUrl));
        }
        if (!TextUtils.isEmpty(description)) {
            umVideo.setDescription(description);
        }

        new ShareAction(activity).withMedia(umVideo).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open();
    }

    /**
     * The host activity must forward its onActivityResult here so the share API can finish pending
     * share or WeChat auth flows.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The WeChat profile arrives as a string map in authListener.onComplete. Errors and
     * cancellation go to the matching callbacks.
     */
    public static void fetchWeixinUserInfo(Activity activity, UMAuthListener authListener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
    }

    public static void notifyAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * Pair with trackPause in the same activity's onResume and onPause so analytics sees matching
     * resume and pause events.
     */
    public static void trackResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void trackPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * No-op listener, so callers can subclass it and override only the callbacks they need.
     */
    public static class DefaultUMShareListener implements UMShareListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    }

    /**
     * No-op auth listener, so callers can override only the callbacks they need, usually
     * onComplete.
     */
    public static class DefaultUMAuthListener implements UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onComplete(SHARE_MEDIA shareMedia, int action, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia, int action) {

        }
    }

    /**
     * Both registration results are ignored.
     */
    public static class DefaultUmengRegisterCallback implements IUmengRegisterCallback {
        @Override
        public void onSuccess(String deviceToken) {
        }

        @Override
        public void onFailure(String code, String message) {
        }
    }

    /**
     * Keeps the push alias equal to the logged-in user's id, and unbinds the previous alias
     * whenever the user changes.
     */
    private static class PushAliasUpdater implements Observer {

        @Override
        public void onChanged(Object data) {
            // Before initSdk assigns pushAgent there is nothing to bind, so notifications are
            // ignored.
            if (pushAgent == null) {
                return;
            }

            if (data instanceof UserInfoManager) {
                // The previous alias is saved before currentAlias is overwritten, so it can still
                // be unbound below.
                String lastAlias = currentAlias;

                if (UserInfoManager.getInstance().isLoggedIn()) {
                    // The numeric user id is turned into text for the alias, for example 42
                    // becomes "42".
                    currentAlias = String.valueOf(UserInfoManager.getInstance().getUserInfo().getId());
                } else {
                    currentAlias = null;
                }

                // 解绑别名
                if (!TextUtils.isEmpty(lastAlias) && !TextUtils.equals(lastAlias, currentAlias)) {
                    pushAgent.deleteAlias(lastAlias, ALIAS_TYPE, aliasCallback);
                }
                // 绑定别名
                if (!TextUtils.isEmpty(currentAlias)) {
                    pushAgent.setAlias(currentAlias, ALIAS_TYPE, aliasCallback);
                }
            }
        }
    }
}
