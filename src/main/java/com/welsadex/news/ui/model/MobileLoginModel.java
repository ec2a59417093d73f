/*
 * Handles phone login: it sends an SMS verification code with a resend cooldown, then logs in with
 * the code, or binds the phone to the current account when a user is already logged in. Two
 * separate flags, sending and loggingIn, allow one code request and one login request in flight at
 * once, and both callbacks route replies by tag. A successful send records lastSendTime, which
 * getRemainingCooldown turns into the remaining wait. A successful login or bind parses the user
 * info and dispatches LOGIN or BIND_MOBILE to TaskManager.
 */
package com.welsadex.news.ui.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.frame.Observable;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.util.Logger;
import com.welsadex.util.ObjectUtils;
import com.welsadex.util.StringHelper;
import com.welsadex.util.ToastUtils;

/**
 * Mb登录窗口业务逻辑类
 */
public class MobileLoginModel extends Observable implements HttpRequest.RequestListener {
    public static final String LOG_TAG = MobileLoginModel.class.getCanonicalName();

    public enum UpdateType {
        SEND, LOGIN
    }

    private int sending;
    private long lastSendTime;
    /**
     * One minute between code sends, measured on the uptime clock.
     */
    private final long resendIntervalMs = 60 * 1000;
    private int loggingIn;
    private String sendCodeTag = "Login-Send-Mobil";
    private String loginTag = "Login-Go-Mobile";
    private String bindTag = "Bind-Go-Mobile";

    public MobileLoginModel() {

    }

    /**
     * 返回还需要sleep的时间
     *
     * @return 如果小于等于0, 则可以发送短信
     */
    public long getRemainingCooldown() {
        // uptimeMillis does not advance during deep sleep. lastSendTime stays 0 until the first
        // successful send, so the first send is never blocked. Example: 20 000 ms after a send,
        // this returns 40 000.
        long intervalMs = SystemClock.uptimeMillis() - lastSendTime;
        return lastSendTime != 0 && intervalMs < resendIntervalMs
                ? resendIntervalMs - intervalMs
                : 0L;
    }

    /**
     *
     * @return 1, 需要再等X秒; 0, 正在发送; 2, 手机号码无效; 3, 开始发送
     */
    public int sendVerifyCode(String aMobileNO) {
        // Checks run in the order of the documented return codes: in-flight send, then cooldown,
        // then phone format; the first hit returns without a request.
        if (sending != 0) {
            ToastUtils.showToast("正在发送");
            return 0;
        }

        long cooldown = getRemainingCooldown();
        if (cooldown > 0L) {
            // Integer division drops the fraction: a 39 500 ms cooldown shows as 39 seconds.
            ToastUtils.showToast("请" + cooldown / 1000L + "秒后重试");
            return 1;
        }

        if (!StringHelper.isValidPhone(aMobileNO)) {
            ToastUtils.showToast("请输入正确的手机号");
            return 2;
        }

        // Only the in-flight flag is set here; the cooldown starts in the success callback, so a
        // failed send can be retried at once.
        sending = 1;

        ToastUtils.showToast("正在发送到：" + aMobileNO);

        new ServerRequest(ApiConfig.ShopUrl(11), sendCodeTag)
                .setListener(this)
                .addParam(ApiConfig.PARAM_NAMES[0], aMobileNO)
                .post();
        return 3;
    }

    public void login(String aMobileNO, String aVerifyCode) {
        if (loggingIn != 0) {
            ToastUtils.showToast("正在登录");
            return;
        }

        if (TextUtils.isEmpty(aVerifyCode)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        loggingIn = 1;
        // A logged-in user binds this phone with the account token as a GET; otherwise a login
        // request is posted with the code.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            new ServerRequest(ApiConfig.ShopUrl(24), bindTag).setListener(this)
                    .addParam(ApiConfig.PARAM_NAMES[0], aMobileNO)
                    .addParam(ApiConfig.PARAM_NAMES[16], UserInfoManager.getInstance().getUserInfo().getToken())
                    .addParam(ApiConfig.PARAM_NAMES[17], aVerifyCode).get();
        } else {
            new ServerRequest(ApiConfig.ShopUrl(12), loginTag)
                    .setListener(this)
                    .addParam(ApiConfig.PARAM_NAMES[0], aMobileNO)
                    .addParam(ApiConfig.PARAM_NAMES[10], aVerifyCode)
                    .post();
        }
    }

    @Override
    public void onSuccess(HttpRequest aServerRequest, Object aTag, String aBody) {
        // the body may carry the user token, so only its length is logged
        Logger.logInfo(LOG_TAG, "-->> aBody length = " + (aBody == null ? 0 : aBody.length()));
        // The tag decides which flag to clear: code sends notify SEND, while login and bind
        // replies notify LOGIN only after UserInfoManager parses them.
        if (TextUtils.equals(ObjectUtils.toSafeString(aTag), sendCodeTag)) {
            lastSendTime = SystemClock.uptimeMillis();
            ToastUtils.showToast("发送成功");
            sending = 0;
            notifyObservers(UpdateType.SEND);
        } else if (TextUtils.equals(ObjectUtils.toSafeString(aTag), loginTag)
                || TextUtils.equals(ObjectUtils.toSafeString(aTag), bindTag)) {
            if (UserInfoManager.getInstance().parseUserInfo(aBody)) {
                loggingIn = 0;
                notifyObservers(UpdateType.LOGIN);
                if (TextUtils.equals(ObjectUtils.toSafeString(aTag), bindTag)) {
                    TaskManager.dispatchEvent(TaskManager.Type.BIND_MOBILE);
                } else {
                    TaskManager.dispatchEvent(TaskManager.Type.LOGIN);
                }
            } else {
                // An unparseable login reply goes through onFailure, which clears loggingIn and
                // shows the failure toast.
                onFailure(aServerRequest, aTag, "unknown error!");
            }

        }
    }

    @Override
    public void onFailure(HttpRequest aServerRequest, Object aTag, String aBody) {
        // Failures notify no observers; they only show a toast and clear the flag that matches the
        // tag.
        if (TextUtils.equals(ObjectUtils.toSafeString(aTag), sendCodeTag)) {
            ToastUtils.showToast("发送失败 error = " + aBody);
            sending = 0;
        } else if (TextUtils.equals(ObjectUtils.toSafeString(aTag), loginTag)
                || TextUtils.equals(ObjectUtils.toSafeString(aTag), bindTag)) {
            ToastUtils.showToast("登录失败 error = " + aBody);
            loggingIn = 0;
        }
    }


}
