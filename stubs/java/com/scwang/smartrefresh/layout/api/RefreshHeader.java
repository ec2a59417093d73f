// Stand-in for SmartRefreshLayout's refresh header interface: written from this app's callers.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
