/*
 * Gives the article tests a started main screen and helpers to read and drive it. setUpServer runs
 * before each test, so every test starts with the server up and fresh ClassifyManager,
 * ArticleListLoader and FontManager singletons. startMain builds MainActivity and blocks until the
 * tabs and the current page's list have rows. The view getters all read through the controller in
 * main, so they work only after startMain or after a subclass sets main. tap and pullDown turn
 * views into touch events, and idle runs the main looper's posted work.
 */
package com.welsadex.news.article;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.manager.ArticleListLoader;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.tools.FontManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app's main screen against the stand-in server and drives it with touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class ArticleTestBase {
    /**
     * Set by startMain and by subclasses that build MainActivity themselves; restart needs it
     * already set.
     */
    protected ActivityController<MainActivity> main;

    @Before
    public void setUpServer() throws Exception {
        TestSupport.server();
        // Drops these singletons so that state from an earlier test does not leak into the next.
        TestSupport.reset(ClassifyManager.class, ArticleListLoader.class, FontManager.class);
    }

    /** Starts MainActivity and waits until the channel tabs and the first list are shown. */
    protected MainActivity startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tabs, the current page's list view and that list's rows are all required, since each
        // appears at a different moment of the load.
        TestSupport.waitUntil(() -> tabs().getChildCount() > 0 && list(pager().getCurrentItem()) != null
                && list(pager().getCurrentItem()).getChildCount() > 0);
        // Two more seconds of looper time let posted layout and animation work finish.
        idle(2000);
        return main.get();
    }

    /** A restart of the app: the old screen goes, the singletons with it, and the screen comes anew. */
    protected MainActivity restart() throws Exception {
        // Takes the old activity through its full teardown before the new one starts.
        main.pause().stop().destroy();
        // Only these two are dropped here; FontManager keeps its instance across the restart.
        TestSupport.reset(ClassifyManager.class, ArticleListLoader.class);
        return startMain();
    }

    protected static void serverDown() {
        // Points the API base at port 1 on the local host so the app's requests fail; tests call
        // TestSupport.server afterwards to bring the server back.
        System.setProperty("api.base", "http://localhost:1");
    }

    protected RadioGroup tabs() {
        return (RadioGroup) main.get().findViewById(R.id.main_article_page_radio_group);
    }

    protected List<String> tabNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs().getChildCount(); i++) {
            names.add(((RadioButton) tabs().getChildAt(i)).getText().toString());
        }
        return names;
    }

    protected ViewPager pager() {
        return (ViewPager) main.get().findViewById(R.id.main_article_page_view_pager);
    }

    /** The page-level no-network view (the pages inside the pager have their own). */
    protected View pageNoNet() {
        // Relies on the no-network view being the second child of the pager's parent.
        return ((ViewGroup) pager().getParent()).getChildAt(1);
    }

    protected Fragment page(int index) {
        // Null until the pager has an adapter; the cast assumes a FragmentPagerAdapter.
        return pager().getAdapter() == null ? null : ((android.support.v4.app.FragmentPagerAdapter) pager().getAdapter()).getItem(index);
    }

    protected RecyclerView list(int index) {
        Fragment page = page(index);
        // Null while the page or its view does not exist yet, which lets startMain poll it.
        return page == null || page.getView() == null ? null
                : (RecyclerView) page.getView().findViewById(R.id.main_base_news_page_content_rv);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger tap (down, up) on the view, sent to the list that holds it. */
    protected static void tap(RecyclerView list, View view) {
        // The view's drawing rect, moved into the list's coordinates, gives a tap point at the
        // view's centre, even for views nested inside rows.
        android.graphics.Rect rect = new android.graphics.Rect();
        view.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(view, rect);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // The up follows the down by 50 ms, well under the long-press timeout. Idling afterwards
        // runs the click the view posts on up.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        idle(500);
    }

    /** A finger pulling the view down from its top. */
    protected static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Fifty moves of 20 px each carry the finger from y = 10 to 1000, all with the same event
        // time. Nothing idles here, so callers run the looper themselves.
        for (int y = 20; y <= 1000; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    /** The titles of the article rows on show in the list. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a title view are skipped.
            View title = list.getChildAt(i).findViewById(R.id.item_base_article_title_tv);
            if (title != null) {
                titles.add(((android.widget.TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
