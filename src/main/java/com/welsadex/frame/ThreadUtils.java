/*
 * Shares a main-thread Handler for posting UI work and a fixed ten-thread pool for background
 * tasks, both created when the class loads.
 */
package com.welsadex.frame;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具
 */
public class ThreadUtils {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(10);
}
