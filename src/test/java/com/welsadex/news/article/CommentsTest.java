/*
 * Opens WebActivity for one article id through WebActivityTest.open and works with its comment
 * rows. The asserts assume five rows ahead of the comments (the page, the related title and three
 * related articles), so comment i sits at adapter position 5 + i. write goes through the comment
 * dialog opened from the write view. The like test taps a row's like area twice and reads the
 * count text and icon resource after each reply.
 */
package com.welsadex.news.article;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.WebActivity;
import com.welsadex.news.ui.adapter.WebAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Comments of an article: pages, publishing through the dialog, liking. */
public class CommentsTest extends ArticleTestBase {

    /**
     * Opens the article by id alone, without an Article in the intent.
     */
    private static WebActivity open(int id) throws Exception {
        return WebActivityTest.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_ARTICLE_ID, id));
    }

    private static WebAdapter adapter(WebActivity web) {
        return (WebAdapter) WebActivityTest.webList(web).getAdapter();
    }

    /** The comment row's view, scrolled into sight. */
    private static View commentRow(WebActivity web, int index) {
        RecyclerView list = WebActivityTest.webList(web);
        // Scrolls first, because rows not laid out have no view holder.
        list.scrollToPosition(5 + index);
        idle(100);
        return list.findViewHolderForAdapterPosition(5 + index).itemView;
    }

    private static Dialog write(WebActivity web, String text) {
        web.findViewById(R.id.chip_cs_write_comment_tv).performClick();
        // The dialog the click opened is the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_edit_text)).setText(text);
        dialog.findViewById(R.id.dialog_comment_confirm_tv).performClick();
        // Lets the confirm's posted work and the dialog's dismissal run.
        idle(500);
        return dialog;
    }

    @Test
    public void theFirstPageLoadsAndScrollingToTheBottomLoadsTheNext() throws Exception {
        WebActivity web = open(101);
        // The first page brings ten comments, so the count stops at 5 + 10.
        TestSupport.waitUntil(() -> adapter(web).getItemCount() >= 5 + 10);
        assertEquals(5 + 10, adapter(web).getItemCount());
        // the comment icon scrolls to the last row; the list stopping at the bottom asks for page 1
        web.findViewById(R.id.chip_cs_comment_icon_view).performClick();
        TestSupport.waitUntil(() -> adapter(web).getItemCount() > 15);
        idle(2000);
        // The last comment's index is the count less the five leading rows, less one more for
        // zero-based indexing. With 25 rows it is comment 19, at position 24.
        int last = adapter(web).getItemCount() - 6;
        assertEquals("第一次来评论", adapter(web).getComment(last).getContent());
        assertEquals("第一次来评论", ((TextView) commentRow(web, last).findViewById(R.id.item_news_commend_content_tv)).getText());
    }

    @Test
    public void aPublishedCommentIsStoredAndShownAndEmptyOnesAreNotSent() throws Exception {
        WebActivity web = open(105);
        int before = adapter(web).getItemCount();
        String text = "测试评论 " + System.nanoTime();
        // A non-empty comment closes the dialog and, once the server answers, adds one row.
        Dialog dialog = write(web, text);
        assertFalse(dialog.isShowing());
        TestSupport.waitUntil(() -> adapter(web).getItemCount() == before + 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment comes first, at comment index 0, both in the adapter data and on screen.
        assertEquals(text, adapter(web).getComment(0).getContent());
        assertEquals(text, ((TextView) commentRow(web, 0).findViewById(R.id.item_news_commend_content_tv)).getText());

        // Clearing the toast record lets the empty send be checked by the absence of any toast.
        ShadowToast.reset();
        write(web, "");
        idle(2000);
        // The empty text sends nothing: there is no toast, and the count stays one above where it
        // started.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, adapter(web).getItemCount());
    }

    @Test
    public void likingCountsOnTheServerAndLikingAgainUndoesIt() throws Exception {
        WebActivity web = open(201);
        TestSupport.waitUntil(() -> adapter(web).getComment(0) != null);
        // The count before liking is read rather than assumed, and the checks below compare
        // against it.
        int likes = adapter(web).getComment(0).getLike_count();
        View row = commentRow(web, 0);
        tap(WebActivityTest.webList(web), row.findViewById(R.id.item_web_commend_like_ll));
        TestSupport.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again after each reply, since the list may have rebound the comment
        // to another view.
        row = commentRow(web, 0);
        assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.item_news_commend_like_tv)).getText());
        assertEquals(R.mipmap.news_commend_like_yes,
                shadowOf(row.findViewById(R.id.item_news_commend_like_view).getBackground()).getCreatedFromResId());

        tap(WebActivityTest.webList(web), row.findViewById(R.id.item_web_commend_like_ll));
        TestSupport.waitUntil(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        row = commentRow(web, 0);
        // With no likes left, the label shows 赞 instead of 0.
        assertEquals(likes == 0 ? "赞" : String.valueOf(likes), ((TextView) row.findViewById(R.id.item_news_commend_like_tv)).getText());
        assertEquals(R.mipmap.news_commend_like_no,
                shadowOf(row.findViewById(R.id.item_news_commend_like_view).getBackground()).getCreatedFromResId());
    }
}
