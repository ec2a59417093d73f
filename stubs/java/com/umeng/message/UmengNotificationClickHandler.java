// Stand-in for UMeng's notification click handler: written from this app's callers.
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** A click on a pushed notification; a message with custom content goes to dealWithCustomAction. */
    public void handleMessage(Context context, UMessage message) {
        if (!TextUtils.isEmpty(message.custom)) {
            dealWithCustomAction(context, message);
        }
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
