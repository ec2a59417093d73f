/*
 * Checks TaskManager's reward flow against the server. A dispatched event sends a task, the toast
 * at that task's index in REWARD_MESSAGES appears, and Users.serverCoin() confirms the payment.
 * Reading and watching are timed on the main looper, which idle() advances. age() moves the stored
 * last-send time back, so the send throttle is passed without waiting. Users.sending reads
 * TaskManager's in-flight flag to tell whether a send went out.
 */
package com.welsadex.news.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.news.data.manager.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaskManager: reading, watching and sharing send /task/extra/coin, and the reward shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset(UserInfoManager.class);
        UserInfoManager.getInstance().setUserInfo(null);
        Users.resetTaskManager();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds, running anything posted to fall
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void waitForToast(final int task) throws Exception {
        TestSupport.waitUntil(() -> ShadowToast.showedToast(TaskManager.REWARD_MESSAGES[task]));
    }

    @Test
    public void readingWatchingAndSharingEarnCoins() throws Exception {
        Users.login();
        int coin = Users.serverCoin();

        TaskManager.setCurrentItemId(TaskManager.Type.START_NEWS_ARTICLE, "1");
        TaskManager.dispatchEvent(TaskManager.Type.START_NEWS_ARTICLE);
        // Fifteen seconds on one article earns the reward toast at index 9.
        idle(15);
        waitForToast(9);
        TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_ARTICLE);

        TaskManager.setCurrentItemId(TaskManager.Type.START_NEWS_VIDEO, "1");
        TaskManager.dispatchEvent(TaskManager.Type.START_NEWS_VIDEO);
        idle(15);
        waitForToast(10);
        TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_VIDEO);

        // One share is the newbie task (finished, paid when claimed) and the daily task (paid at once).
        TaskManager.dispatchEvent(TaskManager.Type.SHARE_NEWS_ARTICLE_WX);
        waitForToast(0);
        waitForToast(7);
        // Reading and watching add 10 each and the daily share adds 20; the newbie share adds
        // nothing until it is claimed.
        assertEquals(coin + 10 + 10 + 20, Users.serverCoin());
    }

    /** As if 8 s had passed since task i was last sent. */
    private static void age(int task) {
        // Send times live in the TaskInfoTime preferences under TASK_TAG_PREFIX plus the task
        // index; a missing key reads as 0 and becomes -8000.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TaskInfoTime", Context.MODE_PRIVATE);
        String key = TaskManager.TASK_TAG_PREFIX + task;
        // commit() writes synchronously, so the next dispatch already sees the older time.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - 8000).commit();
    }

    @Test
    public void sendsAreThrottledAndNewbieTasksGoOnce() throws Exception {
        TaskManager.dispatchEvent(TaskManager.Type.SHARE_APP_WX);
        // With no user logged in, the share goes unrewarded and no toast appears within a second.
        idle(1);
        assertEquals(0, ShadowToast.shownToastCount());

        Users.login();
        int coin = Users.serverCoin();
        TaskManager.dispatchEvent(TaskManager.Type.SHARE_APP_WX);
        waitForToast(11);
        // Within 7 s of the last send nothing goes out.
        TaskManager.dispatchEvent(TaskManager.Type.SHARE_APP_FRIENDS);
        // No flag is set, so the second share was dropped before it was sent.
        assertEquals(0, Users.sending(11));
        age(11);
        TaskManager.dispatchEvent(TaskManager.Type.SHARE_APP_FRIENDS);
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        // The server pays this daily task twice a day at most.
        age(11);
        TaskManager.dispatchEvent(TaskManager.Type.SHARE_APP_WX);
        // This third share of the day is sent, but the server pays nothing: the flag clears with
        // no new toast, and coins rise by only 30 twice.
        assertEquals(1, Users.sending(11));
        TestSupport.waitUntil(() -> Users.sending(11) == 0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(coin + 30 + 30, Users.serverCoin());

        // The first-login task is sent once, then blocked for good.
        TaskManager.dispatchEvent(TaskManager.Type.LOGIN);
        waitForToast(6);
        age(6);
        TaskManager.dispatchEvent(TaskManager.Type.LOGIN);
        assertEquals(0, Users.sending(6));
    }

    @Test
    public void aRewardedArticleIsNotPaidTwiceButTwoMinutesOfReadingAre() throws Exception {
        Users.login();
        TaskManager.setCurrentItemId(TaskManager.Type.START_NEWS_ARTICLE, "2");
        TaskManager.dispatchEvent(TaskManager.Type.START_NEWS_ARTICLE);
        idle(15);
        waitForToast(9);
        TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_ARTICLE);
        TaskManager.dispatchEvent(TaskManager.Type.START_NEWS_ARTICLE);
        // After 104 more seconds there is no new toast, so the same article pays no second index-9
        // reward; at 105 seconds, added to the first 15 s, reading reaches 120 s and the
        // two-minute reward at index 4 shows.
        idle(104);
        assertEquals(1, ShadowToast.shownToastCount());
        idle(1);
        waitForToast(4);
        assertEquals(2, ShadowToast.shownToastCount());
        TaskManager.dispatchEvent(TaskManager.Type.STOP_NEWS_ARTICLE);
    }
}
