// Stand-in for SmartRefreshLayout's layout interface: written from this app's callers (only handed to listeners, headers and footers).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
