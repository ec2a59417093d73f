// Stand-in for SmartRefreshLayout's refresh listener: written from this app's callers.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void b(j layout);
}
