/*
 * Robolectric tests of VideoDetailActivity, opened three ways: from the intent a list row's bottom
 * bar starts, from a tap on a related row, or by id alone through openById. openById and the
 * finders player, list, comments and like are shared helpers, and VideoShareTaskPushTest reuses
 * player. Each test drives the page with VideoScreen taps, drags and settle, which advance the
 * main looper's clock. Results are read from views, started intents, dialogs and toasts.
 */
package com.welsadex.news.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.VideoDetailActivity;
import com.welsadex.news.ui.video.VideoPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.danmaku.ijk.media.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video page: opened from a list row or by id, its player, related videos and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /** The page opened with only the video id, as a push opens it; it waits for its detail and plays. */
    static ActivityController<VideoDetailActivity> openById(int id) throws Exception {
        // TestSupport.server() runs before the activity is built, as at every entry point in these
        // tests, so its effects are in place before the page's first requests go out.
        TestSupport.server();
        // Only the id travels, not an Article parcel, so the page must fetch its own detail before
        // it can play. The bottom-bar intent, by contrast, carries ARTICLE_EXTRA.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(VideoDetailActivity.ARTICLE_ID_EXTRA, id);
        // setup() takes the activity through create, start, resume and visible in one call.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        final VideoDetailActivity detail = controller.get();
        // Waits for both playback and more than 6 adapter items. The introduction and the 1 + 4
        // related rows fill positions 0 to 5, so a seventh item means the first comment page has
        // arrived too. player() is null-checked because it finds nothing until the player sits in
        // the inline frame.
        TestSupport.waitUntil(() -> player(detail) != null && player(detail).isPlaying()
                && list(detail).getAdapter().getItemCount() > 6);
        // Two more seconds so headers and animations finish before callers look up rows.
        VideoScreen.settle();
        return controller;
    }

    static IjkVideoView player(VideoDetailActivity detail) {
        // Searches only inside the inline frame. It returns null while the player is elsewhere,
        // such as in the full-screen frame, or not yet added.
        return (IjkVideoView) detail.findViewById(R.id.video_detail_video_play_fl).findViewById(R.id.main_video);
    }

    private static RecyclerView list(VideoDetailActivity detail) {
        return (RecyclerView) detail.findViewById(R.id.video_detail_recycler_view);
    }

    /** The comment texts of the rows laid out now. */
    static java.util.List<String> comments(VideoDetailActivity detail) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        RecyclerView list = list(detail);
        // Walks only the attached children, so comments scrolled away or not yet laid out are
        // missing. Rows without a comment content view, such as the introduction and the related
        // videos, are dropped by the null check.
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView content = (TextView) list.getChildAt(k).findViewById(R.id.item_news_commend_content_tv);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    /** The like count shown on the newest comment, once the list has redrawn. */
    private static java.util.List<String> like(VideoDetailActivity detail) {
        VideoScreen.settle();
        // Position 6 is the newest comment's slot. findViewHolderForAdapterPosition gives null
        // when that row isn't laid out, so callers scroll it in first. The result is a list, so it
        // prints as a bracketed string.
        return TestSupport.texts(list(detail).findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.item_news_commend_like_tv));
    }

    @Test
    public void theBottomBarOpensThePageAtThePlayPositionOfItsRow() throws Exception {
        // Row 0 is video 501, as the intent checked below shows.
        MainActivity main = VideoScreen.openVideoTab().get();
        VideoScreen.tap(main, VideoScreen.row(main, 0).findViewById(R.id.item_main_video_bottom_ll));
        // Before anything has played, the bottom bar's intent carries no play position.
        // getNextStartedActivity also removes that intent, so the later call reads the second one.
        assertFalse(shadowOf(main).getNextStartedActivity().hasExtra(VideoDetailActivity.POSITION_EXTRA));
        VideoScreen.tap(main, VideoScreen.row(main, 0).findViewById(R.id.item_main_video_play_info_fl));
        TestSupport.waitUntil(() -> main.getSunController().isPlaying());
        // Ten seconds of looper time with row 0 playing inline move its position to about 10000
        // ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        VideoScreen.tap(main, VideoScreen.row(main, 0).findViewById(R.id.item_main_video_bottom_ll));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(501, ((Article) intent.getParcelableExtra(VideoDetailActivity.ARTICLE_EXTRA)).getId());
        long position = intent.getLongExtra(VideoDetailActivity.POSITION_EXTRA, 0);
        // The position is in milliseconds. Ten seconds of clock give a value in [10000, 11000),
        // which leaves one second of slack for the taps that started playback.
        assertTrue(position >= 10000 && position < 11000);

        // Built from the exact intent the list produced, so the page receives both the Article and
        // the position.
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        VideoScreen.settle();
        assertTrue(player(detail).isPlaying());
        // Playback resumes no earlier than the handed-over position instead of starting from zero.
        assertTrue(player(detail).getCurrentPosition() >= position);
        assertTrue(TestSupport.texts(list(detail)).contains("航拍：清晨的江边"));
    }

    @Test
    public void thePagePlaysListsRelatedVideosPagesItsCommentsAndSwitches() throws Exception {
        // Video 504 opened by id. Its list holds the introduction, related rows with play counts,
        // and comments.
        final VideoDetailActivity detail = openById(504).get();
        final RecyclerView list = list(detail);
        assertTrue(TestSupport.texts(list).containsAll(java.util.Arrays.asList("延时摄影：花开的一天", "731次播放", "航拍：清晨的江边")));

        // Scrolling to the end loads the next page of comments.
        for (int k = 0; k < 8 && !comments(detail).contains("第一条评论"); k++) {
            // A negative dy moves the finger up, scrolling toward the end. The loop makes at most
            // 8 drags and stops as soon as the comment from the next page is laid out.
            VideoScreen.drag(detail, list, -1500);
            VideoScreen.settle();
        }
        assertTrue(comments(detail).contains("第一条评论"));

        // A related video opens in place of this one.
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        // Position 2 is a related row. It is scrolled to the top and settled so its view holder
        // exists to tap.
        VideoScreen.settle();
        VideoScreen.tap(detail, list.findViewHolderForAdapterPosition(2).itemView);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(501, ((Article) intent.getParcelableExtra(VideoDetailActivity.ARTICLE_EXTRA)).getId());
        // The related video opens as a new VideoDetailActivity carrying the Article for 501, and
        // this page is finishing.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPublishedCommentShowsAndALikeTogglesIt() throws Exception {
        // Video 501 starts with two comments, as the header count shows.
        final VideoDetailActivity detail = openById(501).get();
        final TextView count = (TextView) detail.findViewById(R.id.chip_cs_comment_count_tv);
        assertEquals("2", count.getText().toString());

        VideoScreen.tap(detail, detail.findViewById(R.id.chip_cs_write_comment_tv));
        // The write field opens a dialog, and getLatestDialog picks it up.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_edit_text)).setText("江边的日出真好");
        dialog.findViewById(R.id.dialog_comment_confirm_tv).performClick();
        // Confirm sends the comment. The wait ends at 9 items: 6 fixed rows plus 3 comments, one
        // more than the 2 before.
        TestSupport.waitUntil(() -> list(detail).getAdapter().getItemCount() == 9);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", count.getText().toString());
        // The newest comment comes first, after the introduction and the 1 + 4 related rows.
        ((LinearLayoutManager) list(detail).getLayoutManager()).scrollToPositionWithOffset(6, 0);
        VideoScreen.settle();
        // The row is kept for the first like tap. Its like view shows placeholder text while the
        // count is zero.
        final View row = list(detail).findViewHolderForAdapterPosition(6).itemView;
        assertTrue(TestSupport.texts(row).contains("江边的日出真好"));
        assertEquals("[赞]", like(detail).toString());
        // Toasts are reset before each like so the wait below sees only the toast of that tap.
        ShadowToast.reset();
        VideoScreen.tap(detail, row.findViewById(R.id.item_web_commend_like_ll));
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // One like replaces the placeholder with 1. A second tap on the same comment undoes it.
        assertEquals("[1]", like(detail).toString());
        ShadowToast.reset();
        // The holder is looked up again after like() settled the list, instead of reusing row.
        VideoScreen.tap(detail, list(detail).findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.item_web_commend_like_ll));
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("[赞]", like(detail).toString());
    }

    @Test
    public void landscapeTakesThePlayerFullScreenAndCompletionBringsTheCoverBack() throws Exception {
        // Video 503 opened by id, already playing inline.
        ActivityController<VideoDetailActivity> controller = openById(503);
        VideoDetailActivity detail = controller.get();
        ViewGroup inline = (ViewGroup) detail.findViewById(R.id.video_detail_video_play_fl);
        // The inline frame and the full-screen frame are the two containers the one VideoPlayView
        // moves between.
        ViewGroup fullScreen = (ViewGroup) detail.findViewById(R.id.video_detail_video_full_screen_fl);
        // A copy of the current configuration with only its orientation changed is delivered
        // through the controller, as a device rotation would deliver it.
        Configuration config = new Configuration(detail.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        VideoScreen.settle();
        // In landscape the inline frame is empty and the player is the full-screen frame's first
        // child.
        assertEquals(0, inline.getChildCount());
        assertTrue(fullScreen.getChildAt(0) instanceof VideoPlayView);

        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A back press in full screen only requests portrait and keeps the page open. Robolectric
        // does not rotate on request, so the test applies the portrait configuration itself next.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertFalse(detail.isFinishing());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        VideoScreen.settle();
        assertTrue(inline.getChildAt(0) instanceof VideoPlayView);
        assertTrue(player(detail).isPlaying());

        // Forty seconds of clock let video 503 run to its end. Completion takes the player out of
        // the inline frame and shows the cover image again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(0, inline.getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_detail_video_iv).getVisibility());

        // The same after the window drops the player and gives a new one (detach, reattach).
        View root = detail.findViewById(R.id.video_detail_root_sun_rl);
        ViewGroup content = (ViewGroup) root.getParent();
        content.removeView(root);
        // Removing the root and adding it back runs the detach and attach callbacks of the whole
        // view tree once.
        content.addView(root);
        // Tapping the cover starts playback again, and the same completion result must hold
        // afterward.
        VideoScreen.tap(detail, detail.findViewById(R.id.video_detail_video_iv));
        TestSupport.waitUntil(() -> player(detail).isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(0, inline.getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_detail_video_iv).getVisibility());
    }
}
