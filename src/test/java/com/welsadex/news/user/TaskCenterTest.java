/*
 * Exercises TaskCenterActivity with a user logged in through Users.login(), reading task rows, the
 * sign-in button with its seven chips, and the screens or toasts each row's button leads to.
 * start() waits for all 14 list items, then lays the window out at a fixed 720 by 4000 so rows
 * exist as children for button(). tap() sends a real touch pair because the list reacts to
 * touches. Coins are checked on the server with Users.serverCoin() before and after each action.
 * setUp clears the logged-in user, TaskManager's statics and the sign-coin table so each test
 * starts from the same state.
 */
package com.welsadex.news.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.news.R;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.news.ui.activity.LoginActivity;
import com.welsadex.news.ui.activity.LoginMobileActivity;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.TaskCenterActivity;
import com.welsadex.news.ui.model.TaskCenterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task centre: tasks with their states, the daily sign-in, claiming a reward, "do task" rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    /**
     * The text colour of a signed chip, compared with chip text after a sign-in.
     */
    private static final int SIGNED_TEXT = Color.WHITE;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset(UserInfoManager.class);
        // Every test starts logged out and logs in itself when it needs a user;
        // mainOpensTheTaskCentreForALoggedInUserOnly depends on that.
        UserInfoManager.getInstance().setUserInfo(null);
        Users.resetTaskManager();
        // signCoins is a static shared by all tests; restoring these seven values fixes what the
        // chips show, 50 for the first day.
        TaskCenterModel.signCoins = new Integer[]{50, 50, 100, 200, 300, 400, 500};
    }

    private static TaskCenterActivity start() throws Exception {
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        final RecyclerView list = list(activity);
        // The items arrive from the server after setup returns, so the test polls for the full
        // count of 14 before reading any rows.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 14);
        layout(activity);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.task_center_rl);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying the decor view out at 720 by 4000 gives the list enough height to
        // bind rows as children, which button() searches.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** The action button of the task row with this name. */
    private static TextView button(Activity activity, String name) {
        RecyclerView list = list(activity);
        // Only attached child rows are searched, so a row beyond the laid-out height fails with
        // the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nameView = (TextView) row.findViewById(R.id.item_task_center_detail_name_tv);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return (TextView) row.findViewById(R.id.item_task_center_detail_ok_tv);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A finger tap on the button (TiRecyclerView reads touches, not clicks). */
    private static void tap(Activity activity, View button) {
        RecyclerView list = list(activity);
        Rect rect = new Rect();
        button.getDrawingRect(rect);
        // The button's own rect is converted into the list's coordinates, so the touch lands on
        // the button's centre within the list.
        list.offsetDescendantRectToMyCoords(button, rect);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // The up event comes 50 ms after the down event at the same point, which makes a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    @Test
    public void tasksLoadWithStatesAndARewardIsClaimedOnce() throws Exception {
        Users.login();
        // Dispatching the login task and waiting for its reward toast leaves the first-login row
        // finished but unclaimed, so it shows the claim button.
        TaskManager.dispatchEvent(TaskManager.Type.LOGIN);
        TestSupport.waitUntil(() -> ShadowToast.showedToast(TaskManager.REWARD_MESSAGES[6]));
        // Read after the login task has been sent, so the later +100 comes from the claim alone.
        int coin = Users.serverCoin();

        TaskCenterActivity activity = start();
        List<String> texts = TestSupport.texts(list(activity));
        assertEquals(Arrays.asList("新手任务", "分享新闻到微信好友", "+100", "首次分享一篇新闻给微信好友", "立即分享"), texts.subList(0, 5));
        assertTrue(texts.containsAll(Arrays.asList("日常任务", "首次登录", "领取", "分享app", "+30", "每天最多2次")));

        TextView claim = button(activity, "首次登录");
        assertEquals("领取", claim.getText().toString());
        tap(activity, claim);
        TestSupport.waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list rebinds after the claim; laying it out again brings in the new row views before
        // the button is read.
        layout(activity);
        assertEquals("已完成", button(activity, "首次登录").getText().toString());
        assertEquals(coin + 100, Users.serverCoin());

        // A finished row does nothing; reopened, the server has it claimed.
        tap(activity, button(activity, "首次登录"));
        TestSupport.waitUntil(() -> true);
        // Unchanged coins after the second tap show that no second claim reached the server.
        assertEquals(coin + 100, Users.serverCoin());
        // A fresh activity reads task states from the server, so this finished label does not come
        // from the old screen.
        assertEquals("已完成", button(start(), "首次登录").getText().toString());
    }

    @Test
    public void signInAddsCoinsOnceADay() throws Exception {
        Users.login();
        int coin = Users.serverCoin();
        TaskCenterActivity activity = start();
        TextView sign = (TextView) activity.findViewById(R.id.task_center_sign_tv);
        LinearLayout chips = (LinearLayout) activity.findViewById(R.id.task_center_sign_num_ll);
        assertEquals("签到", sign.getText().toString());
        assertEquals(7, chips.getChildCount());
        assertEquals("50", chipText(chips, 0).getText().toString());

        // The first sign-in pays signCoins[0], which is 50, and moves the signed state onto chip 0
        // with chip 1 next in red.
        sign.performClick();
        TestSupport.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到", sign.getText().toString());
        assertEquals(SIGNED_TEXT, chipText(chips, 0).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.colorRedShallowLittle), chipText(chips, 1).getCurrentTextColor());
        assertEquals(coin + 50, Users.serverCoin());

        // The button asks no more today; the server refuses a second sign-in anyway.
        sign.performClick();
        // Calling the model directly bypasses the button, so the server's refusal shows up as the
        // failure toast.
        new TaskCenterModel().signIn();
        TestSupport.waitUntil(() -> "签到失败 error = 今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused second attempt, signed days stay at 1 and coins stay at +50.
        assertEquals(1, UserInfoManager.getInstance().getUserInfo().getSignedDays());
        assertEquals(coin + 50, Users.serverCoin());
    }

    private static TextView chipText(LinearLayout chips, int i) {
        return (TextView) chips.getChildAt(i).findViewById(R.id.chip_sn_top_num_tv);
    }

    @Test
    public void signChipsFollowSignedDays() throws Exception {
        Users.login();
        // Set before start(), so the chips are drawn from three signed days.
        UserInfoManager.getInstance().getUserInfo().setSignedDays(3);
        TaskCenterActivity activity = start();
        LinearLayout chips = (LinearLayout) activity.findViewById(R.id.task_center_sign_num_ll);
        int red = activity.getResources().getColor(R.color.colorRedShallowLittle);
        int gray = activity.getResources().getColor(R.color.colorGray);
        // With 3 signed days, chips 0 to 2 are signed, chip 3 (the next day) is red, and chips 4
        // to 6 are gray.
        int[] expected = {SIGNED_TEXT, SIGNED_TEXT, SIGNED_TEXT, red, gray, gray, gray};
        for (int i = 0; i < 7; i++) {
            assertEquals("chip " + i, expected[i], chipText(chips, i).getCurrentTextColor());
        }
        // Bars join the chips; the outer chips have none beyond them.
        assertEquals(red, barColor(chips, 1, R.id.chip_sn_top_left_view));
        assertEquals(Color.TRANSPARENT, barColor(chips, 0, R.id.chip_sn_top_left_view));
        int grayShallow = activity.getResources().getColor(R.color.colorGrayShallow);
        assertEquals(grayShallow, barColor(chips, 5, R.id.chip_sn_bottom_right_view));
        assertEquals(Color.TRANSPARENT, barColor(chips, 6, R.id.chip_sn_bottom_right_view));
    }

    private static int barColor(LinearLayout chips, int i, int id) {
        // Assumes the bar's background is a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) chips.getChildAt(i).findViewById(id).getBackground()).getColor();
    }

    @Test
    public void doTaskRowsLeadToTheirPlaces() throws Exception {
        Users.login();
        TaskCenterActivity activity = start();

        // The tab action goes to MainActivity, then MainActivity is brought up (the latest start comes first).
        tap(activity, button(activity, "阅读资讯两分钟"));
        // Each tap starts two activities; the first one read here has no action, and the second
        // carries the tab action for MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity().getAction());
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welsadex.news.TO_NEWS_ARTICLE", tab.getAction());
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());

        tap(activity, button(activity, "观看视频15秒"));
        // Discards the actionless start to reach the video tab intent.
        shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welsadex.news.TO_NEWS_VIDEO", shadowOf(activity).getNextStartedActivity().getAction());

        // The user logged in by SMS code has a mobile number, and no WeChat yet.
        tap(activity, button(activity, "绑定手机"));
        assertEquals("已绑定,请稍候再来查看", ShadowToast.getTextOfLatestToast());
        // An empty mobile counts as unbound, so the next tap opens LoginMobileActivity instead of
        // the toast.
        UserInfoManager.getInstance().getUserInfo().setMobile("");
        tap(activity, button(activity, "绑定手机"));
        assertEquals(LoginMobileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // While WeChat is unbound the tap shows no toast, as the unchanged count proves; once
        // bindWx is true, a tap adds exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        tap(activity, button(activity, "绑定微信"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        UserInfoManager.getInstance().getUserInfo().setBindWx(true);
        tap(activity, button(activity, "绑定微信"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        tap(activity, button(activity, "分享app"));
        // Sharing the app opens a dialog and starts no screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mainOpensTheTaskCentreForALoggedInUserOnly() throws Exception {
        // The same intent is used twice, first logged out and then logged in, to show that the
        // outcome depends on the stored user.
        Intent intent = new Intent("com.welsadex.news.TO_TASK_CENTER");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Users.login();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // MainActivity stays open after passing the user on to the task centre.
        assertFalse(main.isFinishing());
    }
}
