package com.welsadex.news.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.news.R;
import com.welsadex.news.data.manager.DeliveryInfoManager;
import com.welsadex.pay.PayManager;
import com.welsadex.pay.WxPayManager;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the shop tests: a fresh logged-in user, signed calls to the stand-in server, taps as
 * TiRecyclerView detects them, and following started screens.
 */
final class Shop {
    private static int users;
    private static StandInServer server;

    /** Server up, singletons of an earlier test dropped. */
    static void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.reset(UserInfoManager.class, DeliveryInfoManager.class, WxPayManager.class, PayManager.class);
    }

    /**
     * A server of this test's own, for grabs that open a while after the server starts; stopped
     * by {@link #tearDown()}.
     */
    static void freshServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("api.base", server.getBaseUrl());
    }

    static void tearDown() {
        if (server != TestSupport.server()) {
            server.stop();
        }
    }

    /** A new user (3000 coins) logged in through the server's SMS code login. */
    static void login() throws Exception {
        String mobile = String.format("137%08d", (System.nanoTime() / 1000 + ++users) % 100000000);
        post(11, "mobile", mobile);
        UserInfoManager.getInstance().parseUserInfo(post(12, "mobile", mobile, "code", server.getSmsCode(mobile)));
    }

    /** A signed POST to shopUrl(path) as the app sends it; the answer's body, or an error on a refusal. */
    static String post(int path, String... params) throws Exception {
        final String[] answer = new String[2];
        HttpRequest request = new ServerRequest(ApiConfig.shopUrl(path)).setListener(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest r, Object tag, String body) {
                answer[0] = body;
            }

            @Override
            public void onFailure(HttpRequest r, Object tag, String message) {
                answer[1] = message;
            }
        });
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.post();
        TestSupport.waitUntil(() -> answer[0] != null || answer[1] != null);
        if (answer[1] != null) {
            throw new AssertionError(answer[1]);
        }
        return answer[0];
    }

    static JSONObject data(String body) {
        return JSON.parseObject(body).getJSONObject("data");
    }

    static int serverCoins() throws Exception {
        return data(post(14)).getIntValue("coin");
    }

    static int addAddress() throws Exception {
        return data(post(15, "receiver", "张三", "mobile", "13800000000", "district", "广东省 广州市 天河区",
                "address", "天河路1号")).getIntValue("id");
    }

    /** A finger down and up on the view's centre, sent to the list. */
    static void tap(View list, View target) {
        int[] l = new int[2];
        int[] t = new int[2];
        list.getLocationInWindow(l);
        target.getLocationInWindow(t);
        float x = t[0] - l[0] + target.getWidth() / 2f;
        float y = t[1] - l[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen the activity started last, of the given class, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The prompt dialog shown last: its title and content. */
    static String prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_prompt_title_tv)).getText() + ":"
                + ((TextView) dialog.findViewById(R.id.dialog_prompt_content_tv)).getText();
    }

    static void confirmPrompt() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_text_confirm).performClick();
    }

    static Intent nextAppActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Shop() {
    }
}
