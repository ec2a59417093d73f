/*
 * Handles taps on push notifications. Custom-action messages only have their custom payload
 * logged. For other taps the library's default handling runs first, and then any non-empty extra
 * map is sent through the app frame as a BS_UMENG_PUSH event.
 */
package com.welsadex.umeng;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.welsadex.frame.FrameApp;
import com.welsadex.util.Logger;

import java.util.Map;

public class DefaultNotificationClickHandler extends UmengNotificationClickHandler {
    public static final String LOG_TAG = DefaultNotificationClickHandler.class.getName();

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        Logger.log(LOG_TAG, uMessage.custom);
    }

    @Override
    public void handleMessage(Context context, UMessage uMessage) {
        super.handleMessage(context, uMessage);
        Map<String, String> extra = uMessage.extra;
        Logger.log(LOG_TAG, "extra = " + extra);
        // A null or empty extra map sends nothing, so listeners never get an empty payload.
        if (null != extra && extra.size() > 0) {
            FrameApp.getInstance().dispatchEvent("BS_UMENG_PUSH", context, extra);
        }
    }

}
