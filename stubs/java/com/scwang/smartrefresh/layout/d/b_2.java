// Stand-in for SmartRefreshLayout's obfuscated DensityUtil (com.scwang.smartrefresh.layout.d.b_2):
// a(dp) = dp2px, pixels for a size in dp on this device.
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

public class b_2 {
    public static int a(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
