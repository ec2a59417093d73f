// Stand-in for SmartRefreshLayout's refresh header interface: written from this app's callers.
package com.scwang.smartrefresh.layout.a;

public interface g extends h {
}
