/*
 * Application entry point that starts shared services and turns push events into screen launches.
 * onCreate calls FrameApp first, so getInstance is set before RealmManager.init reads it.
 * dispatchEvent reads a content type and id from the push payload and opens the matching detail
 * screen.
 */
package com.welsadex.news.bs;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.welsadex.frame.FrameApp;
import com.welsadex.news.data.db.RealmManager;
import com.welsadex.news.tools.WindowHelper;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.server.HttpConfig;
import com.welsadex.umeng.PushConstants;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.AppExitHelper;
import com.welsadex.util.ToastUtils;

import java.util.Map;

public class App extends FrameApp {


    @Override
    public void onCreate() {
        super.onCreate();
        HttpConfig.initialize();

        RealmManager.init();
        UMengManager.initSdk();

        AppExitHelper.init();
        WindowHelper.init();
    }

    @Override
    public Object dispatchEvent(String type, Object... extras) {
        if (TextUtils.equals("BS_UMENG_PUSH", type)) {
            // For this event, extras[0] must be a Context and extras[1] the payload map; otherwise
            // the casts or the index access throw.
            Map<String, String> pushData = (Map<String, String>) extras[1];

            String contentType = pushData.get(PushConstants.KEYS[0]);
            String contentID = pushData.get(PushConstants.KEYS[1]);
            // Any type other than "1", "2" or "3", including a missing key, launches nothing and
            // falls through to the base result.
            if (TextUtils.equals("1", contentType)) { // 新闻文章
                ToastUtils.show("打开文章 lID = " + contentID);
                MainActivity.startWithExtra((Context) extras[0], "com.welsadex.news.BACKSTAGE_TO_NEWS_ARTICLE_DETAIL", contentID);
            } else if (TextUtils.equals("2", contentType)) { // 新闻视频
                ToastUtils.show("打开视频 lID = " + contentID);
                MainActivity.startWithExtra((Context) extras[0], "com.welsadex.news.BACKSTAGE_TO_NEWS_VIDEO_DETAIL", contentID);
            } else if (TextUtils.equals("3", contentType)) { // 商店
                ToastUtils.show("打开商店 lID = " + contentID);
                MainActivity.startWithExtra((Context) extras[0], "com.welsadex.news.BACKSTAGE_TO_SHOP_DETAIL", contentID);
            }
        }
        // Returns the FrameApp result, null by default, whichever branch ran.
        return super.dispatchEvent(type, extras);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }
}
