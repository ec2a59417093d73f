/*
 * Robolectric tests of the video tab's channel lists, reached through the VideoScreen helpers. One
 * test pages the first channel to its end and then refreshes it. The other points the app at an
 * address the test expects to fail, checks that the no-network view appears, and checks that a tap
 * on it loads the list once the server helper has run again.
 */
package com.welsadex.news.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.manager.ArticleListLoader;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The video tab's channels and lists: fill, pull-up paging to the end, pull-down refresh, no network.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @After
    public void serverBack() {
        // After each test this makes the same call that the no-network test makes before its retry
        // succeeds.
        TestSupport.server();
    }

    @Test
    public void channelListFillsPagesToTheEndAndRefreshes() throws Exception {
        final MainActivity activity = VideoScreen.openVideoTab().get();
        final RecyclerView list = VideoScreen.list(activity);
        final View footerText = VideoScreen.fragment(activity).getView().findViewById(R.id.sun_pull_footer_tv);
        // The pager holds 2 channels, and the first page of the first channel fills 5 rows.
        assertEquals(2, VideoScreen.pager(activity).getAdapter().getCount());
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(TestSupport.texts(list).contains("航拍：清晨的江边"));

        // Pull-ups page on: 6 videos in this channel, then the no-more text.
        VideoScreen.drag(activity, list, -2000);
        // The first pull-up grows the list from 5 rows to 6.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        VideoScreen.settle();
        VideoScreen.drag(activity, list, -2000);
        // The second pull-up finds no more rows, so the footer text changes instead of the count.
        TestSupport.waitUntil(() -> TestSupport.texts(footerText).contains("已经全部加载完毕"));
        VideoScreen.settle();
        assertTrue(TestSupport.texts(list).contains("夜市小吃探店"));

        // A pull-down at the top starts again from the first page.
        list.scrollToPosition(0);
        // The drag waits until the list can't scroll further up, since the pull-down below is
        // expected to refresh from the top.
        TestSupport.waitUntil(() -> !list.canScrollVertically(-1));
        VideoScreen.drag(activity, list, 600);
        // The refresh goes back to the first page: 6 rows drop to 5, and the footer returns to its
        // pull-up hint.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5);
        VideoScreen.settle();
        assertEquals("[上拉可以加载更多]", TestSupport.texts(footerText).toString());
    }

    @Test
    public void serverDownShowsNoNetworkAndATapRetries() throws Exception {
        TestSupport.server();
        // Resets the same classes that openVideoTab resets, then sets api.base to port 1 on the
        // loopback address. This happens before the activity is built, so its first requests use
        // that base.
        TestSupport.reset(ClassifyManager.class, ArticleListLoader.class);
        System.setProperty("api.base", "http://127.0.0.1:1");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performClick switches tabs directly, without touch dispatch.
        activity.findViewById(R.id.main_tab_video).performClick();
        final View noNet = activity.findViewById(R.id.main_video_container).findViewById(R.id.main_base_news_page_no_net_ll);
        TestSupport.waitUntil(() -> noNet.getVisibility() == View.VISIBLE);

        // The server helper runs again before the tap. The retry is expected to reach it, and the
        // wait ends when the list exists and has rows.
        TestSupport.server();
        VideoScreen.tap(activity, noNet);
        TestSupport.waitUntil(() -> VideoScreen.list(activity) != null && VideoScreen.list(activity).getChildCount() > 0);
        assertEquals(View.GONE, noNet.getVisibility());
    }
}
