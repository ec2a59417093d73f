/*
 * Opens MainActivity, switches to the user tab, and checks what the tab shows and which screen
 * each row starts. This is done logged out, then logged in through Users.login(), then across
 * logout and destroy. opens() clicks a view and returns the class name of the next started
 * activity, or null when the click started none. setUp resets the user, TaskManager's statics and
 * the sign-coin table, so every test begins logged out with the same chip values.
 */
package com.welsadex.news.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m7.imkfsdk.MoorActivity;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.frame.ApiConfig;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.BillActivity;
import com.welsadex.news.ui.activity.LoginActivity;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.MyDataActivity;
import com.welsadex.news.ui.activity.MyOrdersActivity;
import com.welsadex.news.ui.activity.SetFontActivity;
import com.welsadex.news.ui.activity.SettingActivity;
import com.welsadex.news.ui.activity.TaskCenterActivity;
import com.welsadex.news.ui.model.TaskCenterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre tab: the account, the sign-in state and the rows leading to each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset(UserInfoManager.class);
        UserInfoManager.getInstance().setUserInfo(null);
        Users.resetTaskManager();
        // The chip texts asserted in the logged-in test come straight from these seven values.
        TaskCenterModel.signCoins = new Integer[]{50, 50, 100, 200, 300, 400, 500};
    }

    private static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user centre is reached by clicking its tab, as a user would.
        main.findViewById(R.id.main_tab_user).performClick();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the class name of the screen it started. */
    private static String opens(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, so rows that start no screen can be asserted with
        // assertNull.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loggedOutItAsksToLogIn() {
        MainActivity main = userTab();
        assertEquals("请登录", text(main, R.id.main_user_page_base_info_name_tv));
        // While logged out, the id row is hidden and the coin count shows two dashes.
        assertEquals(View.GONE, main.findViewById(R.id.main_user_page_base_info_id_ll).getVisibility());
        assertEquals("--", text(main, R.id.main_user_page_account_coin_tv));
        assertEquals("您今日还没签到", text(main, R.id.main_user_page_sign_tips_tv));
        // Each of these rows needs a user, so every click sends a logged-out user to
        // LoginActivity; settings, below, opens without one.
        for (int id : new int[]{R.id.main_user_page_base_info_ll, R.id.main_user_page_account_ll, R.id.main_user_page_account_coin_ll,
                R.id.main_user_page_account_order_count_ll, R.id.main_user_page_recommend_task_ll, R.id.main_user_page_menu_order_ll}) {
            assertEquals(LoginActivity.class.getName(), opens(main, id));
        }
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.main_user_page_menu_set_ll));
    }

    @Test
    public void loggedInItShowsTheAccountAndOpensEachScreen() throws Exception {
        Users.login();
        // The reply is discarded; only the request's effect on the server matters to the tab
        // opened next.
        Users.request(ApiConfig.shopUrl(13));
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        MainActivity main = userTab();
        // Shown, the tab fetches the user: coins and today's sign-in come from the server.
        TestSupport.waitUntil(() -> "今日已签到".equals(text(main, R.id.main_user_page_sign_tips_tv)));
        assertEquals(user.getName(), text(main, R.id.main_user_page_base_info_name_tv));
        assertEquals(String.valueOf(user.getId()), text(main, R.id.main_user_page_base_info_id_tv));
        assertEquals("3050", text(main, R.id.main_user_page_account_coin_tv));
        assertEquals("3050", text(main, R.id.main_user_page_account_coin_history_tv));
        assertEquals("0", text(main, R.id.main_user_page_account_order_count_tv));
        LinearLayout chips = (LinearLayout) main.findViewById(R.id.main_user_page_sign_num_ll);
        assertEquals(Arrays.asList("50", "50", "100", "200", "300", "400", "500"), TestSupport.texts(chips));
        // The first chip's white text marks today's sign-in on the chips as well.
        assertEquals(Color.WHITE, ((TextView) chips.getChildAt(0).findViewById(R.id.chip_sn_top_num_tv)).getCurrentTextColor());

        assertEquals(MyDataActivity.class.getName(), opens(main, R.id.main_user_page_base_info_ll));
        // When logged in, the account row and the score row start nothing.
        assertNull(opens(main, R.id.main_user_page_account_ll));
        assertEquals(BillActivity.class.getName(), opens(main, R.id.main_user_page_account_coin_ll));
        assertEquals(BillActivity.class.getName(), opens(main, R.id.main_user_page_account_coin_history_ll));
        assertEquals(BillActivity.class.getName(), opens(main, R.id.main_user_page_recommend_detail_log_ll));
        assertEquals(MyOrdersActivity.class.getName(), opens(main, R.id.main_user_page_account_order_count_ll));
        assertEquals(MyOrdersActivity.class.getName(), opens(main, R.id.main_user_page_menu_order_ll));
        assertEquals(TaskCenterActivity.class.getName(), opens(main, R.id.main_user_page_recommend_task_ll));
        assertEquals(TaskCenterActivity.class.getName(), opens(main, R.id.main_user_page_sign_ll));
        assertEquals(SetFontActivity.class.getName(), opens(main, R.id.main_user_page_menu_font_ll));
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.main_user_page_menu_set_ll));
        assertEquals(MoorActivity.class.getName(), opens(main, R.id.main_user_page_menu_say_ll));
        assertNull(opens(main, R.id.main_user_page_menu_score_ll));

        // Buying returns to MainActivity with the shop action rather than opening a separate
        // screen.
        main.findViewById(R.id.main_user_page_recommend_buy_ll).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.welsadex.news.TO_SHOP", shop.getAction());
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());

        main.findViewById(R.id.main_user_page_menu_share_ll).performClick();
        // Sharing opens a dialog instead of a screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void logoutRedrawsTheTabUntilItIsDestroyed() throws Exception {
        Users.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Clearing the user redraws the still-live tab at once to the login prompt, with no
        // lifecycle step in between.
        UserInfoManager.getInstance().setUserInfo(null);
        assertEquals("请登录", text(main, R.id.main_user_page_base_info_name_tv));

        // After destroy, logging in again leaves the old tab unchanged, so the destroyed activity
        // no longer follows user changes.
        controller.pause().stop().destroy();
        Users.login();
        assertEquals("请登录", text(main, R.id.main_user_page_base_info_name_tv));
    }
}
