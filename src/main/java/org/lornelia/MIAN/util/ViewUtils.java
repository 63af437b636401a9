/*
 * Holds one helper that detaches a view from its parent ViewGroup.
 */
package org.lornelia.MIAN.util;

import android.view.View;
import android.view.ViewGroup;

/** Small view operations. */
public class ViewUtils {

    /** Takes the view out of its parent, if it has one (to put a shared player view in another row). */
    public static void removeFromParent(View view) {
        // Null views and parents that are not ViewGroups are left alone, so a second call does
        // nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
