// Stand-in for UMeng's PushAgent: written from this app's callers; no push service here, so registering fails (handler and aliases are kept).
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;

    private UmengNotificationClickHandler clickHandler;
    private final Map<String, String> aliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service not available here");
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The handler a delivered notification click goes to. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(true, "alias kept on this device");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean removed = aliases.remove(type, alias);
        callback.onMessage(removed, removed ? "alias removed" : "no such alias");
    }
}
