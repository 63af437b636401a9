// Stand-in for SmartRefreshLayout's obfuscated OnRefreshListener (com.scwang.smartrefresh.layout.c.d_2):
// b(layout) = onRefresh.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.j;

public interface d_2 {
    void b(j refreshLayout);
}
