package com.welsadex.news.article;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.manager.ClassifyManager;
import com.welsadex.news.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Channel tabs load from the server, the chosen tab comes back, no network shows until the channels load. */
public class ChannelTabsTest extends ArticleTestBase {

    @Test
    public void tabsLoadFromTheServerAndTheChosenTabComesBack() throws Exception {
        startMain();
        assertEquals(Arrays.asList("推荐", "科技", "体育"), tabNames());
        assertTrue(((RadioButton) tabs().getChildAt(0)).isChecked());

        tabs().getChildAt(2).performClick();
        idle(500);
        assertEquals(2, pager().getCurrentItem());

        // The main screen is built anew while the app lives on.
        main.pause().stop().destroy();
        startMain();
        assertTrue(((RadioButton) tabs().getChildAt(2)).isChecked());
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void serverDownWithNothingStoredShowsNoNetworkUntilTheChannelsLoad() throws Exception {
        serverDown();
        // The page touches views when told of the error, so the news must come on the main thread.
        List<Boolean> onMain = new ArrayList<>();
        ClassifyManager.getInstance().addObserver(data -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil(() -> pageNoNet().getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(true, true), onMain);
        assertEquals(0, tabs().getChildCount());

        // A tap on it retries, still without a server, and it shows again.
        pageNoNet().performClick();
        assertEquals(View.GONE, pageNoNet().getVisibility());
        TestSupport.waitUntil(() -> pageNoNet().getVisibility() == View.VISIBLE);

        // The server is back and ＋ loads the channels: the overlay goes with the load.
        TestSupport.server();
        main.get().findViewById(R.id.main_article_page_classify_edit_view).performClick();
        TestSupport.waitUntil(() -> tabs().getChildCount() == 3);
        assertEquals(View.GONE, pageNoNet().getVisibility());
        assertEquals(3, ClassifyManager.getInstance().getSelectedArticleClassifies().size());
    }
}
