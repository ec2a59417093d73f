/*
 * Tests a channel's article list, tab switching and the title font size using helpers from
 * ArticleTestBase. Paging is expected to show 5 items first, then add 2 as a single insertion at
 * position 5 on pull-up. A further pull-up shows the footer's all-loaded text without adding
 * items, and a pull-down returns the list to the first 5.
 */
package com.welsadex.news.article;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.ui.adapter.MainContentArticleAdapter;
import com.welsadex.tools.FontManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A channel's list (first show, pull-down, pull-up, all loaded, tab switch) and its font size. */
public class ArticleListTest extends ArticleTestBase {

    private static MainContentArticleAdapter adapter(RecyclerView list) {
        return (MainContentArticleAdapter) list.getAdapter();
    }

    /** The ranges (start+count) that the adapter reports as inserted from now on. */
    private static List<String> insertions(RecyclerView list) {
        // Registers on the adapter the list has now and records each insertion as "start+count",
        // so appending 2 items after 5 reads "5+2".
        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        return inserted;
    }

    @Test
    public void listFillsPagesOnPullUpSaysAllLoadedAndRefreshesOnPullDown() throws Exception {
        startMain();
        RecyclerView list = list(0);
        View footer = page(0).getView().findViewById(R.id.main_base_news_page_refresh_footer);
        assertEquals(5, adapter(list).getItemCount());
        assertEquals("城市公园新增夜间步道，市民晚间散步更方便", titles(list).get(0));
        List<String> inserted = insertions(list);

        // Scrolling far past the end brings the list to its bottom, which should start loading the
        // next page.
        list.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> adapter(list).getItemCount() == 7);
        idle(1000);
        // A single "5+2" entry shows the new page was appended in one step, not reloaded as a
        // whole list.
        assertEquals("[5+2]", inserted.toString());
        list.scrollBy(0, 100000);
        idle(100);
        assertEquals(Arrays.asList("老街改造完成，传统小店重新开门", "市民运动会报名开始"),
                titles(list).subList(titles(list).size() - 2, titles(list).size()));

        list.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> TestSupport.texts(footer).contains("已经全部加载完毕"));
        idle(1000);
        // The all-loaded answer leaves the count at 7.
        assertEquals(7, adapter(list).getItemCount());

        // The list goes back to the top first, and the pull-down is applied to its parent view.
        list.scrollToPosition(0);
        idle(100);
        pullDown((View) list.getParent());
        // The refresh replaces the 7 items with the first page of 5.
        TestSupport.waitUntil(() -> adapter(list).getItemCount() == 5);
        idle(1000);
        assertEquals("城市公园新增夜间步道，市民晚间散步更方便", titles(list).get(0));
    }

    @Test
    public void switchingTabsShowsTheOtherChannelsArticles() throws Exception {
        startMain();
        // The third tab is expected to move the pager to page 2.
        tabs().getChildAt(2).performClick();
        TestSupport.waitUntil(() -> list(2) != null && list(2).getChildCount() > 0);
        assertEquals(2, pager().getCurrentItem());
        assertEquals(Arrays.asList("业余足球联赛半决赛今晚开踢", "城市马拉松路线公布"), titles(list(2)).subList(0, 2));
    }

    @Test
    public void theFontSizeSizesTheTitles() throws Exception {
        startMain();
        // Size index 3 is expected to give 25 sp titles; with scaledDensity 2.0 that is 50 px,
        // compared within 0.01.
        FontManager.getInstance().setSizeIndex(3);
        idle(500);
        TextView title = (TextView) list(0).getChildAt(0).findViewById(R.id.item_base_article_title_tv);
        float density = title.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(25 * density, title.getTextSize(), 0.01);
    }
}
