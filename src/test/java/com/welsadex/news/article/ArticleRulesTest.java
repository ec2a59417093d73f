/*
 * Checks the data rules beneath the article screens without starting the main screen. It covers
 * how ClassifyManager combines stored and server channels, and how ArticleListLoader pages a list
 * through the states it reports to an observer. It also covers how WebModel keeps a comment
 * fetched twice only once, how WebAdapter binds comment rows when related articles land above
 * them, and where TimeUtils.startOfDay puts a row's day. Tests switch the server off with
 * serverDown and back on with TestSupport.server, and reset singletons so a fresh instance reads
 * the state the test set up.
 */
package com.welsadex.news.article;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.data.bean.Classify;
import com.welsadex.news.data.bean.Comment;
import com.welsadex.news.data.db.RealmManager;
import com.welsadex.news.data.manager.ArticleListLoader;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.data.struct.NewsStruct;
import com.welsadex.news.ui.adapter.WebAdapter;
import com.welsadex.news.ui.model.WebModel;
import com.welsadex.util.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules under the article screens: channel merge, list paging, comment de-duplication, rows after related articles, a row's day. */
public class ArticleRulesTest extends ArticleTestBase {

    /**
     * Maps channels to their names in list order, so the asserts compare order as well as content.
     */
    private static List<String> names(List<Classify> classifies) {
        List<String> names = new ArrayList<>();
        for (Classify c : classifies) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void storedChannelsStandInWhenTheServerIsDownAndMergeWithItsChannels() throws Exception {
        Realm realm = RealmManager.getRealm();
        realm.beginTransaction();
        // Seeds storage before ClassifyManager exists. The asserts below show the two rows with a
        // 1 in the fourth place as the selected ones, and each list keeping the order given by the
        // last argument.
        realm.copyToRealmOrUpdate(Arrays.asList(new Classify(3, "旧体育", 0, 1, 0), new Classify(2, "科技", 0, 0, 1),
                new Classify(9, "已下线", 0, 1, 2), new Classify(1, "推荐", 1, 0, 3)));
        realm.commitTransaction();

        // With the server unreachable, the new manager can only fill its lists from these stored
        // rows.
        serverDown();
        ClassifyManager manager = ClassifyManager.getInstance();
        // The manager loads in the background, so the test waits for a non-empty selected list
        // before reading it.
        TestSupport.waitUntil(() -> !manager.getSelectedArticleClassifies().isEmpty());
        assertEquals(Arrays.asList("旧体育", "已下线"), names(manager.getSelectedArticleClassifies()));
        assertEquals(Arrays.asList("科技", "推荐"), names(manager.getUnselectedArticleClassifies()));

        // Brings the server back and drops the singleton, so the next getInstance loads again and
        // merges.
        TestSupport.server();
        TestSupport.reset(ClassifyManager.class);
        ClassifyManager merged = ClassifyManager.getInstance();
        TestSupport.waitUntil(() -> !merged.getSelectedArticleClassifies().isEmpty());
        // required first; then stored rows still on the server, with the server's names; then new ones
        assertEquals(Arrays.asList("推荐", "体育"), names(merged.getSelectedArticleClassifies()));
        assertEquals(Arrays.asList("科技", "美食"), names(merged.getUnselectedArticleClassifies()));
        // After the merge, id 3 stays selected but shows the server's name 体育, and id 9 is gone
        // from both lists and from storage. 美食 from the server joins the unselected list, and
        // storage sorted by order reads as selected followed by unselected.
        assertEquals(Arrays.asList("推荐", "体育", "科技", "美食"), names(RealmManager.getRealm().where(Classify.class).sort("order").findAll()));
    }

    @Test
    public void loadMoreNeedsLoadedItemsAsksAFailedPageAgainAndEndsEmpty() throws Exception {
        // Every callback records the NewsStruct it got, so results.size counts replies and the
        // waits below key on it.
        List<NewsStruct> results = new ArrayList<>();
        Observer observer = data -> results.add((NewsStruct) data);
        NewsStruct refresh = new NewsStruct(3, observer);
        // Built with the extra argument 1, this is the load-more request for the same first
        // argument as refresh.
        NewsStruct more = new NewsStruct(3, 1, observer);
        ArticleListLoader loader = ArticleListLoader.getInstance();

        // Asked before any refresh, the loader answers at once with state 3, so results.get(0) is
        // read without waiting.
        loader.load(more);
        assertEquals(3, results.get(0).getState());
        // reset is called before each reuse of the same request, so its state from the last reply
        // does not carry over.
        more.reset();

        loader.load(refresh);
        TestSupport.waitUntil(() -> results.size() == 2);
        // The refresh returns state 2 with five articles, which gives a load-more something to
        // follow.
        assertEquals(2, refresh.getState());
        assertEquals(5, refresh.getArticleList().size());

        serverDown();
        // A load-more while the server is down reports state 3, the same as the early request.
        loader.load(more);
        TestSupport.waitUntil(() -> results.size() == 3);
        assertEquals(3, more.getState());
        more.reset();

        TestSupport.server();
        // Asking again once the server is back succeeds with one change. The article at index 5,
        // the sixth, follows the five refreshed ones.
        loader.load(more);
        TestSupport.waitUntil(() -> results.size() == 4);
        assertEquals(2, more.getState());
        assertEquals(1, more.getChangeCount());
        assertEquals("乒乓球社区赛圆满结束", more.getArticleList().get(5).getTitle());
        more.reset();

        // A further page reports state 4 rather than 2.
        loader.load(more);
        TestSupport.waitUntil(() -> results.size() == 5);
        assertEquals(4, more.getState());
    }

    @Test
    public void aCommentSeenOnAnEarlierPageIsNotAddedTwice() throws Exception {
        // Two models on one article id share the server's comments: reader pages through them
        // while writer posts a newer one.
        WebModel reader = new WebModel(new Article(101));
        List<Object> updates = new ArrayList<>();
        reader.addObserver(updates::add);
        reader.loadComments();
        TestSupport.waitUntil(() -> updates.contains(WebModel.UpdateType.COMMENT));
        // Keeps the last comment of page 0, a page of ten, so it can be found again after page 1
        // arrives.
        Comment tenth = reader.getCommentList().get(9);

        // someone else comments meanwhile, so page 1 starts with the tenth comment again
        WebModel writer = new WebModel(new Article(101));
        writer.publishComment("新的一条");
        TestSupport.waitUntil(() -> writer.getCommentList().size() > 0);

        // The second call fetches the next page, and the wait tells it from the first load by the
        // ADD_COMMENT update.
        reader.loadComments();
        TestSupport.waitUntil(() -> updates.contains(WebModel.UpdateType.ADD_COMMENT));
        List<Integer> ids = new ArrayList<>();
        for (Comment c : reader.getCommentList()) {
            ids.add(c.getId());
            assertFalse("新的一条".equals(c.getContent()));
        }
        // No id may appear twice and the kept one exactly once. The new comment, now on page 0,
        // never enters the reader's list.
        assertEquals(ids.size(), new HashSet<>(ids).size());
        assertEquals(1, ids.stream().filter(id -> id == tenth.getId()).count());
    }

    @Test
    public void commentRowsStayRightWhenRelatedArticlesArriveAfterThem() throws Exception {
        // A bare Robolectric activity is enough to host the RecyclerView; the adapter gets null
        // for its last two arguments.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        WebAdapter adapter = new WebAdapter(activity, new Article(1), null, null);
        list.setAdapter(adapter);
        adapter.setComments(Arrays.asList(new Comment(1, "甲", null, 0, 0, 0, "一"),
                new Comment(2, "乙", null, 0, 0, 0, "二")));
        // Runs the main looper so the comment rows are laid out before the related articles
        // arrive.
        idle(100);
        // Inserts one related article above the comments, which shifts their adapter positions.
        adapter.setArticles(Arrays.asList(new Article(5, 1, "相关", "", "", "", 0, 0, "", "", 0)));
        idle(1000);

        List<String> shown = new ArrayList<>();
        // Reads the on-screen rows top to bottom. Rows without the comment text view (web, title
        // and related rows) are skipped, so the list holds only comment rows and must read 一 then
        // 二.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.item_news_commend_content_tv);
            if (content != null) {
                shown.add(content.getText().toString());
            }
        }
        assertEquals(Arrays.asList("一", "二"), shown);
    }

    @Test
    public void theDayOfARowsTimeStartsAtLocalMidnightEastOfUtcAlsoInSummerTime() {
        // The JVM default zone is swapped for each case and put back in finally, so later tests
        // keep their zone.
        TimeZone saved = TimeZone.getDefault();
        try {
            // Shanghai stays UTC+8 all year, while Berlin in July runs on summer time at UTC+2.
            // Both are east of UTC, so local midnight falls on the previous UTC day.
            for (String zone : new String[] {"Asia/Shanghai", "Europe/Berlin"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                long halfPastMidnight = ZonedDateTime.of(2026, 7, 16, 0, 30, 0, 0, ZoneId.of(zone)).toInstant().toEpochMilli();
                // Half past midnight less 30 × 60 × 1000 = 1,800,000 ms must equal what startOfDay
                // returns. For example, 00:30 in Shanghai is 16:30 UTC the day before, and its day
                // starts at 16:00 UTC. The zone name serves as the failure message.
                assertEquals(zone, halfPastMidnight - 30 * 60 * 1000L, TimeUtils.startOfDay(halfPastMidnight));
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
