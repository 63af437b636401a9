/*
 * Compares the bottom of the activity's visible window frame with the display height.
 */
package org.lornelia.MIAN.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** The height of the navigation bar at the bottom of the screen, to place popups above it. */
public class NavigationBarUtils {

    /** The pixels between the bottom of the activity's visible window and the bottom of the display (0 when none). */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A frame bottom of 0 or less would make the whole display height count as bar, so it
        // reports 0 instead.
        if (visible.bottom <= 0) {
            return 0;
        }
        // Example: a display 2340 px high with a visible bottom at 2214 gives 126. A frame
        // reaching below the display height is clamped to 0.
        return Math.max(0, metrics.heightPixels - visible.bottom);
    }
}
