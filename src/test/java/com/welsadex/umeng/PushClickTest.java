/*
 * Robolectric tests that pass a UMessage through DefaultNotificationClickHandler and inspect the
 * next activity the application was asked to start. click() fills the extra map with the type
 * under PushConstants.KEYS[0] and the content id "7" under KEYS[1]. When type is null, click()
 * leaves the map empty instead. It returns the started intent, or null when nothing was started.
 */
package com.welsadex.umeng;

import android.content.Intent;

import com.umeng.message.entity.UMessage;
import com.welsadex.news.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push click opens the content that its extra names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    private Intent click(String type) throws Exception {
        UMessage message = new UMessage(new org.json.JSONObject());
        message.extra = new HashMap<>();
        if (type != null) {
            message.extra.put(PushConstants.KEYS[0], type);
            message.extra.put(PushConstants.KEYS[1], "7");
        }
        new DefaultNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(), message);
        // getNextStartedActivity also removes the intent it returns, so each click() sees only
        // what its own click started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void articlePushOpensMainWithTheArticleAction() throws Exception {
        Intent intent = click("1");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.welsadex.news.BACKSTAGE_TO_NEWS_ARTICLE_DETAIL", intent.getAction());
        // The id goes in as the string "7" but is read back as an int extra, so the handler has to
        // convert it.
        assertEquals(7, intent.getIntExtra(MainActivity.EXTRA_CONTENT_ID, 0));
        assertEquals("打开文章 lID = 7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTypeOrNoExtraOpensNothing() throws Exception {
        assertNull(click("4"));
        assertNull(click(null));
    }
}
