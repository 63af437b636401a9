// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.SizeUtils: dp to px with the display
// metrics' density.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public class SizeUtils {
    protected SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
