/*
 * Feeds a push message to DefaultNotificationClickHandler, takes the intent it starts from the
 * application, builds MainActivity with that intent and follows it on to ShopDetailActivity, which
 * must load commodity 4 by id. The shared server is used, so no tearDown is needed, and no one
 * logs in.
 */
package com.welsadex.news.shop;

import android.content.Intent;
import android.view.View;

import com.umeng.message.entity.UMessage;
import com.welsadex.TestSupport;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.ShopDetailActivity;
import com.welsadex.umeng.DefaultNotificationClickHandler;
import com.welsadex.umeng.PushConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A push click for a commodity (type "3") opens its detail through the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPushTest {

    @Before
    public void setUp() throws Exception {
        Shop.setUp();
    }

    @Test
    public void commodityPushOpensItsDetail() throws Exception {
        UMessage message = new UMessage(new org.json.JSONObject());
        message.extra = new HashMap<>();
        message.extra.put(PushConstants.KEYS[0], "3");
        // KEYS[1] carries the commodity id, 4, which reaches the detail as EXTRA_COMMODITY_ID.
        message.extra.put(PushConstants.KEYS[1], "4");
        new DefaultNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(), message);
        // The handler starts its screen from the application context, so the intent is read from
        // the application's shadow, not from an activity.
        Intent push = Shop.nextAppActivity();
        assertEquals("com.welsadex.news.BACKSTAGE_TO_SHOP_DETAIL", push.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        ShopDetailActivity detail = Shop.next(main, ShopDetailActivity.class);
        assertEquals(4, detail.getIntent().getIntExtra(ShopDetailActivity.EXTRA_COMMODITY_ID, 0));
        View root = detail.getWindow().getDecorView();
        TestSupport.waitUntil(() -> TestSupport.texts(root).contains("蓝牙耳机"));
        // Commodity 4 is a purchase, so its button reads "立即购买" rather than a grab's label.
        assertTrue(TestSupport.texts(root).contains("立即购买"));
    }
}
