/*
 * Shares the app's web page through UMengManager; when a share result arrives it reports WeChat
 * chat and WeChat moments shares to TaskManager and then shows a success toast.
 */
package com.welsadex.news.tools;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.news.data.manager.TaskManager;
import com.welsadex.umeng.UMengManager;
import com.welsadex.util.ToastUtils;

public class ShareHelper {
    public static void shareApp(Activity activity) {
        final String title = "星河快讯";
        final String content = "星河快讯 - 天天陪伴你";
        UMengManager.shareWebPage(activity, "http://www.news-app.example/", title, null, content, new UMengManager.DefaultUMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only the two WeChat targets dispatch a task event. Any other platform gets the
                // toast alone.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    TaskManager.dispatchEvent(TaskManager.Type.SHARE_APP_WX);
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    TaskManager.dispatchEvent(TaskManager.Type.SHARE_APP_FRIENDS);
                }
                ToastUtils.showToast("分享成功");
            }
        });
    }
}
