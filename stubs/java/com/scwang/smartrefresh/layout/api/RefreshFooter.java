// Stand-in for SmartRefreshLayout's load-more footer interface: written from this app's callers.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Answers whether the footer shows the no-more-data look. */
    boolean setNoMoreData(boolean noMoreData);
}
