package com.welsadex.news.video;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.manager.ArticleListLoader;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.adapter.MainFragmentNewsAdapter;
import com.welsadex.news.ui.fragment.VideoFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the video tab: MainActivity on its second tab, the shown channel's list, taps.
 */
final class VideoScreen {

    private VideoScreen() {
    }

    /** MainActivity against the stand-in server, switched to the video tab, with the first list filled. */
    static ActivityController<MainActivity> openVideoTab() throws Exception {
        TestSupport.server();
        TestSupport.reset(ClassifyManager.class, ArticleListLoader.class);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_video).performClick();
        TestSupport.waitUntil(() -> list(controller.get()) != null && list(controller.get()).getChildCount() > 0);
        settle();
        return controller;
    }

    /** Lets the main looper's clock run on for two seconds (refresh headers close, animations end). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.main_video_container).findViewById(R.id.main_base_news_page_view_pager);
    }

    static VideoFragment fragment(Activity activity) {
        ViewPager pager = pager(activity);
        return pager.getAdapter() == null ? null
                : (VideoFragment) ((MainFragmentNewsAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The list of the shown channel, or null before it exists. */
    static RecyclerView list(Activity activity) {
        VideoFragment fragment = fragment(activity);
        return fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.main_base_news_page_content_rv);
    }

    /** The row shown at the adapter position. */
    static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on the middle of the view, delivered to the window; then the clicks it posted run. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag over the view by dy pixels (positive: down), delivered to the window. */
    static void drag(Activity activity, View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + (dy > 0 ? 10 : view.getHeight() - 10);
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + k * 20, MotionEvent.ACTION_MOVE, x, y + dy * k / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
