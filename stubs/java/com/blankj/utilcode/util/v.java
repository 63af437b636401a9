// Stand-in for AndroidUtilCode's SizeUtils under its obfuscated name v: a(float) = dp2px(float).
package com.blankj.utilcode.util;

public final class v extends SizeUtils {
    private v() {
    }

    public static int a(float dpValue) {
        return dp2px(dpValue);
    }
}
