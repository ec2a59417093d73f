// Stand-in for UMeng's UMShareAPI: written from this app's callers; hands sharing and sign-in to the WeChat SDK (fails without WeChat).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMVideo;



public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingShare;
    private UMAuthListener pendingAuth;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** WeChat answers through WXCallbackActivity, not through activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Asks WeChat to sign in; without WeChat this fails. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        if (send(activity, req)) {
            pendingPlatform = platform;
            pendingAuth = listener;
        } else {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("WeChat is not installed"));
        }
    }

    void share(final Activity activity, final SHARE_MEDIA platform, final BaseMediaObject media, final UMShareListener listener) {
        listener.onStart(platform);
        if (!api(activity).isWXAppInstalled()) {
            listener.onError(platform, new IllegalStateException("WeChat is not installed"));
            return;
        }
        final WXMediaMessage message = new WXMediaMessage();
        if (media instanceof UMVideo) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = media.toUrl();
            message.mediaObject = video;
        } else {
            message.mediaObject = new WXWebpageObject(media.toUrl());
        }
        message.title = media.getTitle();
        message.description = media.getDescription();
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.message = message;
        if (send(activity, req)) {
            pendingPlatform = platform;
            pendingShare = listener;
        } else {
            listener.onError(platform, new IllegalStateException("WeChat did not take the share"));
        }
    }

    /** WeChat's answer, handed on by WXCallbackActivity. */
    public void onResp(BaseResp resp) {
        final SHARE_MEDIA platform = pendingPlatform;
        // A sign-in never reaches onComplete in this stub, since any answer but cancel goes to
        // onError, whereas UMeng's getPlatformInfo hands the user profile to onComplete.
        if (resp instanceof SendAuth.Resp && pendingAuth != null) {
            UMAuthListener listener = pendingAuth;
            pendingAuth = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            } else {
                // The profile behind WeChat's sign-in code is the sign-in service's, which is not here.
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("WeChat sign-in not available here: " + resp.errStr));
            }
        } else if (resp instanceof SendMessageToWX.Resp && pendingShare != null) {
            UMShareListener listener = pendingShare;
            pendingShare = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onResult(platform);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, new IllegalStateException("WeChat share failed: " + resp.errStr));
            }
        }
    }

    private static IWXAPI api(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, PlatformConfig.weixinAppId, true);
        api.registerApp(PlatformConfig.weixinAppId);
        return api;
    }

    private static boolean send(Context context, BaseReq req) {
        IWXAPI api = api(context);
        return api.isWXAppInstalled() && api.sendReq(req);
    }
}
