// Stand-in for OkGo's Progress: written from this app's callers.
package com.lzy.okgo.model;

public class Progress {
    /** 0 when the length is not known. */
    public long totalSize;
    public long currentSize;

    public Progress(long totalSize, long currentSize) {
        this.totalSize = totalSize;
        this.currentSize = currentSize;
    }

    @Override
    public String toString() {
        return "Progress{currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}
