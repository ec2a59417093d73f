// Stand-in for SmartRefreshLayout's kernel interface: written from this app's callers (only handed to headers and footers).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
