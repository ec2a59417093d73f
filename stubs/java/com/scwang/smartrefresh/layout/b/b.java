// Stand-in for SmartRefreshLayout's load-more listener: written from this app's callers.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface b {
    void a(j layout);
}
