/*
 * Robolectric tests of the single VideoPlayView that the video tab moves between a row's play
 * frame, the small window and the full-screen frame. @Before opens the tab anew for each test and
 * stores the controller, activity, list and both containers in fields that frame, cover, playRow
 * and rotate build on. Playing state is read from getSunController().isPlaying(). Where the player
 * sits is read from which container holds it as its first child.
 */
package com.welsadex.news.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.video.VideoPlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one inline player of the video lists: rows, the small window, full screen and completion.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Kept so that rotate can deliver configuration changes to this same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;
    /**
     * The small-window and full-screen containers belong to the activity, not to any row, so they
     * are looked up once.
     */
    private ViewGroup smallWindow;
    private ViewGroup fullScreen;

    @Before
    public void openVideoTab() throws Exception {
        controller = VideoScreen.openVideoTab();
        activity = controller.get();
        list = VideoScreen.list(activity);
        smallWindow = (ViewGroup) activity.findViewById(R.id.main_video_small_screen_rl);
        fullScreen = (ViewGroup) activity.findViewById(R.id.main_video_full_screen_content_fl);
    }

    private ViewGroup frame(int position) {
        // A row's player slot. findViewHolderForAdapterPosition gives null if the row isn't laid
        // out, so callers keep the row on screen.
        return (ViewGroup) VideoScreen.row(activity, position).findViewById(R.id.item_main_video_play_content_fl);
    }

    private View cover(int position) {
        // The cover over a row's frame. It is hidden while that row plays and shown again when the
        // player leaves.
        return VideoScreen.row(activity, position).findViewById(R.id.item_main_video_play_info_fl);
    }

    private void playRow(int position) throws Exception {
        // A tap through the window, then a wait until the controller reports playing, so later
        // assertions see a started player.
        VideoScreen.tap(activity, cover(position));
        TestSupport.waitUntil(() -> activity.getSunController().isPlaying());
    }

    private void rotate(int orientation) {
        // Copies the current configuration and changes only its orientation. settle then gives the
        // player's move between containers time to finish.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        VideoScreen.settle();
    }

    @Test
    public void aCoverTapPlaysInItsRowAndAnotherMovesThePlayer() throws Exception {
        playRow(0);
        assertTrue(frame(0).getChildAt(0) instanceof VideoPlayView);
        // While row 0 plays, its cover is gone and the player is its frame's child.
        assertEquals(View.GONE, cover(0).getVisibility());

        playRow(1);
        // Playing row 1 moves the one player: row 0's frame empties and its cover returns.
        assertEquals(0, frame(0).getChildCount());
        assertEquals(View.VISIBLE, cover(0).getVisibility());
        assertTrue(frame(1).getChildAt(0) instanceof VideoPlayView);
    }

    @Test
    public void aRowScrolledAwayPlaysInTheSmallWindowWhoseCloseStopsIt() throws Exception {
        playRow(0);
        // A 600-pixel upward drag moves row 0 out of view. Playback goes on in the small window
        // instead of stopping.
        VideoScreen.drag(activity, list, -600);
        VideoScreen.settle();
        assertEquals(View.VISIBLE, smallWindow.getVisibility());
        assertTrue(activity.getSunController().isPlaying());

        // Closing the small window hides it and stops playback.
        VideoScreen.tap(activity, activity.findViewById(R.id.main_video_small_screen_close_iv));
        assertEquals(View.GONE, smallWindow.getVisibility());
        assertFalse(activity.getSunController().isPlaying());
    }

    @Test
    public void theSmallWindowGoesFullScreenAndBackKeepsPlayingInTheRow() throws Exception {
        playRow(0);
        VideoScreen.drag(activity, list, -600);
        VideoScreen.settle();
        // A tap on the small window only requests landscape, and rotate applies it.
        VideoScreen.tap(activity, smallWindow);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        assertTrue(fullScreen.getChildAt(0) instanceof VideoPlayView);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back in full screen requests portrait and leaves the activity running.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        // The row is still off screen: the small window takes the player until the row is back.
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertEquals(View.VISIBLE, smallWindow.getVisibility());
        // Scrolling row 0 back lets the player return to its frame and the small window close.
        list.scrollToPosition(0);
        VideoScreen.settle();
        assertTrue(frame(0).getChildAt(0) instanceof VideoPlayView);
        assertEquals(View.GONE, smallWindow.getVisibility());
        assertTrue(activity.getSunController().isPlaying());
    }

    @Test
    public void completionBringsTheCoverBack() throws Exception {
        playRow(0);
        // 96 seconds of main-looper time, within which the test expects row 0's clip to end.
        // Completion then empties the frame, shows the cover and stops the controller.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(96));
        assertEquals(0, frame(0).getChildCount());
        assertEquals(View.VISIBLE, cover(0).getVisibility());
        assertFalse(activity.getSunController().isPlaying());

        // The same after the window drops the player and gives a new one (detach, reattach).
        View root = activity.findViewById(R.id.main_root);
        ViewGroup content = (ViewGroup) root.getParent();
        content.removeView(root);
        // Detaching and reattaching the root runs each view's detach and attach callbacks once
        // before the next play.
        content.addView(root);
        VideoScreen.settle();
        // Row 1 this time, played after the reattach, must end the same way.
        playRow(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(96));
        assertEquals(0, frame(1).getChildCount());
        assertEquals(View.VISIBLE, cover(1).getVisibility());
    }

    @Test
    public void aRotationWithTheRowInViewBringsThePlayerBackToTheRow() throws Exception {
        playRow(0);
        // With row 0 still on screen, landscape takes the player out of its frame into full
        // screen.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(fullScreen.getChildAt(0) instanceof VideoPlayView);
        assertEquals(0, frame(0).getChildCount());
        // Back in portrait the player returns straight to the row, not to the small window, and
        // keeps playing.
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertEquals(View.GONE, smallWindow.getVisibility());
        assertTrue(frame(0).getChildAt(0) instanceof VideoPlayView);
        assertTrue(activity.getSunController().isPlaying());
    }

    @Test
    public void anotherChannelTakesThePlayerToTheSmallWindowAndAnotherTabStopsIt() throws Exception {
        playRow(0);
        // Switching to the second channel keeps the video playing in the small window. Returning
        // to the first channel puts the player back in row 0.
        VideoScreen.pager(activity).setCurrentItem(1);
        VideoScreen.settle();
        assertEquals(View.VISIBLE, smallWindow.getVisibility());
        assertTrue(activity.getSunController().isPlaying());

        VideoScreen.pager(activity).setCurrentItem(0);
        VideoScreen.settle();
        assertEquals(View.GONE, smallWindow.getVisibility());
        assertTrue(frame(0).getChildAt(0) instanceof VideoPlayView);

        // Another bottom tab stops playback and empties the frame.
        activity.findViewById(R.id.main_tab_shop).performClick();
        assertFalse(activity.getSunController().isPlaying());
        assertEquals(0, frame(0).getChildCount());
    }

    @Test
    public void refreshingThePlayingChannelReleasesThePlayer() throws Exception {
        playRow(0);
        // openVideoTab leaves the list at the top, so a 600-pixel downward drag pulls to refresh.
        // The wait ends when the controller stops, and the row then shows its cover again.
        VideoScreen.drag(activity, list, 600);
        TestSupport.waitUntil(() -> !activity.getSunController().isPlaying());
        assertEquals(0, frame(0).getChildCount());
        assertEquals(View.VISIBLE, cover(0).getVisibility());
    }
}
