/*
 * Robolectric tests of the share panel from a list row and from the detail page, the watch-time
 * coin task for a signed-in user, and a push message that leads through MainActivity to
 * VideoDetailActivity. The private login helper signs in through ServerRequest against the
 * TestSupport server and stores the user in UserInfoManager. Results are read from alert dialogs,
 * toasts and started intents.
 */
package com.welsadex.news.video;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.message.entity.UMessage;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.frame.ApiConfig;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.VideoDetailActivity;
import com.welsadex.server.HttpRequest;
import com.welsadex.server.ServerRequest;
import com.welsadex.umeng.DefaultNotificationClickHandler;
import com.welsadex.umeng.PushConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a video, the watch-time coin task and a push that opens a video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShareTaskPushTest {

    @Test
    public void aRowAndThePageShareThroughTheSharePanel() throws Exception {
        MainActivity main = VideoScreen.openVideoTab().get();
        VideoScreen.tap(main, VideoScreen.row(main, 0).findViewById(R.id.item_main_video_share_view));
        // The share panel is an AlertDialog list whose items 0 and 1 are checked by text.
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = panel.getListView();
        assertEquals("微信好友", items.getAdapter().getItem(0));
        assertEquals("微信朋友圈", items.getAdapter().getItem(1));
        // WeChat is not installed here: the share fails and no success is reported.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // waitUntil is given a condition that already holds, and the toast check follows it.
        TestSupport.waitUntil(() -> true);
        // getTextOfLatestToast is null when no toast has been shown, so neither a success nor any
        // other message appeared.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The page is built from a full Article parcel, so it has no id lookup to do. Its media
        // and page URLs point at the TestSupport server.
        Intent open = new Intent(main, VideoDetailActivity.class).putExtra(VideoDetailActivity.ARTICLE_EXTRA,
                new Article(501, 11, "航拍：清晨的江边", "从空中看城市醒来。", "", "视频工作室", 0, 2,
                        TestSupport.server().getBaseUrl() + "/media/video/501.mp4?duration=95",
                        TestSupport.server().getBaseUrl() + "/pages/video/501.html", 95, 0));
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        VideoScreen.tap(detail, detail.findViewById(R.id.chip_cs_share_view));
        // The page's share button opens a new dialog, not the row's panel, with the same target
        // list.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != panel);
        assertEquals("微信朋友圈", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1));
    }

    /** Signs in with an SMS code at the stand-in server and keeps the user, as the login screen does. */
    private static void login(final String mobile) throws Exception {
        // A one-slot array lets the anonymous listener hand back its text. Both callbacks write
        // it, so each wait ends on success or failure.
        final String[] reply = new String[1];
        HttpRequest.RequestListener listener = new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest request, Object tag, String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(HttpRequest request, Object tag, String errorMsg) {
                reply[0] = errorMsg;
            }
        };
        // The first post carries only the mobile number, and its reply is awaited before the
        // second request.
        new ServerRequest(ApiConfig.shopUrl(11)).setListener(listener).addParam(ApiConfig.PARAM_NAMES[0], mobile).post();
        TestSupport.waitUntil(() -> reply[0] != null);
        // Cleared so the second wait doesn't pass on the first reply.
        reply[0] = null;
        // The second post adds the code that the server helper holds for this mobile, read with
        // getSmsCode.
        new ServerRequest(ApiConfig.shopUrl(12)).setListener(listener).addParam(ApiConfig.PARAM_NAMES[0], mobile)
                .addParam(ApiConfig.PARAM_NAMES[10], TestSupport.server().getSmsCode(mobile)).post();
        TestSupport.waitUntil(() -> reply[0] != null);
        // The reply's data object supplies the uid, token and nickname. The other UserInfo
        // arguments are fixed values.
        JSONObject user = JSONObject.parseObject(reply[0]).getJSONObject("data");
        UserInfoManager.getInstance().setUserInfo(new UserInfo(user.getIntValue("uid"), user.getString("token"),
                user.getString("nickname"), "", "", mobile, false, 0, 0, 0, 0, 0));
    }

    @Test
    public void fifteenSecondsOfOneVideoEarnTheWatchTask() throws Exception {
        MainActivity main = VideoScreen.openVideoTab().get();
        // UserInfoManager is reset after the tab opens, so the only user stored is the one login
        // saves.
        TestSupport.reset(UserInfoManager.class);
        login("13900000004");

        // Ten seconds of one video and ten of the next earn nothing: the time counts per video.
        VideoScreen.tap(main, VideoScreen.row(main, 0).findViewById(R.id.item_main_video_play_info_fl));
        // Row 0 plays for 10 s, then row 1 takes over.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        VideoScreen.tap(main, VideoScreen.row(main, 1).findViewById(R.id.item_main_video_play_info_fl));
        // Paused time counts for nothing.
        main.findViewById(R.id.media_controller_play_tv).performClick();
        // These 16 s pass while row 1 is paused. The next click resumes it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        main.findViewById(R.id.media_controller_play_tv).performClick();
        // Row 1 now has 10 s of play and row 0 had 10 s. That is 20 s in total but under 15 s for
        // any single video, so no toast appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.waitUntil(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Six more seconds take row 1 to 16 s of playing time, past 15, and the task toast
        // follows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("恭喜完成观看视频15秒日常任务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoPushOpensItsPage() throws Exception {
        TestSupport.server();
        // A push message built from an empty JSON object, with two extras: KEYS[0] set to "2" and
        // KEYS[1] set to video id 503.
        UMessage message = new UMessage(new org.json.JSONObject());
        message.extra = new HashMap<>();
        message.extra.put(PushConstants.KEYS[0], "2");
        message.extra.put(PushConstants.KEYS[1], "503");
        new DefaultNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(), message);
        // The handler starts its activity from the application context, so the intent is read from
        // the application's shadow.
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // MainActivity passes the push on by starting VideoDetailActivity with only the id, as in
        // VideoDetailTest.openById.
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(503, toDetail.getIntExtra(VideoDetailActivity.ARTICLE_ID_EXTRA, 0));

        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, toDetail).setup().get();
        // Opened by id, the page must fetch its detail, start playing and list the video's text.
        TestSupport.waitUntil(() -> VideoDetailTest.player(detail) != null && VideoDetailTest.player(detail).isPlaying());
        assertTrue(TestSupport.texts(detail.findViewById(R.id.video_detail_recycler_view)).contains("猫咪第一次见到雪"));
    }
}
