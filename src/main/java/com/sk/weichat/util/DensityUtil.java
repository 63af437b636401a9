/*
 * Converts dp to pixels using the display density.
 */
package com.sk.weichat.util;

import android.content.Context;

/** Density-independent pixels to screen pixels. */
public class DensityUtil {

    /** dp in pixels at the context's display density, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, so 28.
        return (int) (dp * density + 0.5f);
    }
}
