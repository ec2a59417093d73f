/*
 * Opens the shop tab of MainActivity against a server started for each test, so the commodity that
 * opens two minutes after start is still counting down. The test polls until all six rows are
 * bound and reads each row's texts in order. It then advances the main looper to see the countdown
 * tick, drags the refresh layout down to reload stock changed by another user, and taps a row to
 * open ShopDetailActivity. The 2000dp-high screen lets row 5 be laid out without scrolling.
 */
package com.welsadex.news.shop;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.ShopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop tab: loads on first show and on pull-down, rows as the adapter builds them, a row opens
 * the commodity detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopListTest {

    @Before
    public void setUp() throws Exception {
        Shop.setUp();
        Shop.freshServer();
    }

    @After
    public void tearDown() {
        Shop.tearDown();
    }

    /**
     * Reads the holder as it stands, with no scroll or wait, so the row must already be laid out.
     */
    private static List<String> row(RecyclerView list, int position) {
        return TestSupport.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The countdown "HH:MM:SS" of a row, in seconds. */
    private static int seconds(List<String> row) {
        // Positions 5, 7 and 9 hold the hours, minutes and seconds; for example 00, 01 and 59 give
        // 0·3600 + 1·60 + 59 = 119.
        return Integer.parseInt(row.get(5)) * 3600 + Integer.parseInt(row.get(7)) * 60 + Integer.parseInt(row.get(9));
    }

    @Test
    public void listLoadsAndPullsDownAndOpensTheDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_shop).performClick();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.main_shop_page_recycler_view);
        // Waiting also for holder 5 makes sure every row the asserts read is bound.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(5) != null);

        assertEquals(Arrays.asList("不锈钢保温杯", "￥59.0", "500粮票免费抢", "剩余赠品:20", "马上抢"), row(list, 1));
        assertEquals(Arrays.asList("蓝牙耳机", "￥99.0", "2000粮票抵扣￥20.0", "销量:8笔", "购买"), row(list, 4));
        // This row has a leading region label, so its texts are one longer.
        assertEquals(Arrays.asList("仅限广东地区", "当季水果礼盒", "￥128.0", "3000粮票抵扣￥29.9", "销量:20笔", "购买"), row(list, 5));
        // The grab that opens two minutes after the server's start counts down, and ticks.
        List<String> later = row(list, 3);
        assertEquals(Arrays.asList("整点抢：帆布包", "￥35.0", "200粮票免费抢", "剩余赠品:10", "距开抢"), later.subList(0, 5));
        int wait = seconds(later);
        // At most 120 seconds remain, since the server started moments before; more than 60 holds
        // as long as setup took under a minute.
        assertTrue(later.toString(), wait > 60 && wait <= 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idling the main looper for one second moves the countdown down by exactly one.
        assertEquals(wait - 1, seconds(row(list, 3)));

        // Another user takes one cup; a pull-down shows the new stock.
        Shop.login();
        Shop.post(20, "id", "1");
        View refresh = main.findViewById(R.id.main_shop_page_refresh_view);
        long t = SystemClock.uptimeMillis();
        // A down at y 50, moves to 120 and 600, then up: a 550-pixel drag, enough to start the
        // refresh the wait below expects, which brings the cup's stock from 20 to 19.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 120, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 600, 0));
        TestSupport.waitUntil(() -> row(list, 1).contains("剩余赠品:19"));

        Shop.tap(list, list.findViewHolderForAdapterPosition(1).itemView);
        ShopDetailActivity detail = Shop.next(main, ShopDetailActivity.class);
        // A tapped row passes the whole Commodity as a parcel, where a push passes only the id.
        Commodity commodity = detail.getIntent().getParcelableExtra(ShopDetailActivity.EXTRA_COMMODITY);
        assertEquals(1, commodity.getId());
        View root = detail.getWindow().getDecorView();
        // This user has taken the one cup allowed.
        TestSupport.waitUntil(() -> TestSupport.texts(root).contains("已参加"));
        assertTrue(TestSupport.texts(root).containsAll(Arrays.asList("不锈钢保温杯", "500粮票免费抢", "500粮票")));
        // The description is loaded as HTML data into the first child of the web parent, so the
        // test reads the last loadDataWithBaseURL call.
        String html = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) detail.findViewById(R.id.shop_detail_web_parent_ll))
                .getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("容量五百毫升"));
    }
}
