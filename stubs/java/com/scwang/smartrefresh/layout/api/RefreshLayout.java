// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api):
// the type the refresh and load-more listeners receive; SmartRefreshLayout implements it. The app
// calls no member through it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
