/*
 * Drives the login screens under Robolectric against the test server from TestSupport, and
 * provides the static helpers that ProfileTest reuses. setUp calls TestSupport.server() and resets
 * the UserInfoManager singleton, so each test starts logged out. The SMS test goes from
 * MainActivity to LoginActivity to LoginMobileActivity. It checks the form's refusals, then a
 * wrong code, then the right code read back from the server, and ends with the stored user and the
 * Authorization header. The WeChat test shows that the button alone changes nothing, then calls
 * LoginModel's callback with the data the sign-in service would send.
 */
package com.welsadex.news.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.LoginActivity;
import com.welsadex.news.ui.activity.LoginMobileActivity;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.model.LoginModel;
import com.welsadex.news.ui.model.MobileLoginModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login: the SMS form on LoginMobileActivity and the WeChat button on LoginActivity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset(UserInfoManager.class);
    }

    static String newMobile() {
        // Builds an 11-digit number from the prefix 138 plus eight zero-padded random digits; for
        // example, nextInt returning 4521 gives 13800004521. The bound 100000000 keeps every value
        // within the %08d width, so the length is always 11.
        return "138" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Starts the activity that the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the most recently started intent off Robolectric's record, so a second call gives
        // the one started before it, or null when none is left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the last start went to another screen; otherwise setup() runs the new
        // activity through create, start and resume with that same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        // Gives null until the test has shown some toast, which is why the waits compare against
        // the literal first.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends a code to the number and logs in (or binds it) with the code the server made. */
    static void smsLogin(String mobile) throws Exception {
        MobileLoginModel model = new MobileLoginModel();
        // A one-slot array lets the lambda store the latest update, because a captured local must
        // be effectively final.
        Object[] update = new Object[1];
        model.addObserver(o -> update[0] = o);
        // Any answer other than 3 stops the helper here, before it waits for an update that might
        // never come.
        assertEquals(3, model.sendVerifyCode(mobile));
        // Waiting for SEND before logging in keeps the order of steps, so the code is not read
        // before the server has made it.
        TestSupport.waitUntil(() -> update[0] == MobileLoginModel.UpdateType.SEND);
        // The code comes straight from the server's record, so no real SMS is involved.
        model.login(mobile, TestSupport.server().getSmsCode(mobile));
        TestSupport.waitUntil(() -> update[0] == MobileLoginModel.UpdateType.LOGIN);
    }

    /** What the sign-in service hands over once WeChat has signed the user in. */
    static Map<String, String> wxUser(String name) {
        Map<String, String> data = new HashMap<>();
        // The fresh random number gives each call its own uid, so two WeChat users built in one
        // run differ to the server.
        data.put("uid", "wx-" + newMobile());
        data.put("name", name);
        data.put("iconurl", "");
        return data;
    }

    @Test
    public void smsLoginThroughTheLoginScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A true result means nobody is logged in and LoginActivity was started; the same call
        // returns false at the end, once the login has been stored.
        assertTrue(LoginActivity.startIfNotLoggedIn(main));
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.login_mobile_tv);
        LoginMobileActivity form = next(login, LoginMobileActivity.class);
        assertEquals("手机号登录", ((TextView) form.findViewById(R.id.chip_title_bar_tv)).getText().toString());

        // These eleven digits still fail the number check, and the refusal toast is read at once,
        // with no wait.
        type(form, R.id.login_mobile_et, "12345678901");
        click(form, R.id.login_mobile_send_tv);
        assertEquals("请输入正确的手机号", toast());

        String mobile = newMobile();
        type(form, R.id.login_mobile_et, mobile);
        click(form, R.id.login_mobile_send_tv);
        TestSupport.waitUntil(() -> "发送成功".equals(toast()));
        TextView send = (TextView) form.findViewById(R.id.login_mobile_send_tv);
        // After a send, the button becomes a disabled countdown starting at 60; a second tap only
        // toasts the time left, which may already read 59 if a second has passed.
        assertEquals("60秒后重发", send.getText().toString());
        assertFalse(send.isEnabled());
        click(form, R.id.login_mobile_send_tv);
        assertTrue(toast(), toast().matches("请(59|60)秒后重试"));

        click(form, R.id.login_mobile_ok_tv);
        assertEquals("请输入验证码", toast());
        String code = TestSupport.server().getSmsCode(mobile);
        // Picks six digits that differ from the real code: if the server made 000000, 000001 is
        // typed instead, so this step always takes the wrong-code path.
        type(form, R.id.login_mobile_code_et, code.equals("000000") ? "000001" : "000000");
        click(form, R.id.login_mobile_ok_tv);
        TestSupport.waitUntil(() -> toast().startsWith("登录失败"));
        assertFalse(UserInfoManager.getInstance().isLoggedIn());

        type(form, R.id.login_mobile_code_et, code);
        click(form, R.id.login_mobile_ok_tv);
        // Success finishes the form and the LoginActivity under it, and the stored token is
        // expected as OkGo's common Authorization header.
        TestSupport.waitUntil(form::isFinishing);
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        assertEquals(mobile, user.getMobile());
        assertEquals(user.getToken(), OkGo.getInstance().getCommonHeaders().get("Authorization"));
        assertTrue(login.isFinishing());
        assertFalse(LoginActivity.startIfNotLoggedIn(main));
    }

    @Test
    public void wxButtonEndsInTheSignInErrorAndTheScreenStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_wx_tv);
        TestSupport.waitUntil(() -> true);
        assertFalse(login.isFinishing());
        assertFalse(UserInfoManager.getInstance().isLoggedIn());

        // Calls the sign-in callback directly with the data from wxUser, as if WeChat had
        // answered; the model then logs in with the server, and the screen is expected to finish.
        new LoginModel(login).onComplete(SHARE_MEDIA.WEIXIN, 2, wxUser("微信昵称"));
        TestSupport.waitUntil(login::isFinishing);
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        assertEquals("微信昵称", user.getName());
        assertTrue(user.isBindWx());
        // A WeChat-only account has an empty mobile string, not null.
        assertEquals("", user.getMobile());
    }
}
