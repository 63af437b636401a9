// Stand-in for BaseRecyclerViewAdapterHelper's obfuscated class com.chad.library.adapter.base.m.g:
// the app reads only its String constant g_3, as a log tag.
package com.chad.library.adapter.base.m;

public class g {
    public static final String g_3 = "BaseQuickAdapter";
}
