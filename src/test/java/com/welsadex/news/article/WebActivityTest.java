/*
 * Covers the article screen from three ways of opening it: a tap on a main-list row, an id in the
 * intent, and a push click that goes through MainActivity. open is shared with CommentsTest and
 * waits for at least five adapter rows; webList and loadedUrl read the list and the WebView that
 * forms its first row. Started intents are read from Robolectric's shadows, and each next screen
 * is built from them by hand.
 */
package com.welsadex.news.article;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.umeng.message.entity.UMessage;
import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Article;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.WebActivity;
import com.welsadex.news.ui.adapter.WebAdapter;
import com.welsadex.umeng.DefaultNotificationClickHandler;
import com.welsadex.umeng.PushConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article (page, related, comments), opening a related one, sharing, a push click. */
public class WebActivityTest extends ArticleTestBase {

    /** Starts the article screen with the intent the app built and waits for related rows and comments. */
    static WebActivity open(Intent intent) throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Five rows means the page, the related title and three related articles; the extra idle
        // lets comment loading and layout go on.
        TestSupport.waitUntil(() -> webList(web).getAdapter() != null && webList(web).getAdapter().getItemCount() >= 5);
        idle(1000);
        return web;
    }

    static RecyclerView webList(WebActivity web) {
        return (RecyclerView) web.findViewById(R.id.web_recycler_view);
    }

    static String loadedUrl(WebActivity web) {
        // Row 0's view is the WebView itself, and its shadow keeps the last URL it was told to
        // load.
        return shadowOf((WebView) webList(web).findViewHolderForAdapterPosition(0).itemView).getLastLoadedUrl();
    }

    @Test
    public void tappingAnArticleOpensItsPageThenRelatedArticlesAndComments() throws Exception {
        startMain();
        // The first row of the first channel's list opens article 101, passed as a parcelable
        // Article.
        tap(list(0), list(0).getChildAt(0));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(101, ((Article) intent.getParcelableExtra(WebActivity.EXTRA_ARTICLE)).getId());

        WebActivity web = open(intent);
        RecyclerView list = webList(web);
        // The page URL is built from the server's base URL and the article id.
        assertEquals(TestSupport.server().getBaseUrl() + "/pages/article/101.html", loadedUrl(web));
        assertEquals("相关推荐", TestSupport.texts(list).get(0));
        WebAdapter adapter = (WebAdapter) list.getAdapter();
        assertEquals(Arrays.asList("社区图书馆延长开放时间", "今年第一批樱花提前开放", "地铁新线路开通试运营"), Arrays.asList(
                adapter.getArticle(0).getTitle(), adapter.getArticle(1).getTitle(), adapter.getArticle(2).getTitle()));
        // web row, title row, 3 related rows, then the first page of comments
        assertEquals(5 + 10, list.getAdapter().getItemCount());

        // Position 2 is the first related row. Opening it starts the screen for article 102, and
        // this screen finishes.
        tap(list, list.findViewHolderForAdapterPosition(2).itemView);
        Intent related = shadowOf(web).getNextStartedActivity();
        assertEquals(102, ((Article) related.getParcelableExtra(WebActivity.EXTRA_ARTICLE)).getId());
        assertTrue(web.isFinishing());
    }

    @Test
    public void sharingAnArticleGoesToWeChatWhichIsNotInstalled() throws Exception {
        // Opens by id alone, with no parcelable Article.
        WebActivity web = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_ARTICLE_ID, 103));
        web.findViewById(R.id.chip_cs_share_view).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The share panel is an item list with two targets.
        assertEquals(Arrays.asList("微信好友", "微信朋友圈"), Arrays.asList(shadowOf(panel).getItems()));
        shadowOf(panel).clickOnItem(0);
        idle(500);
        // The app the first target needs is not installed, so whatever toast shows must not be the
        // success one.
        assertNotEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArticlePushOpensThatArticle() throws Exception {
        UMessage message = new UMessage(new org.json.JSONObject());
        message.extra = new HashMap<>();
        // KEYS[1] carries the article id 104, which is checked through the loaded URL below;
        // KEYS[0] is set to 1.
        message.extra.put(PushConstants.KEYS[0], "1");
        message.extra.put(PushConstants.KEYS[1], "104");
        new DefaultNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(), message);
        // The click handler starts MainActivity from the application context rather than opening
        // the article itself.
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // Main passes the push on by starting WebActivity as soon as it is set up.
        Intent toArticle = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), toArticle.getComponent().getClassName());
        WebActivity web = open(toArticle);
        assertEquals(TestSupport.server().getBaseUrl() + "/pages/article/104.html", loadedUrl(web));
    }
}
