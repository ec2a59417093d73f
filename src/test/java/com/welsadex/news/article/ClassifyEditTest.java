/*
 * Drives the channel edit screen opened from the main page, then checks the main page and storage.
 * Robolectric only records the intent the main page sends, so openEdit builds ClassifyEditActivity
 * from it and pauses and stops main. closeEdit destroys the editor and brings main back through
 * restart, start and resume; tests pair the two in that order. Rows are read by adapter position:
 * 0 is the selected title, then come the selected channels, then the waiting title, then the
 * waiting channels.
 */
package com.welsadex.news.article;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Classify;
import com.welsadex.news.data.db.RealmManager;
import com.welsadex.news.ui.activity.ClassifyEditActivity;
import com.welsadex.news.ui.adapter.MainContentArticleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel editing; the main page and a later start of the app follow it. */
public class ClassifyEditTest extends ArticleTestBase {

    /**
     * The edit screen's controller, set by openEdit and torn down by closeEdit.
     */
    private ActivityController<ClassifyEditActivity> edit;

    /** Opens the edit screen the way the main page does, the main screen pausing meanwhile. */
    private RecyclerView openEdit() {
        main.get().findViewById(R.id.main_article_page_classify_edit_view).performClick();
        // The click starts nothing under Robolectric; the started intent is taken from the shadow
        // and checked to point at the edit screen.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ClassifyEditActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        edit = Robolectric.buildActivity(ClassifyEditActivity.class, intent).setup();
        idle(500);
        return (RecyclerView) edit.get().findViewById(R.id.classify_edit_rv);
    }

    private void closeEdit() {
        edit.pause().stop().destroy();
        // Main comes back as it would after the editor finishes, and the idle lets its resume work
        // update the tabs and pager.
        main.restart().start().resume();
        idle(1000);
    }

    /** Tapping the row at the adapter position. */
    private void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list scrolls
        // and lays out first.
        list.scrollToPosition(position);
        idle(100);
        tap(list, list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_classify_edit_tv)).getText().toString();
    }

    private static List<String> storedSelected() {
        List<String> names = new ArrayList<>();
        for (Classify c : RealmManager.getRealm().where(Classify.class).sort("order").findAll()) {
            // Keeps only stored channels whose selected flag is 1, in stored order.
            if (c.getSelected() == 1) {
                names.add(c.getName());
            }
        }
        return names;
    }

    @Test
    public void addRemoveAndPickAChannelAndTheMainPageFollows() throws Exception {
        startMain();
        RecyclerView list = openEdit();
        // rows: selected title, 推荐 科技 体育, waiting title, 美食
        assertEquals("+ 美食", rowText(list, 5));
        // Outside edit mode, a tap on 美食 moves it up: it becomes the last selected row at position
        // 4, and the waiting title shifts to 5.
        tapRow(list, 5);
        assertEquals("美食", rowText(list, 4));

        RecyclerView.ViewHolder title = list.findViewHolderForAdapterPosition(0);
        // The title button switches edit mode on, and its text turns to 完成.
        tap(list, title.itemView.findViewById(R.id.item_classify_edit_title_selected_btn));
        assertEquals("完成", ((TextView) title.itemView.findViewById(R.id.item_classify_edit_title_selected_btn)).getText());
        // In edit mode, a tap on 科技 removes it, and the waiting list now holds it at position 5
        // with the + prefix.
        tapRow(list, 2);
        assertEquals("+ 科技", rowText(list, 5));

        // leave edit mode, then pick 美食 (now the third channel) to jump to it
        tap(list, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_classify_edit_title_selected_btn));
        // Outside edit mode, a tap on a selected channel picks it and closes the editor. 美食 is now
        // the third channel, so the pager should land on item 2.
        tapRow(list, 3);
        assertTrue(edit.get().isFinishing());
        closeEdit();

        assertEquals(Arrays.asList("推荐", "体育", "美食"), tabNames());
        assertEquals(2, pager().getCurrentItem());
        // Pages 1 and 2 belong to channels whose positions changed, so the test waits for both to
        // load and checks that each shows its own channel's first article.
        TestSupport.waitUntil(() -> list(1) != null && list(1).getAdapter().getItemCount() > 0
                && list(2) != null && list(2).getAdapter().getItemCount() > 0);
        assertEquals("业余足球联赛半决赛今晚开踢", ((MainContentArticleAdapter) list(1).getAdapter()).getArticle(0).getTitle());
        assertEquals("家常番茄炒蛋的三个小窍门", ((MainContentArticleAdapter) list(2).getAdapter()).getArticle(0).getTitle());
    }

    @Test
    public void aRequiredChannelIsNotRemoved() throws Exception {
        startMain();
        RecyclerView list = openEdit();
        tap(list, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_classify_edit_title_selected_btn));
        // In edit mode a tap on the first row, 推荐, is refused with a toast, and the row stays in
        // place.
        tapRow(list, 1);
        assertEquals("请先退出编辑", ShadowToast.getTextOfLatestToast());
        assertEquals("推荐", rowText(list, 1));
    }

    @Test
    public void anAddedChannelSurvivesAnAppRestart() throws Exception {
        startMain();
        RecyclerView list = openEdit();
        tapRow(list, 5);
        closeEdit();
        // Storage is written in the background, so the test waits for it before restarting.
        TestSupport.waitUntil(() -> storedSelected().contains("美食"));

        // restart drops the singletons, so the four tabs come from what was stored.
        restart();
        assertEquals(Arrays.asList("推荐", "科技", "体育", "美食"), tabNames());
    }
}
