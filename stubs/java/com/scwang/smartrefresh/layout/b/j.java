// Stand-in for SmartRefreshLayout's obfuscated RefreshLayout (com.scwang.smartrefresh.layout.b.j):
// the type the obfuscated listeners receive; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j extends RefreshLayout {
}
