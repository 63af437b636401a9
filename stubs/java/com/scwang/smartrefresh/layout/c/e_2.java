// Stand-in for SmartRefreshLayout's obfuscated OnRefreshLoadMoreListener
// (com.scwang.smartrefresh.layout.c.e_2): a(layout) = onLoadMore, b(layout) = onRefresh.
package com.scwang.smartrefresh.layout.c;

public interface e_2 extends b_2, d_2 {
}
