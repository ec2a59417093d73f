/*
 * Checks BillActivity's coin bill under Robolectric against the shared server. setUp clears the
 * stored user, so each test starts logged out. The first two tests log in through Users, add bill
 * lines with direct requests, then poll the adapter count and compare the texts the rows show. The
 * third builds the screen with no user and expects the failure toast and an empty list.
 */
package com.welsadex.news.user;

import android.support.v7.widget.RecyclerView;

import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.frame.ApiConfig;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.BillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The coin bill: the user's lines under their day, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset(UserInfoManager.class);
        UserInfoManager.getInstance().setUserInfo(null);
    }

    @Test
    public void billLinesLoadNewestFirst() throws Exception {
        // A new user starts with the 3000 new-user line; after the path 13 request the bill also
        // holds a 50 line, shown above it.
        Users.login();
        Users.request(ApiConfig.shopUrl(13));
        BillActivity activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.bill_recycler_view);
        // Four items: the day header, two lines and the end footer.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // measure and layout give the list a 1000 by 3000 frame so every item gets a view whose
        // texts can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Both lines are dated today, so the header is today's MM-dd in the default locale.
        String day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
        List<String> texts = TestSupport.texts(list);
        assertEquals(Arrays.asList(day, "签到奖励", "+50粮票", "新用户奖励", "+3000粮票", "没有更多了"), withoutTimes(texts));
        // The first text after the day is a line's time, checked only for its HH:mm shape.
        assertTrue(texts.get(1).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void aUserWithMoreThanTwentyLinesSeesThemAll() throws Exception {
        Users.login();
        for (int i = 0; i < 20; i++) {
            // Twenty requests, the first ten with "12" and the rest with "13", each adding one
            // line.
            Users.request(ApiConfig.shopUrl(29), ApiConfig.PARAM_NAMES[19], i < 10 ? "12" : "13");
        }
        BillActivity activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.bill_recycler_view);
        // The count is read as soon as it is non-zero, so all 23 items must arrive in the first
        // load.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The day, 21 lines down to the new-user reward, and "没有更多了".
        assertEquals(23, list.getAdapter().getItemCount());
    }

    /** The lines' "HH:mm" times (the two lines may fall into different minutes) taken out. */
    private static List<String> withoutTimes(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String t : texts) {
            if (!t.matches("\\d\\d:\\d\\d")) {
                out.add(t);
            }
        }
        return out;
    }

    @Test
    public void billOfALoggedOutUserFails() throws Exception {
        BillActivity activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        // The failure reaches the user only as a toast; the adapter stays at zero, without day or
        // footer rows.
        TestSupport.waitUntil(() -> "操作失败 error = 请先登录".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.bill_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
