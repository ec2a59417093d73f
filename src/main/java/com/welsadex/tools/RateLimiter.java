/*
 * On each call, passes a timestamp array of maxCount slots and the interval to
 * FileSizeFormatter.isWithinWindow, and starts over with a fresh array whenever that returns true.
 */
package com.welsadex.tools;

import com.welsadex.util.FileSizeFormatter;

/**
 * 操作频率检测类<br/>
 * 按次数和时间间隔检测连续操作，检测通过后重新计数
 */
public class RateLimiter {
    private int maxCount;
    private long intervalMillis;
    private long[] timestamps;

    public RateLimiter(int count, long intervalMillis) {
        // Non-positive arguments fall back to 2 operations and 500 ms.
        this.maxCount = count <= 0 ? 2 : count;
        this.intervalMillis = intervalMillis <= 0L ? 500L : intervalMillis;
    }

    public boolean tryAcquire() {
        if (null == timestamps) {
            timestamps = new long[maxCount];
        }
        boolean ret = FileSizeFormatter.isWithinWindow(timestamps, intervalMillis);
        if (ret) {
            // Dropping the array restarts the count, because the next call allocates a new
            // zero-filled one.
            timestamps = null;
        }
        return ret;
    }
}
