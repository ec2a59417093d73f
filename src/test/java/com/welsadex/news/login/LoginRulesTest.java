/*
 * Tests login and profile rules through the models and the mobile login screen, using the helpers
 * type, click, toast, newMobile and wxUser from LoginTest. sendVerifyCode returns an int that the
 * tests compare directly. The screen's countdown is driven by idling the main looper, which moves
 * the device clock while the server keeps real time. Each test starts with the server up and a
 * fresh UserInfoManager, so no login carries over between tests.
 */
package com.welsadex.news.login;

import android.os.Looper;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.LoginMobileActivity;
import com.welsadex.news.ui.model.LoginModel;
import com.welsadex.news.ui.model.MobileLoginModel;
import com.welsadex.news.ui.model.MyDataModel;
import com.welsadex.news.ui.model.MyDataNameEditModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import static com.welsadex.news.login.LoginTest.click;
import static com.welsadex.news.login.LoginTest.newMobile;
import static com.welsadex.news.login.LoginTest.toast;
import static com.welsadex.news.login.LoginTest.type;
import static com.welsadex.news.login.LoginTest.wxUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under login and profile: phone check, send cooldown, refused answers, unknown tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset(UserInfoManager.class);
    }

    @Test
    public void onlyElevenDigitMobileNumbersGetACode() throws Exception {
        MobileLoginModel model = new MobileLoginModel();
        // Null, empty, ten digits, twelve digits, a number starting with 12 and one containing a
        // letter all get 2 back.
        for (String mobile : new String[]{null, "", "1381234567", "138123456789", "12812345678", "1381234567a"}) {
            assertEquals(mobile, 2, model.sendVerifyCode(mobile));
        }
        // The first send of a fresh screen is not held back by the cooldown.
        assertEquals(3, model.sendVerifyCode("147" + newMobile().substring(3)));
        // A fresh number then gets 0, and the toast goes from 正在发送 to 发送成功 once the server
        // answers.
        assertEquals(0, model.sendVerifyCode(newMobile()));
        assertEquals("正在发送", toast());
        TestSupport.waitUntil(() -> "发送成功".equals(toast()));
    }

    @Test
    public void sendButtonCountsDownAndTheServerStillRefusesWithinItsMinute() throws Exception {
        LoginMobileActivity form = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        TextView send = (TextView) form.findViewById(R.id.login_mobile_send_tv);
        String mobile = newMobile();
        type(form, R.id.login_mobile_et, mobile);
        click(form, R.id.login_mobile_send_tv);
        TestSupport.waitUntil(() -> "发送成功".equals(toast()));

        // After thirty seconds of looper time, the pattern allows 30 or 31 seconds left, since the
        // countdown may tick just before or just after the boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString(), send.getText().toString().matches("(30|31)秒后重发"));
        // Sixty-one seconds in all bring the label back and enable the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        // The device clock moved on, the server's did not: a failed send starts no cooldown.
        click(form, R.id.login_mobile_send_tv);
        // The first toast names the number. The failure toast then begins with the server's
        // refusal text, and the button stays enabled.
        assertEquals("正在发送到：" + mobile, toast());
        TestSupport.waitUntil(() -> toast().startsWith("发送失败 error = 请"));
        assertTrue(send.isEnabled());
    }

    @Test
    public void refusedWeChatLoginShowsLoginFailed() throws Exception {
        // The model is built with null, which is enough for onComplete to run; the third-party
        // data lacks uid, which ends in the login-failed toast.
        LoginModel model = new LoginModel(null);
        Map<String, String> data = wxUser("微信昵称");
        data.remove("uid");
        model.onComplete(SHARE_MEDIA.WEIXIN, 2, data);
        TestSupport.waitUntil(() -> toast() != null);
        assertEquals("登录失败 error = 缺少第三方账号信息", toast());
        // No user is logged in after the failure.
        assertFalse(UserInfoManager.getInstance().isLoggedIn());
    }

    @Test
    public void anUnknownTokenIsRefused() throws Exception {
        // A user whose token the server does not know; the name edit and the avatar upload below
        // both carry it.
        UserInfoManager.getInstance().setUserInfo(new UserInfo(1, "unknown-token", "Li", "", "", "", false, 0, 0, 0, 0, 0));
        new MyDataNameEditModel().editName("新名字");
        TestSupport.waitUntil(() -> toast() != null);
        assertEquals("修改失败 error = 登录已失效，请重新登录", toast());

        // A three-byte file in the cache dir is enough content for the upload call.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        new MyDataModel().uploadAvatar(image);
        // The upload fails at the step that syncs the avatar into the user info, and the stored
        // user keeps its old name, Li.
        TestSupport.waitUntil(() -> "同步头像到用户信息失败！".equals(toast()));
        assertEquals("Li", UserInfoManager.getInstance().getUserInfo().getName());
    }
}
