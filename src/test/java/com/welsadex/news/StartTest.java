/*
 * Boots the app under Robolectric against the local test server and builds MainActivity. It saves
 * the first screen as a PNG, prints the visible texts, checks the four tab labels, and checks that
 * tapping the shop tab shows the shop container and hides the article container. NATIVE graphics
 * mode makes draw produce real pixels for the picture.
 */
package com.welsadex.news;

import android.view.View;

import com.welsadex.TestSupport;
import com.welsadex.frame.FrameApp;
import com.welsadex.news.bs.App;
import com.welsadex.news.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: App, then MainActivity with its tab bar, against the stand-in server. Saves the first
 * screen to target/screen-main.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnMainWithFourTabs() throws Exception {
        TestSupport.server();
        // Robolectric created the application from the manifest, and this checks that the instance
        // FrameApp exposes is App.
        assertTrue(FrameApp.getInstance() instanceof App);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The condition holds at once, so this only idles the main looper once to let posted work
        // finish before the screen is drawn.
        TestSupport.waitUntil(() -> true);
        TestSupport.savePng(root, new File("target/screen-main.png"));
        System.out.println("Screen texts: " + TestSupport.texts(root));
        assertTrue(TestSupport.texts(root).containsAll(java.util.Arrays.asList("首页", "视频", "商城", "我的")));

        activity.findViewById(R.id.main_tab_shop).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_shop_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_article_container).getVisibility());
    }
}
