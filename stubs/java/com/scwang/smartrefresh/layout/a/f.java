// Stand-in for SmartRefreshLayout's load-more footer interface: written from this app's callers.
package com.scwang.smartrefresh.layout.a;

public interface f extends h {
    /** Answers whether the footer shows the no-more-data look. */
    boolean a(boolean noMoreData);
}
