// Stand-in for SmartRefreshLayout's obfuscated OnLoadMoreListener (com.scwang.smartrefresh.layout.c.b_2):
// a(layout) = onLoadMore.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.j;

public interface b_2 {
    void a(j refreshLayout);
}
