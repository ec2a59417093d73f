/*
 * Application base that stores itself in onCreate for getInstance, which returns null until then,
 * and supplies a dispatchEvent hook that returns null unless overridden.
 */
package com.welsadex.frame;

import android.app.Application;

public abstract class FrameApp extends Application {

    private static FrameApp sInstance;

    public static FrameApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public Object dispatchEvent(String type, Object... extras) {
        return null;
    }
}
