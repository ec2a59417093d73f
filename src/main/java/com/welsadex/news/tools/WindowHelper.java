/*
 * Static window hooks for activities (init, full screen, touch, resume, pause, transparent status
 * bar) whose bodies are all empty, so each call returns without doing anything.
 */
package com.welsadex.news.tools;

import android.app.Activity;
import android.view.MotionEvent;

public class WindowHelper {

    public static void init() {
    }

    public static void setFullScreen(Activity act) {
    }

    public static void onTouch(Activity act, MotionEvent ev) {
    }

    public static void onResume(Activity act) {
    }

    public static void onPause(Activity act) {
    }

    public static void setTransparentStatusBar(Activity activity) {
    }
}
